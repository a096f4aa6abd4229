/*
 * Declares a flat table of named int constants with no methods and no instance state, so other
 * code can refer to a colour by field name and get its number. Every field is public static final
 * and set from a literal, which makes each one a compile-time constant: the Java compiler copies
 * the number into any class that reads it, so editing a value here reaches those classes only
 * after they are compiled again. The values run from 2131296256 to 2131296652, a span of 397
 * numbers, and the class declares exactly 397 fields, so if any two fields shared a value, some
 * number in that span would go unused.
 */
package com.rd.yun2win;

/**
 * Final, so it cannot be subclassed. With no declared constructor Java supplies a public
 * no-argument one, but an instance would hold nothing because every member is static. Names are
 * case-sensitive, so black (2131296356) and Color_Black (2131296319) are two separate constants.
 */
public final class R$color {

    /**
     * The first three blocks do not follow value order: ampm_text_color is 2131296287 while
     * circle_background on the next line is 2131296285. Callers must therefore rely on the name,
     * never on a field's position in this listing.
     */
    public static final int ampm_text_color = 2131296287;
    public static final int circle_background = 2131296285;
    /**
     * A shared name prefix does not mean nearby values: date_picker_selector is 2131296639 and
     * date_picker_year_selector is 2131296640, near the top of the range, while
     * date_picker_text_normal on the next line is 2131296298.
     */
    public static final int date_picker_selector = 2131296639;
    public static final int date_picker_text_normal = 2131296298;
    /**
     * The value 2131296300 sits between calendar_header (2131296299) and
     * calendar_selected_date_text (2131296301) in the next block, so numeric neighbours can be
     * split across groups of this listing.
     */
    public static final int date_picker_view_animator = 2131296300;
    public static final int date_picker_year_selector = 2131296640;
    public static final int darker_blue = 2131296297;
    public static final int line_background = 2131296286;
    /**
     * A base colour and its focused form take consecutive values here: blue is 2131296292 and
     * blue_focused is 2131296293, just as red and red_focused below are 2131296302 and 2131296303.
     */
    public static final int blue = 2131296292;
    public static final int blue_focused = 2131296293;
    public static final int neutral_pressed = 2131296296;
    public static final int today_bg_color = 2131296294;
    public static final int white = 2131296284;
    /**
     * black_overlay (2131296612) and half_black (2131296613) further down are adjacent numbers,
     * though they sit far apart in this listing.
     */
    public static final int black_overlay = 2131296612;

    /**
     * The blank line starts a new block but no new ordering rule: values here go 2131296299,
     * 2131296301, 2131296309, 2131296306, then down to 2131296271 for transparent.
     */
    public static final int calendar_header = 2131296299;
    public static final int calendar_selected_date_text = 2131296301;
    public static final int done_disabled_dark = 2131296309;
    public static final int line_dark = 2131296306;
    /**
     * This is a different constant from transparent_black (2131296291), transparent_real
     * (2131296382), transparent_light (2131296383) and transparent_background (2131296429) further
     * down, so replacing one transparent name with another changes the number a caller gets.
     */
    public static final int transparent = 2131296271;
    /**
     * The missing space before the equals sign has no effect; the field is a compile-time constant
     * like the others.
     */
    public static final int event_color= 2131296295;
    public static final int dark_gray = 2131296305;
    public static final int light_gray = 2131296304;
    public static final int red = 2131296302;
    public static final int red_focused = 2131296303;
    /**
     * darkblue (2131296405) and darker_blue (2131296297) differ by one word in the name and by 108
     * in value, so a typo between them still compiles but yields a different colour.
     */
    public static final int darkblue = 2131296405;

