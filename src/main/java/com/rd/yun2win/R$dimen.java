/*
 * Holds the int identifiers that the Android resource system uses to look up dimension values. A
 * caller passes one of these fields to a lookup such as Resources.getDimensionPixelSize to get the
 * actual size; the field itself holds only the identifier. The class keeps no state and has no
 * methods, and every field shares the high half 0x7f0c, differing only in its low half. Each field
 * is a compile-time constant, so javac copies its value into every class that reads it, and a
 * changed value reaches those callers only after they are recompiled.
 */
package com.rd.yun2win;

/**
 * Final and holding only static constants, so it is used by name and never needs an instance.
 * Because the fields are constant expressions, they can also serve as switch case labels. Fields
 * are listed in alphabetical order of name, not in order of value, so a name's position says
 * nothing about its number.
 */
public final class R$dimen {
    /**
     * The abs__ entries fill 0x7f0c0033 to 0x7f0c0041 but not in listing order.
     * abs__config_prefDialogWidth, listed eighth, has the lowest value, 0x7f0c0033, and
     * abs__dialog_min_width_minor has the highest, 0x7f0c0041.
     */
    public static final int abs__action_bar_default_height = 0x7f0c0034;
    public static final int abs__action_bar_icon_vertical_padding = 0x7f0c0035;
    public static final int abs__action_bar_subtitle_bottom_margin = 0x7f0c0039;
    public static final int abs__action_bar_subtitle_text_size = 0x7f0c0037;
    public static final int abs__action_bar_subtitle_top_margin = 0x7f0c0038;
    public static final int abs__action_bar_title_text_size = 0x7f0c0036;
    public static final int abs__action_button_min_width = 0x7f0c003a;
    public static final int abs__config_prefDialogWidth = 0x7f0c0033;
    public static final int abs__dialog_min_width_major = 0x7f0c0040;
    public static final int abs__dialog_min_width_minor = 0x7f0c0041;
    public static final int abs__dropdownitem_icon_width = 0x7f0c003d;
    public static final int abs__dropdownitem_text_padding_left = 0x7f0c003b;
    public static final int abs__dropdownitem_text_padding_right = 0x7f0c003c;
    public static final int abs__search_view_preferred_width = 0x7f0c003f;
    public static final int abs__search_view_text_min_width = 0x7f0c003e;
    /**
     * Neighbouring names need not have neighbouring values: action_text_size is 0x7f0c00de, while
     * actionbarsize on the next line is 0x7f0c0061.
     */
    public static final int action_text_size = 0x7f0c00de;
    public static final int actionbarsize = 0x7f0c0061;
    public static final int actionobar_icon_padding = 0x7f0c00e9;
    public static final int actionobar_icon_size = 0x7f0c00e8;
    public static final int activity_horizontal_margin = 0x7f0c0059;
    public static final int activity_vertical_margin = 0x7f0c005a;
    public static final int ampm_label_size = 0x7f0c0011;
    public static final int ampm_left_padding = 0x7f0c0013;
    public static final int bar_length = 0x7f0c00f9;
    public static final int bar_pointer_halo_radius = 0x7f0c00fb;
    public static final int bar_pointer_radius = 0x7f0c00fa;
    public static final int bar_thickness = 0x7f0c00f8;
    public static final int body_font_padding = 0x7f0c0007;
    public static final int btn_margin = 0x7f0c0044;
    public static final int btn_width = 0x7f0c0042;
    public static final int card_head_item_mg = 0x7f0c00e3;
    public static final int card_pading_left = 0x7f0c00e2;
    public static final int color_center_halo_radius = 0x7f0c00f4;
    public static final int color_center_radius = 0x7f0c00f5;
    public static final int color_pointer_halo_radius = 0x7f0c00f6;
    public static final int color_pointer_radius = 0x7f0c00f7;
    public static final int color_wheel_radius = 0x7f0c00f2;
    public static final int color_wheel_thickness = 0x7f0c00f3;
    public static final int date_picker_component_width = 0x7f0c001a;
    public static final int date_picker_header_height = 0x7f0c001b;
    public static final int date_picker_header_text_size = 0x7f0c0027;
    public static final int date_picker_view_animator_height = 0x7f0c001d;
    public static final int date_viewpager_height = 0x7f0c000e;
    public static final int day_event_circle_radius = 0x7f0c0022;
    public static final int day_number_select_circle_radius = 0x7f0c0021;
    public static final int day_number_size = 0x7f0c0029;
    public static final int default_circle_indicator_radius = 0x7f0c0047;
    public static final int default_circle_indicator_stroke_width = 0x7f0c0048;
    public static final int default_line_indicator_gap_width = 0x7f0c004a;
    public static final int default_line_indicator_line_width = 0x7f0c0049;
    public static final int default_line_indicator_stroke_width = 0x7f0c004b;
    public static final int default_title_indicator_clip_padding = 0x7f0c004c;
    public static final int default_title_indicator_footer_indicator_height = 0x7f0c004e;
    public static final int default_title_indicator_footer_indicator_underline_padding = 0x7f0c004f;
    public static final int default_title_indicator_footer_line_height = 0x7f0c004d;
    public static final int default_title_indicator_footer_padding = 0x7f0c0050;
    public static final int default_title_indicator_text_size = 0x7f0c0051;
    public static final int default_title_indicator_title_padding = 0x7f0c0052;
    public static final int default_title_indicator_top_padding = 0x7f0c0053;
    public static final int dialog_button_font_size = 0x7f0c000b;
    public static final int dialog_height = 0x7f0c002e;
    public static final int dialpad_font_size = 0x7f0c0008;
    public static final int dialpad_font_size_ampm = 0x7f0c000a;
    public static final int done_button_height = 0x7f0c001e;
    public static final int done_label_size = 0x7f0c0012;
    /**
     * The dp_ entries run from 0x7f0c009c (dp_f3) to 0x7f0c00dd (dp_400). Because names sort as
     * text, dp_10 and dp_100 come before dp_2, even though dp_2's value 0x7f0c00a0 is lower than
     * dp_10's 0x7f0c00a7.
     */
    public static final int dp_0_5 = 0x7f0c009e;
    public static final int dp_1 = 0x7f0c009f;
    public static final int dp_10 = 0x7f0c00a7;
    public static final int dp_100 = 0x7f0c00cc;
    public static final int dp_105 = 0x7f0c00cd;
    public static final int dp_11 = 0x7f0c00a8;
    public static final int dp_114 = 0x7f0c00ce;
    public static final int dp_12 = 0x7f0c00a9;
    public static final int dp_120 = 0x7f0c00cf;
    public static final int dp_13 = 0x7f0c00aa;
    public static final int dp_130 = 0x7f0c00d0;
    public static final int dp_14 = 0x7f0c00ab;
    public static final int dp_140 = 0x7f0c00d1;
    public static final int dp_15 = 0x7f0c00ac;
    public static final int dp_150 = 0x7f0c00d2;
    public static final int dp_16 = 0x7f0c00ad;
    public static final int dp_160 = 0x7f0c00d3;
    public static final int dp_165 = 0x7f0c00d4;
    public static final int dp_17 = 0x7f0c00ae;
    public static final int dp_18 = 0x7f0c00af;
    public static final int dp_180 = 0x7f0c00d5;
    public static final int dp_190 = 0x7f0c00d6;
    public static final int dp_2 = 0x7f0c00a0;
    public static final int dp_20 = 0x7f0c00b0;
    public static final int dp_200 = 0x7f0c00d7;
    public static final int dp_21 = 0x7f0c00b1;
    public static final int dp_210 = 0x7f0c00d8;
    public static final int dp_22 = 0x7f0c00b2;
    public static final int dp_230 = 0x7f0c00d9;
    public static final int dp_24 = 0x7f0c00b3;
    public static final int dp_248 = 0x7f0c00da;
    public static final int dp_25 = 0x7f0c00b4;
    public static final int dp_28 = 0x7f0c00b5;
    public static final int dp_3 = 0x7f0c00a1;
    public static final int dp_30 = 0x7f0c00b6;
    public static final int dp_300 = 0x7f0c00db;
    public static final int dp_32 = 0x7f0c00b7;
    public static final int dp_33 = 0x7f0c00b8;
    public static final int dp_35 = 0x7f0c00b9;
    public static final int dp_36 = 0x7f0c00ba;
    public static final int dp_360 = 0x7f0c00dc;
    public static final int dp_38 = 0x7f0c00bb;
    public static final int dp_4 = 0x7f0c00a2;
    public static final int dp_40 = 0x7f0c00bc;
    public static final int dp_400 = 0x7f0c00dd;
    public static final int dp_42 = 0x7f0c00bd;
    public static final int dp_45 = 0x7f0c00be;
    public static final int dp_48 = 0x7f0c00bf;
    public static final int dp_5 = 0x7f0c00a3;
    public static final int dp_50 = 0x7f0c00c0;
    public static final int dp_55 = 0x7f0c00c1;
    public static final int dp_56 = 0x7f0c00c2;
    public static final int dp_58 = 0x7f0c00c3;
    public static final int dp_6 = 0x7f0c00a4;
    public static final int dp_60 = 0x7f0c00c4;
    public static final int dp_65 = 0x7f0c00c5;
    public static final int dp_7 = 0x7f0c00a5;
    public static final int dp_70 = 0x7f0c00c6;
    public static final int dp_76 = 0x7f0c00c7;
    public static final int dp_78 = 0x7f0c00c8;
    public static final int dp_8 = 0x7f0c00a6;
    public static final int dp_80 = 0x7f0c00c9;
    public static final int dp_85 = 0x7f0c00ca;
    public static final int dp_90 = 0x7f0c00cb;
    /**
     * dp_f1 and dp_f3 sort after every digit-suffixed dp_ name, since letters follow digits, yet
     * they hold the two lowest dp_ values, 0x7f0c009d and 0x7f0c009c.
     */
    public static final int dp_f1 = 0x7f0c009d;
    public static final int dp_f3 = 0x7f0c009c;
    public static final int extra_time_label_margin = 0x7f0c0010;
    /**
     * The fab_ values span 0x7f0c00fc to 0x7f0c0104. fab_actions_spacing is listed first but holds
     * the highest of them, and fab_size_normal, listed near the end, holds the lowest.
     */
    public static final int fab_actions_spacing = 0x7f0c0104;
    public static final int fab_icon_size = 0x7f0c00fe;
    public static final int fab_plus_icon_size = 0x7f0c00ff;
    public static final int fab_plus_icon_stroke = 0x7f0c0100;
    public static final int fab_shadow_offset = 0x7f0c0101;
    public static final int fab_shadow_radius = 0x7f0c0102;
    public static final int fab_size_mini = 0x7f0c00fd;
    public static final int fab_size_normal = 0x7f0c00fc;
    public static final int fab_stroke_width = 0x7f0c0103;
    public static final int footer_height = 0x7f0c0016;
    public static final int header_footer_left_right_padding = 0x7f0c0057;
    public static final int header_footer_top_bottom_padding = 0x7f0c0058;
    public static final int header_height = 0x7f0c0015;
    public static final int horizontal_margin = 0x7f0c00e4;
    public static final int icon_text_margin = 0x7f0c00ea;
    public static final int indicator_corner_radius = 0x7f0c0055;
    public static final int indicator_internal_padding = 0x7f0c0056;
    public static final int indicator_right_padding = 0x7f0c0054;
    public static final int label_font_size = 0x7f0c0006;
    public static final int left_list_font_size = 0x7f0c0043;
    public static final int left_side_width = 0x7f0c002f;
    public static final int list_padding = 0x7f0c00e0;
    public static final int loading_dialog_height = 0x7f0c0046;
    public static final int loading_dialog_width = 0x7f0c0045;
    public static final int login_item_height = 0x7f0c006e;
    public static final int login_item_marg_top = 0x7f0c0071;
    public static final int login_item_space = 0x7f0c006f;
    public static final int login_marg_lr = 0x7f0c0070;
    /**
     * The login_ values span 0x7f0c006c (login_top_text_height) to 0x7f0c0073 (login_marg_top).
     * login_marg_lr2, listed just after login_marg_lr, sits second from the bottom at 0x7f0c006d.
     */
    public static final int login_marg_lr2 = 0x7f0c006d;
    public static final int login_marg_top = 0x7f0c0073;
    public static final int login_text_size = 0x7f0c0072;
    public static final int login_top_text_height = 0x7f0c006c;
    public static final int main_bottom_menu_h = 0x7f0c005b;
    public static final int main_more_menu_pop_w = 0x7f0c0105;
    public static final int medium_date_font_size = 0x7f0c0004;
    public static final int medium_expiration_font_size = 0x7f0c0005;
    /**
     * medium_font_padding holds 0x7f0c0000, the lowest value in this class; the highest is
     * rippleRadius at 0x7f0c0107.
     */
    public static final int medium_font_padding = 0x7f0c0000;
    public static final int medium_font_size = 0x7f0c0001;
    public static final int medium_font_size_header = 0x7f0c0003;
    public static final int medium_font_size_hms = 0x7f0c0002;
    /**
     * Mixed-case names such as menuChildSize and menuToDegrees come before menupadding because the
     * ordering compares character codes, and upper-case letters sort before lower-case ones.
     */
    public static final int menuChildSize = 0x7f0c005e;
    public static final int menuFromDegrees = 0x7f0c005c;
    public static final int menuMarginB = 0x7f0c005f;
    public static final int menuToDegrees = 0x7f0c005d;
    public static final int menupadding = 0x7f0c0060;
    public static final int minimum_margin_sides = 0x7f0c0017;
    public static final int minimum_margin_top_bottom = 0x7f0c0018;
    /**
     * The minutes_ values fall in two runs. One covers 0x7f0c0062 to 0x7f0c006b with no gaps; the
     * other holds minutes_item_magtop and minutes_title_size at 0x7f0c0079 and 0x7f0c007a.
     */
    public static final int minutes_bottom_et_padding = 0x7f0c006a;
    public static final int minutes_bottom_padding_1 = 0x7f0c0063;
    public static final int minutes_bottom_padding_2 = 0x7f0c0064;
    public static final int minutes_bottom_padding_3 = 0x7f0c0065;
    public static final int minutes_chapter_adjust_item_height = 0x7f0c006b;
    public static final int minutes_item_magtop = 0x7f0c0079;
    public static final int minutes_padding = 0x7f0c0062;
    public static final int minutes_padding_top = 0x7f0c0068;
    public static final int minutes_padding_top_0 = 0x7f0c0069;
    public static final int minutes_padding_top_1 = 0x7f0c0066;
    public static final int minutes_padding_top_2 = 0x7f0c0067;
    public static final int minutes_title_size = 0x7f0c007a;
    public static final int month_day_label_text_size = 0x7f0c0020;
    public static final int month_label_size = 0x7f0c0028;
    public static final int month_list_item_header_height = 0x7f0c001f;
    public static final int month_list_item_padding = 0x7f0c0030;
    public static final int month_list_item_size = 0x7f0c0031;
    public static final int month_select_circle_radius = 0x7f0c0023;
    public static final int navigation_drawer_width = 0x7f0c00eb;
    public static final int padding_bottom_kitkat = 0x7f0c00ee;
    public static final int padding_half = 0x7f0c00e6;
    public static final int padding_tem = 0x7f0c00e7;
    public static final int padding_top_kitkat = 0x7f0c00ed;
    public static final int pagemargin = 0x7f0c0076;
    public static final int picker_dimen = 0x7f0c0019;
    public static final int recurrence_picker_height = 0x7f0c002c;
    public static final int recurrence_picker_width = 0x7f0c002d;
    public static final int regitser_padding_top = 0x7f0c0075;
    /**
     * rippleRadius carries 0x7f0c0107, the largest value here, even though it is listed after
     * rippleStrokeWidth at 0x7f0c0106.
     */
    public static final int rippleRadius = 0x7f0c0107;
    public static final int rippleStrokeWidth = 0x7f0c0106;
    public static final int section_div_height = 0x7f0c0078;
    public static final int selected_calendar_layout_height = 0x7f0c001c;
    public static final int selected_date_day_size = 0x7f0c0025;
    public static final int selected_date_month_size = 0x7f0c0026;
    public static final int selected_date_year_size = 0x7f0c0024;
    public static final int separator_padding = 0x7f0c0014;
    public static final int shadow_width = 0x7f0c00e1;
    public static final int showcase_margin_bottom = 0x7f0c00ef;
    public static final int slidingmenu_offset = 0x7f0c00df;
    /**
     * The sp_ entries form one block from 0x7f0c007b to 0x7f0c009b. sp_10 starts the listing at
     * 0x7f0c007c, and sp_45 holds the top of the block.
     */
    public static final int sp_10 = 0x7f0c007c;
    public static final int sp_11 = 0x7f0c007d;
    public static final int sp_12 = 0x7f0c007e;
    public static final int sp_13 = 0x7f0c007f;
    public static final int sp_14 = 0x7f0c0080;
    public static final int sp_15 = 0x7f0c0081;
    public static final int sp_16 = 0x7f0c0082;
    public static final int sp_17 = 0x7f0c0083;
    public static final int sp_18 = 0x7f0c0084;
    public static final int sp_19 = 0x7f0c0085;
    public static final int sp_20 = 0x7f0c0086;
    public static final int sp_21 = 0x7f0c0087;
    public static final int sp_22 = 0x7f0c0088;
    public static final int sp_23 = 0x7f0c0089;
    public static final int sp_24 = 0x7f0c008a;
    public static final int sp_25 = 0x7f0c008b;
    public static final int sp_26 = 0x7f0c008c;
    public static final int sp_27 = 0x7f0c008d;
    public static final int sp_28 = 0x7f0c008e;
    public static final int sp_29 = 0x7f0c008f;
    public static final int sp_30 = 0x7f0c0090;
    public static final int sp_31 = 0x7f0c0091;
    public static final int sp_32 = 0x7f0c0092;
    public static final int sp_33 = 0x7f0c0093;
    public static final int sp_34 = 0x7f0c0094;
    public static final int sp_35 = 0x7f0c0095;
    public static final int sp_36 = 0x7f0c0096;
    public static final int sp_37 = 0x7f0c0097;
    public static final int sp_38 = 0x7f0c0098;
    public static final int sp_39 = 0x7f0c0099;
    public static final int sp_40 = 0x7f0c009a;
    public static final int sp_45 = 0x7f0c009b;
    /**
     * sp_9 is listed last because names sort as text, but it holds the lowest sp_ value,
     * 0x7f0c007b, one below sp_10.
     */
    public static final int sp_9 = 0x7f0c007b;
    public static final int tablet_dialpad_font_size = 0x7f0c000c;
    public static final int tablet_dialpad_font_size_ampm = 0x7f0c000d;
    public static final int tag_circle_padding = 0x7f0c00ec;
    public static final int time_label_right_padding = 0x7f0c0032;
    public static final int time_label_size = 0x7f0c000f;
    public static final int timer_padding_left = 0x7f0c0009;
    public static final int topay_item_marg_top = 0x7f0c0077;
    public static final int undobar_margin_bottom = 0x7f0c00f1;
    public static final int vertical_margin = 0x7f0c00e5;
    public static final int widget_height = 0x7f0c00f0;
    public static final int wifi_logo = 0x7f0c0074;
    public static final int year_label_height = 0x7f0c002a;
    public static final int year_label_text_size = 0x7f0c002b;
}
