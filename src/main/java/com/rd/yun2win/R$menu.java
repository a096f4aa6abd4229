/*
 * Holds the single int identifier of the activity_main menu resource, for use with
 * MenuInflater.inflate.
 */
package com.rd.yun2win;

public final class R$menu {
    public static final int activity_main = 0x7f110000;
}