    /**
     * From here to the end of the class, names appear in ascending character-code order, so
     * uppercase-initial names come first (Color_Yellow, then TextColorBlack, then about_bg). An
     * underscore sorts after uppercase letters but before lowercase ones, which is why textColor
     * precedes text_black_low and grayStart precedes gray_bg.
     */
    public static final int Color_Black = 2131296319;
    public static final int Color_Black_a_60 = 2131296322;
    public static final int Color_Gray = 2131296323;
    public static final int Color_Green = 2131296321;
    public static final int Color_Link = 2131296325;
    public static final int Color_White = 2131296320;
    public static final int Color_Yellow = 2131296324;
    /**
     * TextColorBlack holds the smallest value in the class, 2131296256. TextColorWhite and
     * TextColorGray follow at 2131296257 and 2131296258, so their value order differs from their
     * name order.
     */
    public static final int TextColorBlack = 2131296256;
    public static final int TextColorGray = 2131296258;
    public static final int TextColorWhite = 2131296257;
    public static final int ToastBgColor = 2131296259;
    public static final int about_bg = 2131296595;
    /**
     * Each abs__ dark and light pair takes consecutive values with the dark form first: the
     * background pair is 2131296312 and 2131296313, bright_foreground is 2131296314 and
     * 2131296315, and bright_foreground_disabled is 2131296316 and 2131296317.
     */
    public static final int abs__background_holo_dark = 2131296312;
    public static final int abs__background_holo_light = 2131296313;
    public static final int abs__bright_foreground_disabled_holo_dark = 2131296316;
    public static final int abs__bright_foreground_disabled_holo_light = 2131296317;
    public static final int abs__bright_foreground_holo_dark = 2131296314;
    public static final int abs__bright_foreground_holo_light = 2131296315;
    /**
     * The primary_text pairs keep the same dark-then-light step but sit near the top of the range:
     * 2131296635 and 2131296636, then 2131296637 and 2131296638.
     */
    public static final int abs__primary_text_disable_only_holo_dark = 2131296635;
    public static final int abs__primary_text_disable_only_holo_light = 2131296636;
    public static final int abs__primary_text_holo_dark = 2131296637;
    public static final int abs__primary_text_holo_light = 2131296638;
    public static final int actionBar_bg = 2131296347;
    public static final int actionBar_bg_press = 2131296348;
    public static final int actionbar_title_text = 2131296603;
    public static final int actionbar_title_textcolor = 2131296346;
    public static final int activity_bg_1 = 2131296364;
    public static final int activity_bg_2 = 2131296365;
    public static final int alert = 2131296610;
    public static final int audio_attachment_text = 2131296602;
    public static final int background = 2131296354;
    public static final int background_dep = 2131296355;
    public static final int background_index_product = 2131296374;
    public static final int background_page = 2131296431;
    public static final int bgColor = 2131296264;
    public static final int bg_full_image = 2131296620;
    public static final int bg_handle_pressed = 2131296408;
    public static final int black = 2131296356;
    public static final int black30 = 2131296360;
    public static final int blue_deep = 2131296370;
    public static final int blue_light = 2131296357;
    public static final int blue_login_text = 2131296372;
    public static final int blue_semi_transparent = 2131296617;
    public static final int blue_semi_transparent_pressed = 2131296618;
    public static final int border_line = 2131296358;
    public static final int btnColor = 2131296260;
    public static final int busi_comment_submit = 2131296447;
    public static final int busi_title_color = 2131296445;
    public static final int busi_title_selected_color = 2131296444;
    public static final int busi_title_unopen_color = 2131296446;
    /**
     * Here the press form has the lower value: button_write_press is 2131296579 and
     * button_write_normal is 2131296580. The same holds for document_press (2131296401) and
     * document_nol (2131296402) below, so no fixed offset leads from a normal name to its pressed
     * name.
     */
    public static final int button_write_normal = 2131296580;
    public static final int button_write_press = 2131296579;
    public static final int cadetblue = 2131296373;
    public static final int card_bg = 2131296451;
    public static final int card_item_bg = 2131296449;
    public static final int card_item_division = 2131296450;
    public static final int chart_lable_color = 2131296448;
    public static final int communication_clicked = 2131296624;
    public static final int communication_text_disable = 2131296625;
    public static final int confirm = 2131296608;
    public static final int custom_tab_textcolor = 2131296443;
    /**
     * The default_* holo constants come as a dark run from 2131296272 to 2131296277 and a light
     * run from 2131296278 to 2131296283, each light value being its dark value plus 6. For
     * example, default_button_background_dark is 2131296275 and _light is 2131296281;
     * default_keyboard_indicator_color_dark is 2131296277 and _light is 2131296283.
     */
    public static final int default_button_background_dark = 2131296275;
    public static final int default_button_background_light = 2131296281;
    public static final int default_button_background_pressed_dark = 2131296276;
    public static final int default_button_background_pressed_light = 2131296282;
    /**
     * The indicator defaults hold an unbroken run: circle fill, page and stroke are 2131296336 to
     * 2131296338, line selected and unselected are 2131296339 and 2131296340, title footer,
     * selected and text are 2131296341 to 2131296343, and underline selected is 2131296344.
     */
    public static final int default_circle_indicator_fill_color = 2131296336;
    public static final int default_circle_indicator_page_color = 2131296337;
    public static final int default_circle_indicator_stroke_color = 2131296338;
    public static final int default_divider_color_dark = 2131296274;
    public static final int default_divider_color_light = 2131296280;
    public static final int default_keyboard_indicator_color_dark = 2131296277;
    public static final int default_keyboard_indicator_color_light = 2131296283;
    public static final int default_line_indicator_selected_color = 2131296339;
    public static final int default_line_indicator_unselected_color = 2131296340;
    public static final int default_text = 2131296532;
    public static final int default_text_color_holo_dark = 2131296272;
    public static final int default_text_color_holo_dark_disabled = 2131296273;
    public static final int default_text_color_holo_light = 2131296278;
    public static final int default_text_color_holo_light_disabled = 2131296279;
    public static final int default_text_night = 2131296533;
    public static final int default_title_indicator_footer_color = 2131296341;
    public static final int default_title_indicator_selected_color = 2131296342;
    public static final int default_title_indicator_text_color = 2131296343;
    public static final int default_underline_indicator_selected_color = 2131296344;
    public static final int dialog_text_color_holo_dark = 2131296641;
    public static final int dialog_text_color_holo_light = 2131296642;
    public static final int dialog_tiltle_blue = 2131296270;
    /**
     * The dislike constants fill 2131296573 to 2131296578 in the order normal, pressed,
     * normal_night, pressed_night, line, line_night. A night value is therefore the day value plus
     * 2 for the backgrounds but plus 1 for the line colour.
     */
    public static final int dislike_bg_normal = 2131296573;
    public static final int dislike_bg_normal_night = 2131296575;
    public static final int dislike_bg_pressed = 2131296574;
    public static final int dislike_bg_pressed_night = 2131296576;
    public static final int dislike_line_color = 2131296577;
    public static final int dislike_line_color_night = 2131296578;
    public static final int doc_btn = 2131296581;
    /**
     * The numbered chapter colours 0 to 3 hold 2131296631 to 2131296634, and the gray form is
     * 2131296630, just below them, even though it is listed after them by name.
     */
    public static final int doc_chapter_top_color_0 = 2131296631;
    public static final int doc_chapter_top_color_1 = 2131296632;
    public static final int doc_chapter_top_color_2 = 2131296633;
    public static final int doc_chapter_top_color_3 = 2131296634;
    public static final int doc_chapter_top_color_gray = 2131296630;
    public static final int document_nol = 2131296402;
    public static final int document_press = 2131296401;
    /**
     * done_text_color (2131296643) and done_text_color_dark (2131296644) lie at the top of the
     * range, while their _normal and _disabled forms sit low: 2131296288 and 2131296289, then
     * 2131296307 and 2131296308 for the dark forms.
     */
    public static final int done_text_color = 2131296643;
    public static final int done_text_color_dark = 2131296644;
    public static final int done_text_color_dark_disabled = 2131296308;
    public static final int done_text_color_dark_normal = 2131296307;
    public static final int done_text_color_disabled = 2131296289;
    public static final int done_text_color_normal = 2131296288;
    /**
     * The downLoad constants fill 2131296265 to 2131296269, but by value the order is TextNomal,
     * TextPressed, BackNomal, BackFocus (2131296268), then BackPressed (2131296269), unlike the
     * name order here.
     */
    public static final int downLoadBackFocus = 2131296268;
    public static final int downLoadBackNomal = 2131296267;
    public static final int downLoadBackPressed = 2131296269;
    public static final int downLoadTextNomal = 2131296265;
    public static final int downLoadTextPressed = 2131296266;
    public static final int drawer_line = 2131296598;
    public static final int drawer_text = 2131296596;
    public static final int drawer_text_selected = 2131296597;
    public static final int framgment_item_bg = 2131296397;
    public static final int grayEnd = 2131296407;
    public static final int grayStart = 2131296406;
    public static final int gray_bg = 2131296585;
    public static final int green = 2131296359;
    public static final int green_dep = 2131296366;
    public static final int green_middle = 2131296369;
    public static final int grey_dep = 2131296367;
    public static final int grey_expression = 2131296385;
    public static final int grey_light = 2131296326;
    public static final int grey_more_dep = 2131296327;
    public static final int grey_more_light = 2131296368;
    public static final int half_black = 2131296613;
    /**
     * The twelve numbered themes each own six consecutive values in the order name, position,
     * company, card title, card key, card value, and each theme starts 6 above the previous one.
     * Theme 1 starts at 2131296460, so theme n starts at 2131296460 + 6(n-1), giving 2131296526
     * for theme 12.
     */
    public static final int head_company_tx_theme_1 = 2131296462;
    public static final int head_company_tx_theme_10 = 2131296516;
    public static final int head_company_tx_theme_11 = 2131296522;
    public static final int head_company_tx_theme_12 = 2131296528;
    public static final int head_company_tx_theme_2 = 2131296468;
    public static final int head_company_tx_theme_3 = 2131296474;
    public static final int head_company_tx_theme_4 = 2131296480;
    public static final int head_company_tx_theme_5 = 2131296486;
    public static final int head_company_tx_theme_6 = 2131296492;
    public static final int head_company_tx_theme_7 = 2131296498;
    public static final int head_company_tx_theme_8 = 2131296504;
    public static final int head_company_tx_theme_9 = 2131296510;
    /**
     * Worked check of the theme rule: head_name_tx_theme_10 is 2131296460 + 6 × 9 = 2131296514,
     * which matches, and because names sort by character code, _10, _11 and _12 are listed before
     * _2.
     */
    public static final int head_name_tx_theme_1 = 2131296460;
    public static final int head_name_tx_theme_10 = 2131296514;
    public static final int head_name_tx_theme_11 = 2131296520;
    public static final int head_name_tx_theme_12 = 2131296526;
    public static final int head_name_tx_theme_2 = 2131296466;
    public static final int head_name_tx_theme_3 = 2131296472;
    public static final int head_name_tx_theme_4 = 2131296478;
    public static final int head_name_tx_theme_5 = 2131296484;
    public static final int head_name_tx_theme_6 = 2131296490;
    public static final int head_name_tx_theme_7 = 2131296496;
    public static final int head_name_tx_theme_8 = 2131296502;
    public static final int head_name_tx_theme_9 = 2131296508;
    /**
     * The position field is one above the name field of the same theme: theme 5 gives 2131296484
     * and 2131296485.
     */
    public static final int head_position_tx_theme_1 = 2131296461;
    public static final int head_position_tx_theme_10 = 2131296515;
    public static final int head_position_tx_theme_11 = 2131296521;
    public static final int head_position_tx_theme_12 = 2131296527;
    public static final int head_position_tx_theme_2 = 2131296467;
    public static final int head_position_tx_theme_3 = 2131296473;
    public static final int head_position_tx_theme_4 = 2131296479;
    public static final int head_position_tx_theme_5 = 2131296485;
    public static final int head_position_tx_theme_6 = 2131296491;
    public static final int head_position_tx_theme_7 = 2131296497;
    public static final int head_position_tx_theme_8 = 2131296503;
    public static final int head_position_tx_theme_9 = 2131296509;
    public static final int head_sculptuer_bg_deep = 2131296428;
    public static final int head_sculptuer_bg_light = 2131296427;
    public static final int holo_blue_dark = 2131296587;
    public static final int holo_blue_light = 2131296588;
    /**
     * Character order puts hot_item_bg_100 first, but its value 2131296417 is the last of the run.
     * _20 to _90 hold 2131296409 to 2131296416 in steps of one.
     */
    public static final int hot_item_bg_100 = 2131296417;
    public static final int hot_item_bg_20 = 2131296409;
    public static final int hot_item_bg_30 = 2131296410;
    public static final int hot_item_bg_40 = 2131296411;
    public static final int hot_item_bg_50 = 2131296412;
    public static final int hot_item_bg_60 = 2131296413;
    public static final int hot_item_bg_70 = 2131296414;
    public static final int hot_item_bg_80 = 2131296415;
    public static final int hot_item_bg_90 = 2131296416;
    /**
     * Each selected value is its plain hot_item_bg value plus 9: hot_item_bg_20 is 2131296409 and
     * hot_item_selected_bg20 is 2131296418, and the pair for 100 is 2131296417 and 2131296426.
     * Note that these names have no underscore before the number.
     */
    public static final int hot_item_selected_bg100 = 2131296426;
    public static final int hot_item_selected_bg20 = 2131296418;
    public static final int hot_item_selected_bg30 = 2131296419;
    public static final int hot_item_selected_bg40 = 2131296420;
    public static final int hot_item_selected_bg50 = 2131296421;
    public static final int hot_item_selected_bg60 = 2131296422;
    public static final int hot_item_selected_bg70 = 2131296423;
    public static final int hot_item_selected_bg80 = 2131296424;
    public static final int hot_item_selected_bg90 = 2131296425;
    public static final int info = 2131296611;
    public static final int input_bg_mon = 2131296459;
    public static final int item_content = 2131296441;
    public static final int item_name = 2131296440;
    public static final int jqxs_text_color = 2131296645;
    public static final int key_text = 2131296456;
    public static final int kitkat_gray_dark = 2131296589;
    public static final int kitkat_gray_light = 2131296590;
    public static final int label_title = 2131296439;
    public static final int lightgreen = 2131296380;
    public static final int list_bg = 2131296586;
    public static final int list_bg_pressed = 2131296591;
    public static final int list_bg_selected = 2131296592;
    public static final int list_note_dates = 2131296594;
    public static final int list_note_title = 2131296593;
    public static final int location_text = 2131296600;
    public static final int login_bg_blue = 2131296386;
    public static final int login_et_hint_text = 2131296387;
    public static final int login_et_text = 2131296388;
    public static final int mWhile = 2131296353;
    public static final int main_botton_pop = 2131296349;
    public static final int main_left_menu_bg = 2131296583;
    public static final int navigation_bg = 2131296584;
    public static final int note_contet_text = 2131296605;
    public static final int note_date_text = 2131296606;
    public static final int note_date_textlist = 2131296607;
    public static final int note_title_text = 2131296604;
    public static final int noticelabel = 2131296371;
    public static final int numbers_text_color = 2131296290;
    public static final int pink = 2131296615;
    public static final int pink_pressed = 2131296616;
    public static final int possible_result_points = 2131296377;
    /**
     * The recommend constants are ordered odd (2131296398), even (2131296399), then press
     * (2131296400), so their value order differs from their name order.
     */
    public static final int recommend_even = 2131296399;
    public static final int recommend_odd = 2131296398;
    public static final int recommend_press = 2131296400;
    /**
     * recurrence_bubble_text_color (2131296646) and recurrence_spinner_text_color (2131296647) sit
     * at the top of the range, while recurrence_bubble_text_normal is 2131296311 and
     * recurrence_picker_background is 2131296310.
     */
    public static final int recurrence_bubble_text_color = 2131296646;
    public static final int recurrence_bubble_text_normal = 2131296311;
    public static final int recurrence_picker_background = 2131296310;
    public static final int recurrence_spinner_text_color = 2131296647;
    public static final int remarkColor = 2131296352;
    public static final int result_points = 2131296378;
    public static final int result_view = 2131296375;
    public static final int rippelColor = 2131296619;
    public static final int secondbtntextColor = 2131296262;
    public static final int selected = 2131296601;
    public static final int send_f = 2131296582;
    public static final int senkbarbg = 2131296627;
    public static final int senkbarpro = 2131296628;
    /**
     * The show_card fields are the last three slots of each theme's six: for theme 1, title is
     * 2131296463, key is 2131296464 and value is 2131296465, so key is title plus 1 and value is
     * title plus 2.
     */
    public static final int show_card_key_theme_1 = 2131296464;
    public static final int show_card_key_theme_10 = 2131296518;
    public static final int show_card_key_theme_11 = 2131296524;
    public static final int show_card_key_theme_12 = 2131296530;
    public static final int show_card_key_theme_2 = 2131296470;
    public static final int show_card_key_theme_3 = 2131296476;
    public static final int show_card_key_theme_4 = 2131296482;
    public static final int show_card_key_theme_5 = 2131296488;
    public static final int show_card_key_theme_6 = 2131296494;
    public static final int show_card_key_theme_7 = 2131296500;
    public static final int show_card_key_theme_8 = 2131296506;
    public static final int show_card_key_theme_9 = 2131296512;
    public static final int show_card_title_theme_1 = 2131296463;
    public static final int show_card_title_theme_10 = 2131296517;
    public static final int show_card_title_theme_11 = 2131296523;
    public static final int show_card_title_theme_12 = 2131296529;
    public static final int show_card_title_theme_2 = 2131296469;
    public static final int show_card_title_theme_3 = 2131296475;
    public static final int show_card_title_theme_4 = 2131296481;
    public static final int show_card_title_theme_5 = 2131296487;
    public static final int show_card_title_theme_6 = 2131296493;
    public static final int show_card_title_theme_7 = 2131296499;
    public static final int show_card_title_theme_8 = 2131296505;
    public static final int show_card_title_theme_9 = 2131296511;
    public static final int show_card_value_theme_1 = 2131296465;
    public static final int show_card_value_theme_10 = 2131296519;
    public static final int show_card_value_theme_11 = 2131296525;
    public static final int show_card_value_theme_12 = 2131296531;
    public static final int show_card_value_theme_2 = 2131296471;
    public static final int show_card_value_theme_3 = 2131296477;
    public static final int show_card_value_theme_4 = 2131296483;
    public static final int show_card_value_theme_5 = 2131296489;
    public static final int show_card_value_theme_6 = 2131296495;
    public static final int show_card_value_theme_7 = 2131296501;
    public static final int show_card_value_theme_8 = 2131296507;
    public static final int show_card_value_theme_9 = 2131296513;
    public static final int split = 2131296626;
    public static final int stock = 2131296629;
    /**
     * Night forms use no single offset from their day names: subscribe_activity_bg gains 1
     * (2131296541 to 2131296542), subscribe_item_drag_bg gains 12 (2131296550 to 2131296562), and
     * subscribe_item_normal_bg gains 13 (2131296558 to 2131296571). A night constant must be
     * looked up by name, never computed.
     */
    public static final int subscribe_activity_bg = 2131296541;
    public static final int subscribe_activity_bg_night = 2131296542;
    public static final int subscribe_bg = 2131296536;
    public static final int subscribe_bg_night = 2131296537;
    public static final int subscribe_icon_day = 2131296538;
    public static final int subscribe_item_disabled_bg = 2131296554;
    public static final int subscribe_item_disabled_bg_night = 2131296567;
    public static final int subscribe_item_disabled_stroke = 2131296555;
    public static final int subscribe_item_disabled_stroke_night = 2131296568;
    public static final int subscribe_item_drag_bg = 2131296550;
    public static final int subscribe_item_drag_bg_night = 2131296562;
    public static final int subscribe_item_drag_stroke = 2131296549;
    public static final int subscribe_item_drag_stroke_night = 2131296561;
    /**
     * Not every subscribe name has both forms: this field exists without a _night form, and
     * subscribe_item_focused_bg_night on the next line exists without a plain one. Appending
     * _night to a day name does not always give a declared field.
     */
    public static final int subscribe_item_drag_unmove_bg = 2131296551;
    public static final int subscribe_item_focused_bg_night = 2131296563;
    public static final int subscribe_item_focused_stroke = 2131296548;
    public static final int subscribe_item_focused_stroke_night = 2131296564;
    public static final int subscribe_item_normal_bg = 2131296558;
    public static final int subscribe_item_normal_bg_night = 2131296571;
    public static final int subscribe_item_normal_stroke = 2131296559;
    public static final int subscribe_item_normal_stroke_night = 2131296572;
    public static final int subscribe_item_pressed_bg = 2131296556;
    public static final int subscribe_item_pressed_bg_night = 2131296569;
    public static final int subscribe_item_pressed_stroke = 2131296557;
    public static final int subscribe_item_pressed_stroke_night = 2131296570;
    public static final int subscribe_item_selected_bg = 2131296552;
    public static final int subscribe_item_selected_bg_night = 2131296565;
    public static final int subscribe_item_selected_stroke = 2131296553;
    public static final int subscribe_item_selected_stroke_night = 2131296566;
    /**
     * subscribe_item_text_color (2131296648) lies outside the subscribe run, while its _normal and
     * _pressed forms are 2131296545 and 2131296546.
     */
    public static final int subscribe_item_text_color = 2131296648;
    public static final int subscribe_item_text_color_normal = 2131296545;
    public static final int subscribe_item_text_color_normal_night = 2131296547;
    public static final int subscribe_item_text_color_pressed = 2131296546;
    public static final int subscribe_item_text_color_pressed_night = 2131296560;
    public static final int subscribe_line_color = 2131296534;
    public static final int subscribe_line_color_night = 2131296535;
    public static final int subscribe_seperate_line = 2131296543;
    public static final int subscribe_seperate_line_night = 2131296544;
    public static final int subscribe_tip_text = 2131296539;
    public static final int subscribe_tip_text_night = 2131296540;
    public static final int tab_click = 2131296621;
    public static final int tabpage_indicator_text_color = 2131296649;
    public static final int textColor = 2131296351;
    public static final int textColorforCheckBox = 2131296263;
    public static final int textColorforItemTitle = 2131296261;
    public static final int text_black_low = 2131296435;
    public static final int text_black_major = 2131296432;
    public static final int text_black_minor = 2131296434;
    public static final int text_black_senior = 2131296433;
    public static final int text_blue = 2131296442;
    public static final int text_gray = 2131296599;
    public static final int text_heightline_orange = 2131296438;
    public static final int text_hint = 2131296457;
    public static final int text_title_block = 2131296436;
    public static final int text_title_line = 2131296437;
    public static final int title_bg = 2131296454;
    public static final int title_text = 2131296455;
    public static final int title_top_line1 = 2131296452;
    public static final int title_top_line2 = 2131296453;
    public static final int todoview_bg = 2131296396;
    public static final int todoview_type1 = 2131296393;
    public static final int todoview_type2 = 2131296394;
    public static final int todoview_type3 = 2131296395;
    public static final int topbar_bg = 2131296318;
    public static final int topclicked = 2131296345;
    public static final int translucent = 2131296381;
    public static final int transparent_background = 2131296429;
    public static final int transparent_background1 = 2131296430;
    public static final int transparent_black = 2131296291;
    public static final int transparent_light = 2131296383;
    public static final int transparent_real = 2131296382;
    /**
     * v2_background (2131296389) and the three v2_leaveWord colours (2131296390 to 2131296392)
     * form an unbroken run of four values.
     */
    public static final int v2_background = 2131296389;
    public static final int v2_leaveWord_b0 = 2131296390;
    public static final int v2_leaveWord_b1 = 2131296391;
    public static final int v2_leaveWord_b2 = 2131296392;
    public static final int value_text = 2131296458;
    public static final int viewfinder_laser = 2131296376;
    public static final int viewfinder_mask = 2131296379;
    public static final int vote_green_normal = 2131296361;
    public static final int vote_green_pressed = 2131296362;
    public static final int vote_green_pressed2 = 2131296363;
    /**
     * The vpi__ pairs follow the same dark-then-light step of one as the abs__ pairs: background
     * is 2131296328 and 2131296329, up to bright_foreground_inverse at 2131296334 and 2131296335.
     */
    public static final int vpi__background_holo_dark = 2131296328;
    public static final int vpi__background_holo_light = 2131296329;
    public static final int vpi__bright_foreground_disabled_holo_dark = 2131296332;
    public static final int vpi__bright_foreground_disabled_holo_light = 2131296333;
    public static final int vpi__bright_foreground_holo_dark = 2131296330;
    public static final int vpi__bright_foreground_holo_light = 2131296331;
    public static final int vpi__bright_foreground_inverse_holo_dark = 2131296334;
    public static final int vpi__bright_foreground_inverse_holo_light = 2131296335;
    /**
     * vpi__dark_theme (2131296650) and vpi__light_theme (2131296651) keep the dark-then-light
     * order but are far from the other vpi__ values.
     */
    public static final int vpi__dark_theme = 2131296650;
    public static final int vpi__light_theme = 2131296651;
    public static final int wallet_item_bg = 2131296404;
    public static final int wallet_top_bg = 2131296403;
    public static final int warning = 2131296609;
    /**
     * welcome_text_color holds the largest value in the class, 2131296652, which is 396 above
     * TextColorBlack and closes the 397-number span.
     */
    public static final int welcome_text_color = 2131296652;
    public static final int white_light = 2131296384;
    public static final int white_pressed = 2131296614;
    public static final int whitetm = 2131296350;
    public static final int wifisendbg_click = 2131296622;
    /**
     * wifisendbg_click (2131296622) and wifisendbg_clicked (2131296623) end the listing because of
     * name order, not because they hold the highest values.
     */
    public static final int wifisendbg_clicked = 2131296623;
}
