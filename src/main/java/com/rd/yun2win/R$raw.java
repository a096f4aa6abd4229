/*
 * Holds int identifiers for raw resource files, which can be opened with
 * Resources.openRawResource. The values run from 0x7f070000 to 0x7f070006 in listing order.
 */
package com.rd.yun2win;

public final class R$raw {
    public static final int beep = 0x7f070000;
    public static final int editor = 0x7f070001;
    public static final int normalize = 0x7f070002;
    public static final int rich_editor = 0x7f070003;
    public static final int style = 0x7f070004;
    public static final int wifibao = 0x7f070005;
    public static final int wifixuan = 0x7f070006;
}
