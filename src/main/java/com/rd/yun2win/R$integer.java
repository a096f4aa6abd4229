/*
 * Holds the int identifiers for Android integer resources, each passed to a lookup such as
 * Resources.getInteger to get the stored number; there are no methods or state. The twelve fields
 * use every value from 0x7f100000 to 0x7f10000b exactly once, listed by name rather than by value.
 */
package com.rd.yun2win;

public final class R$integer {
    public static final int abs__max_action_buttons = 0x7f100000;
    public static final int abs__search_view_text_man_width = 0x7f100001;
    public static final int default_circle_indicator_orientation = 0x7f100002;
    public static final int default_title_indicator_footer_indicator_style = 0x7f100003;
    public static final int default_title_indicator_line_position = 0x7f100004;
    public static final int default_underline_indicator_fade_delay = 0x7f100005;
    public static final int default_underline_indicator_fade_length = 0x7f100006;
    /**
     * eletfilesize holds 0x7f10000b, the highest value, while sitting mid-way in the alphabetical
     * listing.
     */
    public static final int eletfilesize = 0x7f10000b;
    public static final int list_view_fade_anim = 0x7f100008;
    public static final int num_cols = 0x7f100007;
    public static final int sliding_anim_time_medium = 0x7f10000a;
    public static final int sliding_anim_time_short = 0x7f100009;
}
