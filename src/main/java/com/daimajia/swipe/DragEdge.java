package com.daimajia.swipe;

/**
 * Edge of the SwipeLayout from which the bottom view is revealed.
 */
public enum DragEdge {
    Left, Right, Top, Bottom
}
