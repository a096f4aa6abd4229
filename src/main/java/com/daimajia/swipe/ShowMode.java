package com.daimajia.swipe;

/**
 * How the bottom view appears: LayDown keeps it in place under the surface, PullOut moves it in
 * together with the surface.
 */
public enum ShowMode {
    LayDown, PullOut
}
