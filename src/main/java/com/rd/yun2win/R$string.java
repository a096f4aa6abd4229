/*
 * Defines a single class of 785 named int constants, each set once from a literal and never
 * changed, so the class carries fixed numbers only and no behaviour. Readers take a value by field
 * name and may pass it on wherever such an int is wanted; no method, shared mutable state or call
 * order is involved. Since every field is public, static, final and initialized from a literal,
 * each is a compile-time constant that the Java compiler copies into every class reading it, so a
 * changed value reaches those classes only when they are recompiled.
 */
package com.rd.yun2win;

/**
 * Marked final so it cannot be subclassed; with no constructor written, Java still supplies a
 * public no-argument one, though an instance would hold nothing because every field is static. The
 * dollar sign is legal in a Java identifier and is the same binary form the compiler gives a class
 * named string nested in a class named R. Fields appear roughly in name order, not value order,
 * and that order has no effect on any value.
 */
public final class R$string {
  /**
   * The thirteen abs__ fields together hold every value from 2131230804 to 2131230816, one each,
   * but not in declaration order: abs__activitychooserview_choose_application is 2131230809 yet
   * sits above abs__activity_chooser_view_see_all at 2131230808, and
   * abs__shareactionprovider_share_with, declared near the end of the group, is 2131230810. Adding
   * one to a value therefore does not reliably give the next field in the group.
   */
  public static final int abs__action_bar_home_description = 2131230804;
  public static final int abs__action_bar_up_description = 2131230805;
  public static final int abs__action_menu_overflow_description = 2131230806;
  public static final int abs__action_mode_done = 2131230807;
  public static final int abs__activitychooserview_choose_application = 2131230809;
  public static final int abs__activity_chooser_view_see_all = 2131230808;
  public static final int abs__searchview_description_clear = 2131230814;
  public static final int abs__searchview_description_query = 2131230813;
  public static final int abs__searchview_description_search = 2131230812;
  public static final int abs__searchview_description_submit = 2131230815;
  public static final int abs__searchview_description_voice = 2131230816;
  public static final int abs__shareactionprovider_share_with = 2131230810;
  public static final int abs__shareactionprovider_share_with_application = 2131230811;
  /**
   * Neighbouring names do not mean neighbouring values: acceptwifi holds 2131231485, accpt_file
   * below it holds 2131231454, which is 31 less, and
   * acessibility_recurrence_choose_end_date_description drops a further 666 to 2131230788.
   */
  public static final int acceptwifi = 2131231485;
  public static final int accpt_file = 2131231454;
  public static final int acessibility_recurrence_choose_end_date_description = 2131230788;
  public static final int action_bar_share_with = 2131231003;
  public static final int action_settings = 2131231321;
  public static final int activity_label_helpinfo = 2131230933;
  public static final int activity_not_found = 2131230962;
  public static final int add_category = 2131231222;
  public static final int add_note = 2131231156;
  public static final int add_reminder = 2131231200;
  public static final int add_shortcut = 2131231278;
  public static final int add_tag = 2131231218;
  public static final int agree_unlocking_all_notes = 2131231356;
  public static final int alarm_set_on = 2131231189;
  public static final int all = 2131230958;
  /**
   * This field, at 2131230737, belongs to a run of ten consecutive values, 2131230734 to
   * 2131230743, whose fields are scattered through the class: circle_radius_multiplier ends in
   * 734, circle_radius_multiplier_24HourMode in 735, selection_radius_multiplier in 736, the three
   * numbers_radius_multiplier_ fields in 738 to 740 and the three text_size_multiplier_ fields in
   * 741 to 743, normal then inner then outer in each trio. Whatever the names suggest, each is a
   * plain int.
   */
  public static final int ampm_circle_radius_multiplier = 2131230737;
  public static final int app_browser = 2131230822;
  /**
   * app_name holds 2131230720, the smallest value in the class; the next three, 2131230721 to
   * 2131230723, go to confirm_title, ensure and cancel. The largest is talk at 2131231504, so all
   * 785 fields lie within a span of exactly 785 integers, and every value is positive and below
   * the int maximum of 2147483647.
   */
  public static final int app_name = 2131230720;
  public static final int archive = 2131231173;
  public static final int archived = 2131231299;
  public static final int at_time = 2131231190;
  public static final int attachment = 2131231192;
  public static final int backup_existing = 2131231215;
  public static final int backup_include_settings = 2131231388;
  public static final int begin_adjust_minutes_chapter = 2131231074;
  public static final int begin_edit_minutes_chapter = 2131231070;
  public static final int beta_link = 2131231149;
  public static final int binding = 2131230956;
  public static final int bitcoin = 2131231152;
  public static final int bitcoin_url = 2131231153;
  /**
   * The thirteen btn_ fields hold each value from 2131230895 to 2131230907 once, ordered here by
   * name: btn_hide is lowest at 895, btn_positive 896 and btn_negative 897 follow, and btn_new,
   * declared mid-group, is highest at 907. The five operation_ fields take 890 to 894 just below,
   * so operation_cancel at 894 and btn_hide at 895 are adjacent in value though far apart in the
   * listing.
   */
  public static final int btn_copy = 2131230901;
  public static final int btn_cut = 2131230902;
  public static final int btn_delete = 2131230903;
  public static final int btn_hide = 2131230895;
  public static final int btn_negative = 2131230897;
  public static final int btn_new = 2131230907;
  public static final int btn_open = 2131230900;
  public static final int btn_paste = 2131230906;
  public static final int btn_positive = 2131230896;
  public static final int btn_propties = 2131230905;
  public static final int btn_rename = 2131230904;
  public static final int btn_selAll = 2131230898;
  public static final int btn_selNone = 2131230899;
  /**
   * button_contractqa_prev is 2131231021 and button_contractqa_savenext, listed just before it, is
   * 2131231020. The contractqa fields with the two template_introduce fields fill 2131231015 to
   * 2131231026: create 1015, mysel_add 1016, mysel_del 1017, title_template_introduce 1018,
   * confirm_template_introduce_delete 1019, then savenext and prev, then txt_contractqa_selectcp
   * 1022, msg_contractqa_notfinished 1023, the two txt_contractqa_new fields 1024 and 1025, and
   * msg_contractqa_needlegalentityname 1026.
   */
  public static final int button_contractqa_create = 2131231015;
  public static final int button_contractqa_mysel_add = 2131231016;
  public static final int button_contractqa_mysel_del = 2131231017;
  public static final int button_contractqa_prev = 2131231021;
  public static final int button_contractqa_savenext = 2131231020;
  public static final int button_wifi = 2131231084;
  public static final int camera = 2131231193;
  /**
   * cancel, at 2131230723, and cancel_adjust_minutes_chapter on the next line, at 2131231075,
   * differ by 352, so a shared prefix says nothing about value. The minutes-chapter fields fill
   * 2131231070 to 2131231076: begin_edit 1070, cancel_edit 1071, store_minutes_chapter 1072,
   * store_qun_doc 1073, begin_adjust 1074, cancel_adjust 1075 and minutes_chapter_locked_text1
   * 1076.
   */
  public static final int cancel = 2131230723;
  public static final int cancel_adjust_minutes_chapter = 2131231075;
  public static final int cancel_edit_minutes_chapter = 2131231071;
  /**
   * The two cancel_install_ fields are listed with the higher value first, 2131230730 then
   * 2131230729, and the matching install_ fields further down keep that pattern with 2131230733
   * then 2131230732.
   */
  public static final int cancel_install_alipay = 2131230730;
  public static final int cancel_install_msp = 2131230729;
  /**
   * categories is 2131231220. With tag 1216, tags 1217, add_tag 1218, select_tags 1219, edit_tag
   * 1221, add_category 1222 and the category_ fields from category_title at 1223 to category at
   * 1230, the tag and category fields fill 2131231216 to 2131231230, delete_this_category taking
   * 1229 inside the category_ span; categorize_as follows at 1231.
   */
  public static final int categories = 2131231220;
  public static final int categorize_as = 2131231231;
  public static final int category = 2131231230;
  public static final int category_color = 2131231225;
  public static final int category_deleted = 2131231227;
  public static final int category_description = 2131231224;
  public static final int category_missing_title = 2131231228;
  public static final int category_saved = 2131231226;
  public static final int category_title = 2131231223;
  /**
   * The five checklist_ fields and remove_checklist cover 2131231251 to 2131231256: checklist_on
   * 1251, checklist_off 1252, checklist_item_hint 1253, remove_checklist 1254,
   * checklist_keep_checked 1255 and checklist_keep_symbols 1256, so name order puts checklist_on
   * after checklist_off although it holds the lower value.
   */
  public static final int checklist_item_hint = 2131231253;
  public static final int checklist_keep_checked = 2131231255;
  public static final int checklist_keep_symbols = 2131231256;
  public static final int checklist_off = 2131231252;
  public static final int checklist_on = 2131231251;
  public static final int choice_men = 2131231452;
  public static final int choice_sendmen = 2131231451;
  public static final int choose_action = 2131231286;
  public static final int circle_radius_multiplier = 2131230734;
  public static final int circle_radius_multiplier_24HourMode = 2131230735;
  public static final int click_add_more = 2131231077;
  public static final int click_to_refresh_application = 2131231214;
  public static final int colors = 2131231265;
  public static final int colors_app = 2131231398;
  public static final int colors_widget = 2131231399;
  public static final int comm_friend = 2131231449;
  /**
   * confirm is 2131230850, two above yes at 848 and one above no at 849; scanning 851, newwork 852
   * and new_folder 853 follow, running straight into the toast_ group that starts at 854.
   */
  public static final int confirm = 2131230850;
  public static final int confirm_new_password = 2131231352;
  public static final int confirm_removing_backup = 2131231364;
  public static final int confirm_restoring_backup = 2131231365;
  public static final int confirm_template_introduce_delete = 2131231019;
  public static final int confirm_title = 2131230721;
  public static final int connection_net = 2131231455;
  /**
   * contactAddress, at 2131231503, is one below the largest value, held by talk. Java field names
   * are case-sensitive, so a reference must match the mixed-case spelling exactly; the same holds
   * for innerDisk, topPath and usbDisk.
   */
  public static final int contactAddress = 2131231503;
  /**
   * The 22 contactor_ fields and the two msg_contactor_ fields hold every value from 2131231028 to
   * 2131231051 once: contactor_add_title opens the run at 1028, msg_contactor_inviting 1042 and
   * msg_contactor_searching 1043 fill the gap after contactor_creat_group at 1041, and
   * contactor_qun_display_title closes it at 1051.
   */
  public static final int contactor_add_newfriend = 2131231039;
  public static final int contactor_add_title = 2131231028;
  public static final int contactor_creat_group = 2131231041;
  public static final int contactor_creat_group_name = 2131231040;
  public static final int contactor_group_display_title = 2131231050;
  public static final int contactor_info_company = 2131231038;
  public static final int contactor_info_talk = 2131231029;
  public static final int contactor_info_title = 2131231030;
  public static final int contactor_info_yunaccount = 2131231044;
  public static final int contactor_invalidcellphoneno = 2131231035;
  public static final int contactor_invite_title = 2131231031;
  public static final int contactor_phonecontacts_title = 2131231032;
  public static final int contactor_phoneinvited = 2131231034;
  public static final int contactor_phoneuninvited = 2131231033;
  public static final int contactor_qun_display_title = 2131231051;
  public static final int contactor_search_button = 2131231046;
  public static final int contactor_search_info_addtocontactor = 2131231049;
  public static final int contactor_search_info_title = 2131231048;
  public static final int contactor_search_phonenumber = 2131231045;
  public static final int contactor_search_title = 2131231047;
  public static final int contactor_touch_location = 2131231036;
  public static final int contactor_touch_signature = 2131231037;
  /**
   * The 18 contacts_ fields fill 2131231052 to 2131231069, starting right after the contactor_
   * run. Several share a suffix with a contactor_ field yet are separate constants:
   * contacts_add_newfriend is 1067 against contactor_add_newfriend at 1039, and
   * contacts_creat_group is 1069 against contactor_creat_group at 1041, so changing only the
   * prefix in a reference silently yields a different number.
   */
  public static final int contacts_add_new = 2131231055;
  public static final int contacts_add_new_phonecontacts = 2131231056;
  public static final int contacts_add_newfriend = 2131231067;
  public static final int contacts_creat_group = 2131231069;
  public static final int contacts_creat_group_name = 2131231068;
  public static final int contacts_display_itemtext = 2131231053;
  public static final int contacts_display_searchnotice = 2131231054;
  public static final int contacts_display_title = 2131231052;
  public static final int contacts_touch_add = 2131231058;
  public static final int contacts_touch_location = 2131231064;
  public static final int contacts_touch_newpictures = 2131231066;
  public static final int contacts_touch_phoneinvited = 2131231063;
  public static final int contacts_touch_phoneuninvited = 2131231062;
  public static final int contacts_touch_readprofile = 2131231059;
  public static final int contacts_touch_setcontacts = 2131231060;
  public static final int contacts_touch_signature = 2131231065;
  public static final int contacts_touch_talk = 2131231057;
  public static final int contacts_touch_touchinfo = 2131231061;
  public static final int content = 2131231162;
  /**
   * The six contents_ fields run from contents_text at 2131231097 to contents_sms at 2131231102,
   * with contact, email, location and phone taking 1098 to 1101. Just below sit msg_intent_failed
   * at 1096 and the eleven result_ fields at 1085 to 1095; just above, msg_camera_framework_bug at
   * 1103 and the preferences_ fields from 1104.
   */
  public static final int contents_contact = 2131231098;
  public static final int contents_email = 2131231099;
  public static final int contents_location = 2131231100;
  public static final int contents_phone = 2131231101;
  public static final int contents_sms = 2131231102;
  public static final int contents_text = 2131231097;
  public static final int content_description_icon = 2131230724;
  public static final int contracted_view = 2131231276;
  public static final int copy = 2131231294;
  public static final int copyleft = 2131231145;
  public static final int crash_dialog_comment_prompt = 2131231260;
  public static final int crash_dialog_text = 2131231259;
  public static final int creation = 2131231175;
  public static final int dangan_men = 2131231453;
  public static final int dashclock_description = 2131231315;
  public static final int data_deletion_completed = 2131231366;
  public static final int data_export_completed = 2131231212;
  public static final int data_export_message = 2131231209;
  public static final int data_import_completed = 2131231213;
  public static final int data_import_message = 2131231210;
  public static final int data_import_message_warning = 2131231211;
  /**
   * day_c at 2131230766 sits between month_c at 765 and year_c at 767, so the three _c fields are
   * consecutive in month, day, year order though declared apart.
   */
  public static final int day_c = 2131230766;
  public static final int day_of_week_label_typeface = 2131230786;
  public static final int day_picker_description = 2131230776;
  public static final int delete = 2131231171;
  public static final int delete_category_confirmation = 2131231234;
  public static final int delete_note_confirmation = 2131231177;
  public static final int delete_selected_image = 2131231194;
  public static final int delete_this_category = 2131231229;
  public static final int delete_unused_category_confirmation = 2131231233;
  public static final int deleted = 2131231248;
  /**
   * deleted_key holds 2131230781 while deleted, on the line before, holds 2131231248; only the
   * full field name decides which number a reader gets.
   */
  public static final int deleted_key = 2131230781;
  public static final int descr_image = 2131231027;
  public static final int dev_github = 2131231148;
  public static final int dev_googleplus = 2131231147;
  public static final int dev_site = 2131231146;
  /**
   * dialog_msg_comfir_delete, at 2131230917, is one above title_in_the_top at 916 and one below
   * tip_filetype at 918, joining the file-operation title_ fields and the tip_ fields into one
   * unbroken run; title_comfir_delete is a separate constant at 912.
   */
  public static final int dialog_msg_comfir_delete = 2131230917;
  public static final int disc_capacity = 2131230955;
  public static final int disc_size = 2131230954;
  public static final int discard = 2131231235;
  public static final int discard_changes = 2131231191;
  public static final int dismiss = 2131231271;
  public static final int donate = 2131231374;
  public static final int donate_summary = 2131231375;
  public static final int done_label = 2131230771;
  /**
   * download and download_fail hold 2131230727 and 728, directly after refresh at 725 and
   * processing at 726 and directly before the two cancel_install_ fields at 729 and 730.
   */
  public static final int download = 2131230727;
  public static final int download_fail = 2131230728;
  public static final int drawer_close = 2131231438;
  public static final int drawer_open = 2131231437;
  public static final int edit = 2131231287;
  public static final int editnote = 2131231288;
  public static final int edit_tag = 2131231221;
  public static final int empty_note_not_saved = 2131231179;
  public static final int empty_note_not_shared = 2131231180;
  public static final int empty_trash = 2131231303;
  public static final int empty_trash_confirmation = 2131231304;
  public static final int endByDate = 2131230794;
  public static final int ensure = 2131230722;
  public static final int erase_sketch = 2131231267;
  public static final int eraser = 2131231296;
  /**
   * The four errcode_ fields are consecutive in the order success 2131231079, cancel 1080, deny
   * 1081, unknown 1082, which differs from their listing here; wifi_changing_network at 1083 and
   * button_wifi at 1084 come right after.
   */
  public static final int errcode_cancel = 2131231080;
  public static final int errcode_deny = 2131231081;
  public static final int errcode_success = 2131231079;
  public static final int errcode_unknown = 2131231082;
  public static final int error = 2131231298;
  public static final int error_importing_some_attachments = 2131231273;
  public static final int error_occurred_deleting_note = 2131231208;
  public static final int error_saving_attachments = 2131231274;
  public static final int every_weekday = 2131230795;
  public static final int expanded_view = 2131231277;
  public static final int expiration_picker_seperator = 2131230764;
  public static final int expired = 2131231291;
  public static final int export_fail = 2131231330;
  public static final int export_success = 2131231329;
  public static final int export_warning = 2131231335;
  public static final int ext_sd = 2131230951;
  public static final int extracted = 2131231311;
  public static final int feature_not_available_on_this_device = 2131231207;
  public static final int feel_send = 2131231486;
  public static final int file = 2131230844;
  public static final int file_browser = 2131230817;
  public static final int file_not_exists = 2131231333;
  public static final int files = 2131231300;
  public static final int filter = 2131230957;
  public static final int finger = 2131231258;
  public static final int folder = 2131230845;
  public static final int ga_trackingId = 2131230969;
  public static final int gallery = 2131231195;
  public static final int getvalue = 2131231468;
  public static final int gongingzai = 2131231281;
  public static final int goon = 2131231496;
  public static final int goto_in_list = 2131231250;
  public static final int help = 2131231305;
  /**
   * The eight help_info_ fields, with activity_label_helpinfo at 2131230933, fill 2131230933 to
   * 2131230941: sd 934, usb 935, memory 936, intoMultiSelect 937, intoClickInto 938,
   * viewModeChange 939, back 940 and disk 941. Beside them, rename is 932 and popup_grid opens the
   * popup_ run at 942.
   */
  public static final int help_info_back = 2131230940;
  public static final int help_info_disk = 2131230941;
  public static final int help_info_intoClickInto = 2131230938;
  public static final int help_info_intoMultiSelect = 2131230937;
  public static final int help_info_memory = 2131230936;
  public static final int help_info_sd = 2131230934;
  public static final int help_info_usb = 2131230935;
  public static final int help_info_viewModeChange = 2131230939;
  public static final int help_online_url = 2131231154;
  public static final int hint_time_zone_search = 2131230800;
  /**
   * hms_picker_hours_label, hms_picker_minutes_label and hms_picker_seconds_label hold 2131230761,
   * 762 and 763, one block above number_picker_plus_minus at 760.
   */
  public static final int hms_picker_hours_label = 2131230761;
  public static final int hms_picker_minutes_label = 2131230762;
  public static final int hms_picker_seconds_label = 2131230763;
  public static final int hour_picker_description = 2131230772;
  /**
   * hours_label, minutes_label and seconds_label take 2131230746 to 748 and their _description
   * forms take 749 to 751, so each description is its label plus three; for example
   * seconds_label_description is 748 + 3 = 751.
   */
  public static final int hours_label = 2131230746;
  public static final int hours_label_description = 2131230749;
  public static final int image = 2131231297;
  public static final int image_browser = 2131230821;
  /**
   * impeach_1 to impeach_5 hold 2131231489 to 2131231493 and impeach_last holds 1494, so in this
   * group the field with suffix n holds 2131231488 + n; impeach_3, for example, is 2131231488 + 3
   * = 2131231491.
   */
  public static final int impeach_1 = 2131231489;
  public static final int impeach_2 = 2131231490;
  public static final int impeach_3 = 2131231491;
  public static final int impeach_4 = 2131231492;
  public static final int impeach_5 = 2131231493;
  public static final int impeach_last = 2131231494;
  public static final int import_fail = 2131231332;
  public static final int import_success = 2131231331;
  public static final int import_warning = 2131231334;
  public static final int imported = 2131231309;
  public static final int include = 2131230846;
  public static final int innerDisk = 2131230948;
  public static final int insert_new_password = 2131231351;
  public static final int insert_security_password = 2131231241;
  public static final int install_alipay = 2131230733;
  public static final int install_msp = 2131230732;
  public static final int intent_to_copy = 2131230930;
  public static final int intent_to_cut = 2131230931;
  public static final int isexit = 2131230847;
  public static final int item_is_selected = 2131230780;
  public static final int last_update = 2131231176;
  public static final int loading_more = 2131231078;
  public static final int location = 2131231196;
  public static final int location_not_found = 2131231201;
  public static final int lock = 2131231242;
  /**
   * lockpattern_recording_incorrect_too_short is 2131231497 and lockpattern_error 1498, one higher
   * though listed first; the four lockscreen_access_pattern_ fields then take 1499 to 1502 in the
   * order start, cleared, cell_added, detected.
   */
  public static final int lockpattern_error = 2131231498;
  public static final int lockpattern_recording_incorrect_too_short = 2131231497;
  public static final int lockscreen_access_pattern_cell_added = 2131231501;
  public static final int lockscreen_access_pattern_cleared = 2131231500;
  public static final int lockscreen_access_pattern_detected = 2131231502;
  public static final int lockscreen_access_pattern_start = 2131231499;
  public static final int logo = 2131231144;
  public static final int max_error = 2131230769;
  /**
   * The seventeen menu_ fields and the four sub_menu_ fields fill 2131230823 to 2131230843 with
   * one value each: menu_open 823 and menu_open_as 824 begin the run, sub_menu_txt,
   * sub_menu_audio, sub_menu_video and sub_menu_pic take 839 to 842, and menu_exit closes it at
   * 843. Above it come file 844, folder 845, include 846 and isexit 847.
   */
  public static final int menu_about_us = 2131230836;
  public static final int menu_copy_selected = 2131230829;
  public static final int menu_cut_selected = 2131230831;
  public static final int menu_delete_selected = 2131230828;
  public static final int menu_endoperating = 2131230825;
  public static final int menu_exit = 2131230843;
  public static final int menu_help = 2131230834;
  public static final int menu_mode_grid = 2131230838;
  public static final int menu_mode_list = 2131230837;
  public static final int menu_open = 2131230823;
  public static final int menu_open_as = 2131230824;
  public static final int menu_paste = 2131230830;
  public static final int menu_read_prop = 2131230832;
  public static final int menu_refresh = 2131230835;
  public static final int menu_rename = 2131230833;
  public static final int menu_select_all = 2131230826;
  public static final int menu_unselect_all = 2131230827;
  public static final int merge = 2131231301;
  public static final int min_error = 2131230768;
  public static final int min_max_error = 2131230770;
  public static final int minute_picker_description = 2131230773;
  /**
   * minutes, at 2131231383, sits among the settings_ values between
   * settings_notification_snooze_delay at 1382 and settings_simple_calendar at 1384, far from
   * minutes_label at 747.
   */
  public static final int minutes = 2131231383;
  public static final int minutes_chapter_locked_text1 = 2131231076;
  public static final int minutes_label = 2131230747;
  public static final int minutes_label_description = 2131230750;
  public static final int month_c = 2131230765;
  public static final int month_name_format = 2131231000;
  public static final int monthly = 2131230796;
  /**
   * The four msg_alert_ fields, yes 2131230978, no 979, ok 980 and cancel 981, lie inside an
   * unbroken run of thirty msg_ fields from msg_login_title at 970 to msg_login_error at 999;
   * msg_register_title 971, msg_server_error 975, msg_saving 977 and the seven msg_userinfo_
   * fields at 985 to 991 belong to the same run.
   */
  public static final int msg_alert_cancel = 2131230981;
  public static final int msg_alert_no = 2131230979;
  public static final int msg_alert_ok = 2131230980;
  public static final int msg_alert_yes = 2131230978;
  public static final int msg_bulk_mode_scanned = 2131231143;
  public static final int msg_camera_framework_bug = 2131231103;
  public static final int msg_cancel_ask = 2131230983;
  public static final int msg_contactor_inviting = 2131231042;
  public static final int msg_contactor_searching = 2131231043;
  public static final int msg_content_nonull = 2131230976;
  public static final int msg_contractqa_needlegalentityname = 2131231026;
  public static final int msg_contractqa_notfinished = 2131231023;
  public static final int msg_delete_ask = 2131230982;
  public static final int msg_forward = 2131231014;
  public static final int msg_intent_failed = 2131231096;
  public static final int msg_load_audio_fail = 2131230993;
  public static final int msg_load_is_null = 2131230992;
  public static final int msg_loading = 2131231011;
  public static final int msg_login_account = 2131230973;
  public static final int msg_login_email_error = 2131230994;
  public static final int msg_login_email_null = 2131230995;
  public static final int msg_login_error = 2131230999;
  public static final int msg_login_fail = 2131230998;
  public static final int msg_login_password = 2131230972;
  public static final int msg_login_progress = 2131230974;
  public static final int msg_login_pwd_null = 2131230996;
  public static final int msg_login_success = 2131230997;
  public static final int msg_login_title = 2131230970;
  public static final int msg_register_title = 2131230971;
  public static final int msg_saving = 2131230977;
  public static final int msg_server_error = 2131230975;
  public static final int msg_shairing = 2131231013;
  public static final int msg_tks_feedback = 2131230984;
  public static final int msg_userinfo_key_account = 2131230986;
  public static final int msg_userinfo_key_joinTime = 2131230988;
  public static final int msg_userinfo_key_name = 2131230987;
  public static final int msg_userinfo_key_type = 2131230989;
  public static final int msg_userinfo_key_type1 = 2131230990;
  public static final int msg_userinfo_key_type2 = 2131230991;
  public static final int msg_userinfo_title = 2131230985;
  /**
   * mune_1 to mune_4 hold 2131231464 to 2131231467 in suffix order, directly after ok at 1463 and
   * before getvalue at 1468 and selectedcountries at 1469.
   */
  public static final int mune_1 = 2131231464;
  public static final int mune_2 = 2131231465;
  public static final int mune_3 = 2131231466;
  public static final int mune_4 = 2131231467;
  public static final int music = 2131230959;
  public static final int music_browser = 2131230819;
  public static final int navigation_drawer_close = 2131231444;
  public static final int navigation_drawer_open = 2131231443;
  public static final int net_note = 2131231157;
  public static final int new_folder = 2131230853;
  public static final int newwork = 2131230852;
  public static final int new_update_available = 2131231261;
  /**
   * no holds 2131230849 and yes, the last field in the class, 2131230848; they are separate from
   * msg_alert_no and msg_alert_yes at 979 and 978, and from ok at 1463.
   */
  public static final int no = 2131230849;
  public static final int no_app_to_handle_intent = 2131231205;
  public static final int no_application_can_perform_this_action = 2131231295;
  public static final int no_categories_created = 2131231238;
  public static final int no_items_in_list = 2131231249;
  public static final int no_reminder_set = 2131231268;
  public static final int no_results_found = 2131230802;
  public static final int no_tags_created = 2131231237;
  public static final int nofileti = 2131231203;
  /**
   * not_allow_to_exit is 2131230953; with usbDisk 947, innerDisk 948, sdcard 949, simsdcard 950,
   * ext_sd 951 and topPath 952 before it and disc_size 954, disc_capacity 955 after it, these
   * fields form one run, which continues through binding 956 up to activity_not_found at 962.
   */
  public static final int not_allow_to_exit = 2131230953;
  public static final int not_expired = 2131231290;
  public static final int not_now = 2131231263;
  public static final int not_set = 2131231302;
  public static final int not_updated_yet = 2131231007;
  /**
   * The note_ fields are spread widely: note_trashed at 2131231168 and note_untrashed at 1169 sit
   * beside trash and untrash, note_deleted at 1172 beside delete, while note_net is 1012 and
   * note_reminder_symbol 1442. A field's prefix does not place it in any range.
   */
  public static final int note = 2131231183;
  public static final int note_archived = 2131231181;
  public static final int note_deleted = 2131231172;
  public static final int note_net = 2131231012;
  public static final int note_reminder_symbol = 2131231442;
  public static final int note_thumbnail = 2131231441;
  public static final int note_trashed = 2131231168;
  public static final int note_unarchived = 2131231182;
  public static final int note_untrashed = 2131231169;
  public static final int note_updated = 2131231178;
  public static final int notes = 2131231284;
  public static final int notes_categorized_as = 2131231240;
  public static final int notes_category_removed = 2131231239;
  /**
   * number_picker_minus_label 2131230757, number_picker_seperator 758, number_delete 759 and
   * number_picker_plus_minus 760 are consecutive but listed in another order; timer_delete at 752
   * and the time_picker_ fields at 753 to 756 lead straight into them.
   */
  public static final int number_delete = 2131230759;
  public static final int numbers_radius_multiplier_inner = 2131230739;
  public static final int numbers_radius_multiplier_normal = 2131230738;
  public static final int numbers_radius_multiplier_outer = 2131230740;
  public static final int number_picker_minus_label = 2131230757;
  public static final int number_picker_plus_minus = 2131230760;
  public static final int number_picker_seperator = 2131230758;
  public static final int oa_browser = 2131230818;
  public static final int ok = 2131231463;
  public static final int online_manual = 2131231306;
  public static final int opacity = 2131231270;
  public static final int open = 2131231293;
  public static final int openbluetooth_content = 2131231462;
  public static final int openbluetooth_title = 2131231461;
  public static final int operating_background = 2131230928;
  public static final int operating_background_complete = 2131230929;
  /**
   * The five operation_ fields take 2131230890 to 2131230894 in the order cover, jump, append2,
   * doitassame, cancel, not the order listed here.
   */
  public static final int operation_append2 = 2131230892;
  public static final int operation_cancel = 2131230894;
  public static final int operation_cover = 2131230890;
  public static final int operation_doitassame = 2131230893;
  public static final int operation_jump = 2131230891;
  public static final int palestine_display_name = 2131230803;
  public static final int password_forgot = 2131231394;
  public static final int password_not_set = 2131231396;
  public static final int password_successfully_changed = 2131231353;
  public static final int password_successfully_removed = 2131231354;
  public static final int paypal = 2131231150;
  public static final int paypal_url = 2131231151;
  public static final int picker_cancel = 2131230744;
  public static final int picker_set = 2131230745;
  public static final int picture = 2131230961;
  /**
   * popup_grid 2131230942, popup_list_by_name 943, popup_list_by_size 944,
   * popup_list_by_updateTime 945 and popup_show_capacity 946 are consecutive and, unlike most
   * groups here, declared in the same order as their values.
   */
  public static final int popup_grid = 2131230942;
  public static final int popup_list_by_name = 2131230943;
  public static final int popup_list_by_size = 2131230944;
  public static final int popup_list_by_updateTime = 2131230945;
  public static final int popup_show_capacity = 2131230946;
  /**
   * The 39 preferences_ fields are declared in strictly ascending order, from
   * preferences_actions_title at 2131231104 to preferences_vibrate_title at 2131231142, each
   * exactly one above the field before it; preferences_decode_QR_title, the fourteenth, is
   * 2131231104 + 13 = 2131231117. Nothing in the class relies on that pattern, so a new value
   * placed here need not follow it.
   */
  public static final int preferences_actions_title = 2131231104;
  public static final int preferences_auto_focus_title = 2131231105;
  public static final int preferences_auto_open_web_title = 2131231106;
  public static final int preferences_bulk_mode_summary = 2131231107;
  public static final int preferences_bulk_mode_title = 2131231108;
  public static final int preferences_copy_to_clipboard_title = 2131231109;
  public static final int preferences_custom_product_search_summary = 2131231110;
  public static final int preferences_custom_product_search_title = 2131231111;
  public static final int preferences_decode_1D_industrial_title = 2131231112;
  public static final int preferences_decode_1D_product_title = 2131231113;
  public static final int preferences_decode_Aztec_title = 2131231114;
  public static final int preferences_decode_Data_Matrix_title = 2131231115;
  public static final int preferences_decode_PDF417_title = 2131231116;
  public static final int preferences_decode_QR_title = 2131231117;
  public static final int preferences_device_bug_workarounds_title = 2131231118;
  public static final int preferences_disable_barcode_scene_mode_title = 2131231119;
  public static final int preferences_disable_continuous_focus_summary = 2131231120;
  public static final int preferences_disable_continuous_focus_title = 2131231121;
  public static final int preferences_disable_exposure_title = 2131231122;
  public static final int preferences_disable_metering_title = 2131231123;
  public static final int preferences_front_light_auto = 2131231124;
  public static final int preferences_front_light_off = 2131231125;
  public static final int preferences_front_light_on = 2131231126;
  public static final int preferences_front_light_summary = 2131231127;
  public static final int preferences_front_light_title = 2131231128;
  public static final int preferences_general_title = 2131231129;
  public static final int preferences_invert_scan_summary = 2131231130;
  public static final int preferences_invert_scan_title = 2131231131;
  public static final int preferences_name = 2131231132;
  public static final int preferences_orientation_title = 2131231133;
  public static final int preferences_play_beep_title = 2131231134;
  public static final int preferences_remember_duplicates_summary = 2131231135;
  public static final int preferences_remember_duplicates_title = 2131231136;
  public static final int preferences_result_title = 2131231137;
  public static final int preferences_scanning_title = 2131231138;
  public static final int preferences_search_country = 2131231139;
  public static final int preferences_supplemental_summary = 2131231140;
  public static final int preferences_supplemental_title = 2131231141;
  public static final int preferences_vibrate_title = 2131231142;
  public static final int proceed = 2131231275;
  public static final int processing = 2131230726;
  public static final int pull_to_refresh = 2131231004;
  /**
   * The six pull_to_refresh_ labels occupy 2131230963 to 2131230968 in the order pull, release,
   * refreshing, then the same three for from_bottom; the field named just pull_to_refresh is
   * separate at 1004, with release_to_refresh at 1005 and refreshing at 1006 after it.
   */
  public static final int pull_to_refresh_from_bottom_pull_label = 2131230966;
  public static final int pull_to_refresh_from_bottom_refreshing_label = 2131230968;
  public static final int pull_to_refresh_from_bottom_release_label = 2131230967;
  public static final int pull_to_refresh_pull_label = 2131230963;
  public static final int pull_to_refresh_refreshing_label = 2131230965;
  public static final int pull_to_refresh_release_label = 2131230964;
  public static final int pushbullet = 2131231197;
  /**
   * radial_numbers_typeface 2131230784, sans_serif 785 and day_of_week_label_typeface 786 are
   * consecutive though declared far apart.
   */
  public static final int radial_numbers_typeface = 2131230784;
  public static final int record = 2131231202;
  public static final int recurrence_end_continously = 2131230790;
  public static final int recurrence_end_count_label = 2131230793;
  public static final int recurrence_end_date = 2131230792;
  public static final int recurrence_end_date_label = 2131230791;
  public static final int recurrence_month_pattern_by_day = 2131230787;
  public static final int redo = 2131230731;
  public static final int refresh = 2131230725;
  public static final int refreshing = 2131231006;
  public static final int release_to_refresh = 2131231005;
  public static final int reminder = 2131231439;
  public static final int reminders = 2131231289;
  public static final int remove_category = 2131231236;
  public static final int remove_checklist = 2131231254;
  public static final int remove_location = 2131231198;
  public static final int remove_reminder = 2131231199;
  public static final int rename = 2131230932;
  public static final int reset_all_data_confirmation = 2131231320;
  /**
   * The eleven result_ fields run from result_address_book at 2131231085 to result_wifi at
   * 2131231095, one per step and in declaration order, so result_text, the ninth, is 2131231085 +
   * 8 = 2131231093.
   */
  public static final int result_address_book = 2131231085;
  public static final int result_calendar = 2131231086;
  public static final int result_email_address = 2131231087;
  public static final int result_geo = 2131231088;
  public static final int result_isbn = 2131231089;
  public static final int result_product = 2131231090;
  public static final int result_sms = 2131231091;
  public static final int result_tel = 2131231092;
  public static final int result_text = 2131231093;
  public static final int result_uri = 2131231094;
  public static final int result_wifi = 2131231095;
  public static final int sans_serif = 2131230785;
  public static final int saturation = 2131231269;
  public static final int save = 2131231163;
  public static final int save_label = 2131230789;
  public static final int save_note_to_lock_it = 2131231243;
  public static final int save_note_to_unlock_it = 2131231244;
  public static final int scanning = 2131230851;
  public static final int sdcard = 2131230949;
  public static final int search = 2131231160;
  public static final int search_hint = 2131231161;
  public static final int search_location = 2131231313;
  public static final int searchview_description_clear = 2131230801;
  public static final int seconds_label = 2131230748;
  public static final int seconds_label_description = 2131230751;
  public static final int select_all = 2131231312;
  public static final int select_day = 2131230778;
  public static final int selectedcountries = 2131231469;
  public static final int select_hours = 2131230774;
  public static final int select_minutes = 2131230775;
  public static final int select_sorting_column = 2131231187;
  public static final int select_tags = 2131231219;
  public static final int select_year = 2131230779;
  public static final int selection_radius_multiplier = 2131230736;
  public static final int send_choceimg = 2131231488;
  public static final int send_deail = 2131231447;
  public static final int send_file = 2131231456;
  public static final int send_qx = 2131231487;
  public static final int sendwifi = 2131231484;
  /**
   * settings holds 2131231316 and settings_about 1317; the other settings_ fields lie between
   * settings_category_other at 1318 and settings_auto_location_summary at 1413, often out of
   * declaration order. A summary usually sits right after its field, as settings_swipe_to_trash at
   * 1405 with _summary_1 at 1406 and _summary_2 at 1407, but settings_backup at 1346 has its
   * summary at 1358.
   */
  public static final int settings = 2131231316;
  public static final int settings_about = 2131231317;
  public static final int settings_answer_not_matching = 2131231395;
  public static final int settings_auto_location = 2131231412;
  public static final int settings_auto_location_summary = 2131231413;
  public static final int settings_backup = 2131231346;
  public static final int settings_backup_summary = 2131231358;
  public static final int settings_beta = 2131231372;
  public static final int settings_beta_summary = 2131231373;
  public static final int settings_category_about = 2131231371;
  public static final int settings_category_behaviors = 2131231404;
  public static final int settings_category_beta = 2131231370;
  public static final int settings_category_data = 2131231345;
  public static final int settings_category_gestures = 2131231336;
  public static final int settings_category_interface = 2131231338;
  public static final int settings_category_notifications = 2131231340;
  public static final int settings_category_other = 2131231318;
  public static final int settings_category_preferences = 2131231369;
  public static final int settings_changelog = 2131231342;
  public static final int settings_checked_items_behavior = 2131231367;
  public static final int settings_checked_items_behavior_summary = 2131231368;
  public static final int settings_choose_language = 2131231376;
  public static final int settings_enable_animations = 2131231339;
  public static final int settings_enable_animations_summary = 2131231361;
  public static final int settings_enable_editor_links = 2131231343;
  public static final int settings_enable_editor_links_summary = 2131231363;
  public static final int settings_enable_swype = 2131231337;
  public static final int settings_enable_tag_marker = 2131231357;
  public static final int settings_enable_tag_marker_full = 2131231378;
  public static final int settings_enable_tag_marker_full_list_only = 2131231380;
  public static final int settings_enable_tag_marker_full_list_only_summary = 2131231381;
  public static final int settings_enable_tag_marker_full_summary = 2131231379;
  public static final int settings_enable_tag_marker_summary = 2131231362;
  public static final int settings_enable_vibration = 2131231341;
  public static final int settings_export = 2131231323;
  public static final int settings_import = 2131231324;
  public static final int settings_import_from_springpad = 2131231325;
  public static final int settings_import_from_springpad_summary = 2131231326;
  public static final int settings_included = 2131231389;
  public static final int settings_instant_search = 2131231400;
  public static final int settings_max_video_size = 2131231344;
  public static final int settings_max_video_size_summary = 2131231359;
  public static final int settings_navdrawer_on_exit = 2131231401;
  public static final int settings_navdrawer_on_exit_summary = 2131231402;
  public static final int settings_notification_ringtone = 2131231377;
  public static final int settings_notification_snooze_delay = 2131231382;
  public static final int settings_password = 2131231347;
  public static final int settings_password_access = 2131231348;
  public static final int settings_password_answer = 2131231392;
  public static final int settings_password_answer_check = 2131231393;
  public static final int settings_password_instructions = 2131231349;
  public static final int settings_password_not_matching = 2131231350;
  public static final int settings_password_question = 2131231391;
  public static final int settings_password_question_instructions = 2131231390;
  public static final int settings_password_summary = 2131231360;
  public static final int settings_reset_all_data = 2131231319;
  public static final int settings_show_category_count = 2131231410;
  public static final int settings_show_category_count_summary = 2131231411;
  public static final int settings_show_uncategorized = 2131231408;
  public static final int settings_show_uncategorized_summary = 2131231409;
  public static final int settings_simple_calendar = 2131231384;
  public static final int settings_simple_calendar_summary = 2131231385;
  public static final int settings_swipe_to_trash = 2131231405;
  public static final int settings_swipe_to_trash_summary_1 = 2131231406;
  public static final int settings_swipe_to_trash_summary_2 = 2131231407;
  public static final int settings_sync_drive = 2131231327;
  public static final int settings_sync_drive_summary = 2131231328;
  public static final int settings_sync_import_export = 2131231322;
  public static final int settings_text_size = 2131231403;
  public static final int settings_tour_show_again = 2131231386;
  public static final int settings_tour_show_again_summary = 2131231387;
  /**
   * share holds 2131231164, between save at 1163 and undo at 1165. share_info, share_down,
   * share_bluet and share_wifihot take 1457 to 1460 in an order unlike their listing, while
   * share_action_providers and share_action_providers_content sit at 1001 and 1002.
   */
  public static final int share = 2131231164;
  public static final int share_action_providers = 2131231001;
  public static final int share_action_providers_content = 2131231002;
  public static final int shared_content_sign = 2131231185;
  public static final int share_bluet = 2131231459;
  public static final int share_down = 2131231458;
  public static final int share_info = 2131231457;
  public static final int share_message_chooser = 2131231184;
  public static final int share_wifihot = 2131231460;
  public static final int sharehot_friend = 2131231450;
  public static final int shortcut_added = 2131231279;
  public static final int shortcut_note_deleted = 2131231280;
  public static final int show_thumbnails = 2131231285;
  public static final int simsdcard = 2131230950;
  public static final int sketch = 2131231257;
  public static final int snooze = 2131231272;
  public static final int sort = 2131231186;
  public static final int stop = 2131231204;
  public static final int storage_not_available = 2131231206;
  public static final int store_minutes_chapter = 2131231072;
  public static final int store_qun_doc = 2131231073;
  public static final int stroke = 2131231266;
  public static final int stroke_size = 2131231440;
  public static final int sub_menu_audio = 2131230840;
  public static final int sub_menu_pic = 2131230842;
  public static final int sub_menu_txt = 2131230839;
  public static final int sub_menu_video = 2131230841;
  public static final int switch_off = 2131230799;
  public static final int switch_on = 2131230798;
  public static final int synchronize = 2131231310;
  public static final int tag = 2131231216;
  public static final int tags = 2131231217;
  public static final int tags_added = 2131231307;
  public static final int talk = 2131231504;
  public static final int tap_to_undo = 2131231188;
  public static final int text_size_multiplier_inner = 2131230742;
  public static final int text_size_multiplier_normal = 2131230741;
  public static final int text_size_multiplier_outer = 2131230743;
  /**
   * textconnet_1 to textconnet_8 hold 2131231470 to 2131231477 in suffix order and textconnet_fail
   * holds 1478; textwifitishi1 to textwifitishi4 continue at 1479 to 1482, so textwifitishi3 is
   * 2131231478 + 3 = 2131231481. The run goes on through wificonc 1483, sendwifi 1484, acceptwifi
   * 1485, feel_send 1486, send_qx 1487 and send_choceimg 1488 up to impeach_1 at 1489.
   */
  public static final int textconnet_1 = 2131231470;
  public static final int textconnet_2 = 2131231471;
  public static final int textconnet_3 = 2131231472;
  public static final int textconnet_4 = 2131231473;
  public static final int textconnet_5 = 2131231474;
  public static final int textconnet_6 = 2131231475;
  public static final int textconnet_7 = 2131231476;
  public static final int textconnet_8 = 2131231477;
  public static final int textconnet_fail = 2131231478;
  public static final int textwifitishi1 = 2131231479;
  public static final int textwifitishi2 = 2131231480;
  public static final int textwifitishi3 = 2131231481;
  public static final int textwifitishi4 = 2131231482;
  public static final int time_error = 2131231010;
  /**
   * time_picker_00_label 2131230755 and time_picker_30_label 756 come after time_picker_ampm_label
   * 753 and time_picker_time_seperator 754 in value, the reverse of their listing here.
   */
  public static final int time_picker_00_label = 2131230755;
  public static final int time_picker_30_label = 2131230756;
  public static final int time_picker_ampm_label = 2131230753;
  public static final int time_picker_time_seperator = 2131230754;
  public static final int time_placeholder = 2131230782;
  public static final int time_separator = 2131230783;
  public static final int timer_delete = 2131230752;
  /**
   * The ten tip_ fields fill 2131230918 to 2131230927: filetype 918, filepath 919, include 920,
   * filesize 921, createdate 922, modifydate 923, canwrite 924, canread 925, ishide 926 and
   * version 927. Name order puts tip_canread first although it is the eighth value.
   */
  public static final int tip_canread = 2131230925;
  public static final int tip_canwrite = 2131230924;
  public static final int tip_createdate = 2131230922;
  public static final int tip_filepath = 2131230919;
  public static final int tip_filesize = 2131230921;
  public static final int tip_filetype = 2131230918;
  public static final int tip_include = 2131230920;
  public static final int tip_ishide = 2131230926;
  public static final int tip_modifydate = 2131230923;
  public static final int tip_version = 2131230927;
  public static final int title = 2131231158;
  public static final int title_activity_about = 2131231247;
  public static final int title_activity_category = 2131231232;
  public static final int title_activity_list = 2131231159;
  public static final int title_activity_password = 2131231246;
  public static final int title_activity_sketch = 2131231264;
  /**
   * Nine title_ fields fill 2131230908 to 2131230916, from title_has_same_file at 908 through
   * copying 909, deleting 910, read_property 911, comfir_delete 912, rename 913, menutitle 914 and
   * newFolder 915 to title_in_the_top at 916. Other title_ fields, such as title_activity_list at
   * 1159 or title_template_introduce at 1018, fall outside that run.
   */
  public static final int title_comfir_delete = 2131230912;
  public static final int title_copying = 2131230909;
  public static final int title_deleting = 2131230910;
  public static final int title_has_same_file = 2131230908;
  public static final int title_in_the_top = 2131230916;
  public static final int title_item_list = 2131231155;
  public static final int title_menutitle = 2131230914;
  public static final int title_newFolder = 2131230915;
  public static final int title_read_property = 2131230911;
  public static final int title_rename = 2131230913;
  public static final int title_template_introduce = 2131231018;
  /**
   * The 36 toast_ fields hold each value from 2131230854 to 2131230889 once, from
   * toast_file_invalname at 854 to toast_paste_not_allowed at 889. Some names differ by very
   * little yet map to different numbers: toast_please_wait is 860 and toast_please_waite 886,
   * toast_file_rename_succeed is 859 and toast_rename_succeed 868, so a reference must use the
   * exact spelling of the intended field.
   */
  public static final int toast_can_not_find_a_suitable_program_to_open_this_file = 2131230865;
  public static final int toast_cant_cover = 2131230883;
  public static final int toast_cont_move_in_same_folder = 2131230874;
  public static final int toast_cont_open_file = 2131230864;
  public static final int toast_delete_complete = 2131230877;
  public static final int toast_file_has_exist = 2131230856;
  public static final int toast_file_invalname = 2131230854;
  public static final int toast_file_new_succeed = 2131230857;
  public static final int toast_file_not_find = 2131230870;
  public static final int toast_file_rename_succeed = 2131230859;
  public static final int toast_filesystem_readonly = 2131230855;
  public static final int toast_folder_limit = 2131230873;
  public static final int toast_getfilenumber_error = 2131230888;
  public static final int toast_getsize_error = 2131230887;
  public static final int toast_innerDisk_error = 2131230880;
  public static final int toast_inval_filename = 2131230867;
  public static final int toast_multi_operating = 2131230876;
  public static final int toast_new_folder_succeed = 2131230871;
  public static final int toast_no_file_to_paste = 2131230884;
  public static final int toast_no_space_left = 2131230885;
  public static final int toast_open_not_support = 2131230861;
  public static final int toast_operation_canceled = 2131230875;
  public static final int toast_operation_failed = 2131230866;
  public static final int toast_operation_failed_sdcard_error = 2131230881;
  public static final int toast_paste_complete = 2131230878;
  public static final int toast_paste_not_allowed = 2131230889;
  public static final int toast_please_wait = 2131230860;
  public static final int toast_please_waite = 2131230886;
  public static final int toast_press_one_more_to_exit = 2131230863;
  public static final int toast_read_only_file_system = 2131230869;
  public static final int toast_rename_not_support = 2131230862;
  public static final int toast_rename_or_new_folder_failed_folder_exist = 2131230872;
  public static final int toast_rename_succeed = 2131230868;
  public static final int toast_sdcard_error = 2131230879;
  public static final int toast_unknow = 2131230858;
  public static final int toast_usbdisk_error = 2131230882;
  public static final int today = 2131231292;
  public static final int topPath = 2131230952;
  /**
   * The 23 tour_ fields fill 2131231414 to 2131231436, tour_request_start taking 1414. In every
   * title and detail pair the title is odd and the detail is the title plus one:
   * tour_listactivity_intro_title is 1415 with its detail at 1416, tour_detailactivity_save_title
   * is 1433 with its detail at 1434, and the tour_listactivity_final_ pair closes the run at 1435
   * and 1436.
   */
  public static final int tour_detailactivity_action_detail = 2131231426;
  public static final int tour_detailactivity_action_title = 2131231425;
  public static final int tour_detailactivity_attachment_detail = 2131231424;
  public static final int tour_detailactivity_attachment_title = 2131231423;
  public static final int tour_detailactivity_links_detail = 2131231430;
  public static final int tour_detailactivity_links_title = 2131231429;
  public static final int tour_detailactivity_reminder_detail = 2131231428;
  public static final int tour_detailactivity_reminder_title = 2131231427;
  public static final int tour_detailactivity_save_detail = 2131231434;
  public static final int tour_detailactivity_save_title = 2131231433;
  public static final int tour_detailactivity_swipe_detail = 2131231432;
  public static final int tour_detailactivity_swipe_title = 2131231431;
  public static final int tour_listactivity_actions_detail = 2131231418;
  public static final int tour_listactivity_actions_title = 2131231417;
  public static final int tour_listactivity_final_detail = 2131231436;
  public static final int tour_listactivity_final_title = 2131231435;
  public static final int tour_listactivity_home_detail = 2131231420;
  public static final int tour_listactivity_home_title = 2131231419;
  public static final int tour_listactivity_intro_detail = 2131231416;
  public static final int tour_listactivity_intro_title = 2131231415;
  public static final int tour_listactivity_tag_detail = 2131231422;
  public static final int tour_listactivity_tag_title = 2131231421;
  public static final int tour_request_start = 2131231414;
  /**
   * trash 2131231166, trashed 1167, note_trashed 1168, note_untrashed 1169, untrash 1170, delete
   * 1171, note_deleted 1172, archive 1173 and unarchive 1174 form one consecutive run though their
   * fields are spread across the listing by name.
   */
  public static final int trash = 2131231166;
  public static final int trashed = 2131231167;
  public static final int try_again = 2131231495;
  public static final int txt_contractqa_newcounterparty = 2131231025;
  public static final int txt_contractqa_newlegalentity = 2131231024;
  public static final int txt_contractqa_selectcp = 2131231022;
  public static final int unarchive = 2131231174;
  public static final int undo = 2131231165;
  public static final int unlock = 2131231245;
  public static final int untrash = 2131231170;
  public static final int update = 2131231262;
  /**
   * updated_at 2131231008 and updated_just_now 1009 follow not_updated_yet at 1007 and precede
   * time_error 1010, msg_loading 1011, note_net 1012, msg_shairing 1013 and msg_forward 1014, the
   * last value before button_contractqa_create at 1015.
   */
  public static final int updated_at = 2131231008;
  public static final int updated_just_now = 2131231009;
  public static final int usbDisk = 2131230947;
  public static final int use_current_location = 2131231314;
  public static final int user_info = 2131231446;
  public static final int video = 2131230960;
  public static final int video_browser = 2131230820;
  public static final int widget_list_description = 2131231283;
  public static final int widget_simple_description = 2131231282;
  /**
   * wifi_changing_network is 2131231083, far below wifi_hot at 1445 and wifi_hostry at 1448;
   * user_info 1446 and send_deail 1447 sit between those two, with comm_friend 1449 and
   * sharehot_friend 1450 after them.
   */
  public static final int wifi_changing_network = 2131231083;
  public static final int wifi_hostry = 2131231448;
  public static final int wifi_hot = 2131231445;
  public static final int wificonc = 2131231483;
  public static final int working = 2131231308;
  public static final int wrong_answer = 2131231397;
  public static final int wrong_password = 2131231355;
  /**
   * year_c 2131230767 and year_picker_description 777 are ten apart. The picker descriptions for
   * hour and minute and the select_hours and select_minutes fields take 772 to 775,
   * day_picker_description is 776, and select_day and select_year follow at 778 and 779.
   */
  public static final int year_c = 2131230767;
  public static final int year_picker_description = 2131230777;
  public static final int yearly_plain = 2131230797;
  /**
   * yes closes the declarations but not the value range: at 2131230848 it is lower than most
   * fields in the class, and the largest value, 2131231504, belongs to talk.
   */
  public static final int yes = 2131230848;
}
