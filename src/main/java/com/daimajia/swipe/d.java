package com.daimajia.swipe;

/**
 * Edge of the SwipeLayout from which the bottom view is revealed.
 */
public enum d {
    Left, Right, Top, Bottom
}
