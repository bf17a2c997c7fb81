/*
 * Holds a fixed table of named int constants that other code reads by field reference; nothing
 * here computes anything or keeps state at run time. Every field is static final with a constant
 * initializer, so the Java compiler copies each value into any class that reads it. A class
 * compiled against an older copy of this table therefore keeps the old number until it is rebuilt.
 * All values share the upper 16 bits 0x7f06 and rise down the list, with the lower 16 bits telling
 * entries apart.
 */
package quick.com.jsbridge;

/**
 * Declared final, with only a private constructor, so it can be neither subclassed nor
 * instantiated from outside and serves purely as a namespace; read a field as R$dimen.name. With
 * no methods and no mutable fields, every thread sees the same values once the class is
 * initialized.
 */
public final class R$dimen {
    /**
     * The lower 16 bits are zero here, the lowest value in the table: 0x7f060000 is 2131099648 in
     * decimal (127 × 16777216 + 6 × 65536). Each later entry is this base plus its lower half, so
     * each fits in a signed int.
     */
    public static final int __picker_item_camera_size = 0x7f060000;
    public static final int __picker_item_directory_height = 0x7f060001;
    public static final int __picker_item_photo_size = 0x7f060002;
    /**
     * The mixed case is part of the identifier, and Java names are case-sensitive; a reference
     * must spell it exactly as __picker_iwf_actionBarSize or it will not compile.
     */
    public static final int __picker_iwf_actionBarSize = 0x7f060003;
    public static final int abc_action_bar_content_inset_material = 0x7f060004;
    public static final int abc_action_bar_content_inset_with_nav = 0x7f060005;
    /**
     * Worked example of the layout: 0x7f060006 minus the base 0x7f060000 leaves 6, so this entry's
     * lower half is 6, two above abc_action_bar_content_inset_material at 4.
     */
    public static final int abc_action_bar_default_height_material = 0x7f060006;
    public static final int abc_action_bar_default_padding_end_material = 0x7f060007;
    public static final int abc_action_bar_default_padding_start_material = 0x7f060008;
    public static final int abc_action_bar_elevation_material = 0x7f060009;
    public static final int abc_action_bar_icon_vertical_padding_material = 0x7f06000a;
    public static final int abc_action_bar_overflow_padding_end_material = 0x7f06000b;
    public static final int abc_action_bar_overflow_padding_start_material = 0x7f06000c;
    public static final int abc_action_bar_stacked_max_height = 0x7f06000d;
    public static final int abc_action_bar_stacked_tab_max_width = 0x7f06000e;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f06000f;
    public static final int abc_action_bar_subtitle_top_margin_material = 0x7f060010;
    public static final int abc_action_button_min_height_material = 0x7f060011;
    public static final int abc_action_button_min_width_material = 0x7f060012;
    public static final int abc_action_button_min_width_overflow_material = 0x7f060013;
    /**
     * These fields have no lookup method of their own; code uses the int directly, for example
     * passing it to another API or comparing it with ==, because no object wrapper exists to call
     * equals on.
     */
    public static final int abc_alert_dialog_button_bar_height = 0x7f060014;
    public static final int abc_alert_dialog_button_dimen = 0x7f060015;
    public static final int abc_button_inset_horizontal_material = 0x7f060016;
    public static final int abc_button_inset_vertical_material = 0x7f060017;
    public static final int abc_button_padding_horizontal_material = 0x7f060018;
    public static final int abc_button_padding_vertical_material = 0x7f060019;
    public static final int abc_cascading_menus_min_smallest_width = 0x7f06001a;
    public static final int abc_config_prefDialogWidth = 0x7f06001b;
    public static final int abc_control_corner_material = 0x7f06001c;
    public static final int abc_control_inset_material = 0x7f06001d;
    public static final int abc_control_padding_material = 0x7f06001e;
    /**
     * Being compile-time constants, these fields may be used as case labels in a switch statement;
     * such a switch relies on every label having a distinct value, and no two fields in this table
     * share one.
     */
    public static final int abc_dialog_corner_radius_material = 0x7f06001f;
    public static final int abc_dialog_fixed_height_major = 0x7f060020;
    public static final int abc_dialog_fixed_height_minor = 0x7f060021;
    public static final int abc_dialog_fixed_width_major = 0x7f060022;
    public static final int abc_dialog_fixed_width_minor = 0x7f060023;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 0x7f060024;
    public static final int abc_dialog_list_padding_top_no_title = 0x7f060025;
    public static final int abc_dialog_min_width_major = 0x7f060026;
    public static final int abc_dialog_min_width_minor = 0x7f060027;
    public static final int abc_dialog_padding_material = 0x7f060028;
    public static final int abc_dialog_padding_top_material = 0x7f060029;
    public static final int abc_dialog_title_divider_material = 0x7f06002a;
    /**
     * The name says alpha while the class groups dimension names; go by the value and its use
     * site, not the name, when deciding what this entry means.
     */
    public static final int abc_disabled_alpha_material_dark = 0x7f06002b;
    public static final int abc_disabled_alpha_material_light = 0x7f06002c;
    public static final int abc_dropdownitem_icon_width = 0x7f06002d;
    public static final int abc_dropdownitem_text_padding_left = 0x7f06002e;
    public static final int abc_dropdownitem_text_padding_right = 0x7f06002f;
    public static final int abc_edit_text_inset_bottom_material = 0x7f060030;
    public static final int abc_edit_text_inset_horizontal_material = 0x7f060031;
    public static final int abc_edit_text_inset_top_material = 0x7f060032;
    public static final int abc_floating_window_z = 0x7f060033;
    public static final int abc_list_item_height_large_material = 0x7f060034;
    public static final int abc_list_item_height_material = 0x7f060035;
    public static final int abc_list_item_height_small_material = 0x7f060036;
    public static final int abc_list_item_padding_horizontal_material = 0x7f060037;
    public static final int abc_panel_menu_list_width = 0x7f060038;
    public static final int abc_progress_bar_height_material = 0x7f060039;
    public static final int abc_search_view_preferred_height = 0x7f06003a;
    public static final int abc_search_view_preferred_width = 0x7f06003b;
    public static final int abc_seekbar_track_background_height_material = 0x7f06003c;
    public static final int abc_seekbar_track_progress_height_material = 0x7f06003d;
    public static final int abc_select_dialog_padding_start_material = 0x7f06003e;
    public static final int abc_switch_padding = 0x7f06003f;
    /**
     * The text size entries from here on run in steps of exactly one, from 0x7f060040 to
     * 0x7f060051, so within this run the lower half grows by one per line.
     */
    public static final int abc_text_size_body_1_material = 0x7f060040;
    public static final int abc_text_size_body_2_material = 0x7f060041;
    public static final int abc_text_size_button_material = 0x7f060042;
    public static final int abc_text_size_caption_material = 0x7f060043;
    public static final int abc_text_size_display_1_material = 0x7f060044;
    public static final int abc_text_size_display_2_material = 0x7f060045;
    public static final int abc_text_size_display_3_material = 0x7f060046;
    public static final int abc_text_size_display_4_material = 0x7f060047;
    public static final int abc_text_size_headline_material = 0x7f060048;
    public static final int abc_text_size_large_material = 0x7f060049;
    public static final int abc_text_size_medium_material = 0x7f06004a;
    public static final int abc_text_size_menu_header_material = 0x7f06004b;
    public static final int abc_text_size_menu_material = 0x7f06004c;
    public static final int abc_text_size_small_material = 0x7f06004d;
    public static final int abc_text_size_subhead_material = 0x7f06004e;
    public static final int abc_text_size_subtitle_material_toolbar = 0x7f06004f;
    public static final int abc_text_size_title_material = 0x7f060050;
    public static final int abc_text_size_title_material_toolbar = 0x7f060051;
    /**
     * The value jumps here from 0x7f060051 on the line above to 0x7f060054, a step of 3, so
     * entries are not always consecutive; never derive one constant by adding to its neighbour,
     * always name the field.
     */
    public static final int action_bar_size = 0x7f060054;
    /**
     * Another step larger than one: 0x7f060054 to 0x7f060057. Ordering by value still matches
     * ordering down the list, which is the only relation between neighbours the table keeps.
     */
    public static final int appcompat_dialog_background_inset = 0x7f060057;
    public static final int cardview_compat_inset_shadow = 0x7f060058;
    public static final int cardview_default_elevation = 0x7f060059;
    public static final int cardview_default_radius = 0x7f06005a;
    public static final int compat_button_inset_horizontal_material = 0x7f06005b;
    public static final int compat_button_inset_vertical_material = 0x7f06005c;
    public static final int compat_button_padding_horizontal_material = 0x7f06005d;
    public static final int compat_button_padding_vertical_material = 0x7f06005e;
    public static final int compat_control_corner_material = 0x7f06005f;
    public static final int compat_notification_large_icon_max_height = 0x7f060060;
    public static final int compat_notification_large_icon_max_width = 0x7f060061;
    /**
     * Follows 0x7f060061 with 0x7f060065, a step of 4, so the lower half of this entry is 0x65,
     * that is 101.
     */
    public static final int default_dimension = 0x7f060065;
    /**
     * Steps from 0x65 to 0x71, a difference of 12; the design entries below then run consecutively
     * up to 0x7f0600a0.
     */
    public static final int design_appbar_elevation = 0x7f060071;
    public static final int design_bottom_navigation_active_item_max_width = 0x7f060072;
    public static final int design_bottom_navigation_active_item_min_width = 0x7f060073;
    public static final int design_bottom_navigation_active_text_size = 0x7f060074;
    public static final int design_bottom_navigation_elevation = 0x7f060075;
    public static final int design_bottom_navigation_height = 0x7f060076;
    public static final int design_bottom_navigation_icon_size = 0x7f060077;
    public static final int design_bottom_navigation_item_max_width = 0x7f060078;
    public static final int design_bottom_navigation_item_min_width = 0x7f060079;
    public static final int design_bottom_navigation_margin = 0x7f06007a;
    public static final int design_bottom_navigation_shadow_height = 0x7f06007b;
    public static final int design_bottom_navigation_text_size = 0x7f06007c;
    public static final int design_bottom_sheet_elevation = 0x7f06007d;
    public static final int design_bottom_sheet_modal_elevation = 0x7f06007e;
    public static final int design_bottom_sheet_peek_height_min = 0x7f06007f;
    public static final int design_fab_border_width = 0x7f060080;
    public static final int design_fab_elevation = 0x7f060081;
    public static final int design_fab_image_size = 0x7f060082;
    public static final int design_fab_size_mini = 0x7f060083;
    public static final int design_fab_size_normal = 0x7f060084;
    public static final int design_fab_translation_z_hovered_focused = 0x7f060085;
    public static final int design_fab_translation_z_pressed = 0x7f060086;
    public static final int design_navigation_elevation = 0x7f060087;
    public static final int design_navigation_icon_padding = 0x7f060088;
    public static final int design_navigation_icon_size = 0x7f060089;
    public static final int design_navigation_item_horizontal_padding = 0x7f06008a;
    public static final int design_navigation_item_icon_padding = 0x7f06008b;
    public static final int design_navigation_max_width = 0x7f06008c;
    public static final int design_navigation_padding_bottom = 0x7f06008d;
    public static final int design_navigation_separator_vertical_padding = 0x7f06008e;
    public static final int design_snackbar_action_inline_max_width = 0x7f06008f;
    public static final int design_snackbar_action_text_color_alpha = 0x7f060090;
    public static final int design_snackbar_background_corner_radius = 0x7f060091;
    public static final int design_snackbar_elevation = 0x7f060092;
    public static final int design_snackbar_extra_spacing_horizontal = 0x7f060093;
    public static final int design_snackbar_max_width = 0x7f060094;
    public static final int design_snackbar_min_width = 0x7f060095;
    public static final int design_snackbar_padding_horizontal = 0x7f060096;
    public static final int design_snackbar_padding_vertical = 0x7f060097;
    public static final int design_snackbar_padding_vertical_2lines = 0x7f060098;
    public static final int design_snackbar_text_size = 0x7f060099;
    public static final int design_tab_max_width = 0x7f06009a;
    public static final int design_tab_scrollable_min_width = 0x7f06009b;
    public static final int design_tab_text_size = 0x7f06009c;
    public static final int design_tab_text_size_2line = 0x7f06009d;
    /**
     * Renaming or removing any field breaks every reference to it at compile time, since callers
     * bind by name; changing only the number breaks nothing at compile time but leaves already
     * compiled callers holding the old value.
     */
    public static final int design_textinput_caption_translate_y = 0x7f06009e;
    public static final int disabled_alpha_material_dark = 0x7f06009f;
    public static final int disabled_alpha_material_light = 0x7f0600a0;
    /**
     * Steps from 0xa0 to 0xa3, then the next line steps again to 0xa6, so two short runs of
     * consecutive values sit side by side here.
     */
    public static final int elevation_height = 0x7f0600a3;
    public static final int fastscroll_default_thickness = 0x7f0600a6;
    public static final int fastscroll_margin = 0x7f0600a7;
    public static final int fastscroll_minimum_range = 0x7f0600a8;
    /**
     * The entries from here to frm_tab_height run consecutively from 0x7f0600a9 to 0x7f0600b8,
     * sixteen values in a row.
     */
    public static final int frm_edit_minheight = 0x7f0600a9;
    public static final int frm_list_icon_size = 0x7f0600aa;
    public static final int frm_list_item_height = 0x7f0600ab;
    public static final int frm_list_major_size = 0x7f0600ac;
    public static final int frm_list_minor_size = 0x7f0600ad;
    public static final int frm_nb_bg_height = 0x7f0600ae;
    public static final int frm_nb_ico_size = 0x7f0600af;
    public static final int frm_nb_ico_width = 0x7f0600b0;
    public static final int frm_nb_searchbar_input_height = 0x7f0600b1;
    public static final int frm_nb_tab_height = 0x7f0600b2;
    public static final int frm_nb_tab_width = 0x7f0600b3;
    public static final int frm_nb_title2_size = 0x7f0600b4;
    public static final int frm_nb_title_size = 0x7f0600b5;
    public static final int frm_searchbar_bg_height = 0x7f0600b6;
    public static final int frm_searchbar_input_height = 0x7f0600b7;
    public static final int frm_tab_height = 0x7f0600b8;
    /**
     * Steps from 0xb8 to 0xc4, a difference of 12, before the next consecutive run of alpha-named
     * entries.
     */
    public static final int highlight_alpha_material_colored = 0x7f0600c4;
    public static final int highlight_alpha_material_dark = 0x7f0600c5;
    public static final int highlight_alpha_material_light = 0x7f0600c6;
    public static final int hint_alpha_material_dark = 0x7f0600c7;
    public static final int hint_alpha_material_light = 0x7f0600c8;
    public static final int hint_pressed_alpha_material_dark = 0x7f0600c9;
    public static final int hint_pressed_alpha_material_light = 0x7f0600ca;
    /**
     * Steps from 0xca to 0xcc, then three consecutive values follow to 0xce.
     */
    public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f0600cc;
    public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f0600cd;
    public static final int item_touch_helper_swipe_escape_velocity = 0x7f0600ce;
    /**
     * Steps from 0xce to 0xd5, a difference of 7.
     */
    public static final int material_emphasis_disabled = 0x7f0600d5;
    public static final int material_emphasis_high_type = 0x7f0600d6;
    public static final int material_emphasis_medium = 0x7f0600d7;
    public static final int material_text_view_test_line_height = 0x7f0600d8;
    public static final int material_text_view_test_line_height_override = 0x7f0600d9;
    /**
     * Steps from 0xd9 to 0xde, a difference of 5; the entries from here to
     * mtrl_transition_shared_axis_slide_distance then run consecutively without a break.
     */
    public static final int mtrl_alert_dialog_background_inset_bottom = 0x7f0600de;
    public static final int mtrl_alert_dialog_background_inset_end = 0x7f0600df;
    public static final int mtrl_alert_dialog_background_inset_start = 0x7f0600e0;
    public static final int mtrl_alert_dialog_background_inset_top = 0x7f0600e1;
    public static final int mtrl_alert_dialog_picker_background_inset = 0x7f0600e2;
    public static final int mtrl_badge_horizontal_edge_offset = 0x7f0600e3;
    public static final int mtrl_badge_long_text_horizontal_padding = 0x7f0600e4;
    public static final int mtrl_badge_radius = 0x7f0600e5;
    public static final int mtrl_badge_text_horizontal_edge_offset = 0x7f0600e6;
    public static final int mtrl_badge_text_size = 0x7f0600e7;
    public static final int mtrl_badge_with_text_radius = 0x7f0600e8;
    /**
     * Sorts before mtrl_bottomappbar_fab_bottom_margin because the character O (0x4F) is lower
     * than the underscore (0x5F), which is why a camel-case name appears ahead of its snake-case
     * siblings.
     */
    public static final int mtrl_bottomappbar_fabOffsetEndMode = 0x7f0600e9;
    public static final int mtrl_bottomappbar_fab_bottom_margin = 0x7f0600ea;
    public static final int mtrl_bottomappbar_fab_cradle_margin = 0x7f0600eb;
    public static final int mtrl_bottomappbar_fab_cradle_rounded_corner_radius = 0x7f0600ec;
    public static final int mtrl_bottomappbar_fab_cradle_vertical_offset = 0x7f0600ed;
    public static final int mtrl_bottomappbar_height = 0x7f0600ee;
    public static final int mtrl_btn_corner_radius = 0x7f0600ef;
    public static final int mtrl_btn_dialog_btn_min_width = 0x7f0600f0;
    public static final int mtrl_btn_disabled_elevation = 0x7f0600f1;
    public static final int mtrl_btn_disabled_z = 0x7f0600f2;
    public static final int mtrl_btn_elevation = 0x7f0600f3;
    public static final int mtrl_btn_focused_z = 0x7f0600f4;
    public static final int mtrl_btn_hovered_z = 0x7f0600f5;
    public static final int mtrl_btn_icon_btn_padding_left = 0x7f0600f6;
    public static final int mtrl_btn_icon_padding = 0x7f0600f7;
    public static final int mtrl_btn_inset = 0x7f0600f8;
    public static final int mtrl_btn_letter_spacing = 0x7f0600f9;
    public static final int mtrl_btn_padding_bottom = 0x7f0600fa;
    public static final int mtrl_btn_padding_left = 0x7f0600fb;
    public static final int mtrl_btn_padding_right = 0x7f0600fc;
    public static final int mtrl_btn_padding_top = 0x7f0600fd;
    public static final int mtrl_btn_pressed_z = 0x7f0600fe;
    /**
     * The lower half reaches 0xff, that is 255, here, and the next line carries over to 0x100,
     * that is 256; the carry stays inside the lower 16 bits, so the shared 0x7f06 upper half is
     * unchanged.
     */
    public static final int mtrl_btn_stroke_size = 0x7f0600ff;
    public static final int mtrl_btn_text_btn_icon_padding = 0x7f060100;
    public static final int mtrl_btn_text_btn_padding_left = 0x7f060101;
    public static final int mtrl_btn_text_btn_padding_right = 0x7f060102;
    public static final int mtrl_btn_text_size = 0x7f060103;
    /**
     * Value 0x7f060104; the single-letter suffix z is part of the name as written, to be used
     * exactly as spelled.
     */
    public static final int mtrl_btn_z = 0x7f060104;
    public static final int mtrl_calendar_action_height = 0x7f060105;
    public static final int mtrl_calendar_action_padding = 0x7f060106;
    public static final int mtrl_calendar_bottom_padding = 0x7f060107;
    public static final int mtrl_calendar_content_padding = 0x7f060108;
    public static final int mtrl_calendar_day_corner = 0x7f060109;
    public static final int mtrl_calendar_day_height = 0x7f06010a;
    public static final int mtrl_calendar_day_horizontal_padding = 0x7f06010b;
    public static final int mtrl_calendar_day_today_stroke = 0x7f06010c;
    public static final int mtrl_calendar_day_vertical_padding = 0x7f06010d;
    public static final int mtrl_calendar_day_width = 0x7f06010e;
    public static final int mtrl_calendar_days_of_week_height = 0x7f06010f;
    public static final int mtrl_calendar_dialog_background_inset = 0x7f060110;
    public static final int mtrl_calendar_header_content_padding = 0x7f060111;
    public static final int mtrl_calendar_header_content_padding_fullscreen = 0x7f060112;
    public static final int mtrl_calendar_header_divider_thickness = 0x7f060113;
    public static final int mtrl_calendar_header_height = 0x7f060114;
    public static final int mtrl_calendar_header_height_fullscreen = 0x7f060115;
    public static final int mtrl_calendar_header_selection_line_height = 0x7f060116;
    public static final int mtrl_calendar_header_text_padding = 0x7f060117;
    public static final int mtrl_calendar_header_toggle_margin_bottom = 0x7f060118;
    public static final int mtrl_calendar_header_toggle_margin_top = 0x7f060119;
    public static final int mtrl_calendar_landscape_header_width = 0x7f06011a;
    /**
     * Long names cost nothing at run time: code that reads the field gets only the int value
     * copied in at compile time, so a name's length has no effect on size or speed.
     */
    public static final int mtrl_calendar_maximum_default_fullscreen_minor_axis = 0x7f06011b;
    public static final int mtrl_calendar_month_horizontal_padding = 0x7f06011c;
    public static final int mtrl_calendar_month_vertical_padding = 0x7f06011d;
    public static final int mtrl_calendar_navigation_bottom_padding = 0x7f06011e;
    public static final int mtrl_calendar_navigation_height = 0x7f06011f;
    public static final int mtrl_calendar_navigation_top_padding = 0x7f060120;
    public static final int mtrl_calendar_pre_l_text_clip_padding = 0x7f060121;
    public static final int mtrl_calendar_selection_baseline_to_top_fullscreen = 0x7f060122;
    public static final int mtrl_calendar_selection_text_baseline_to_bottom = 0x7f060123;
    public static final int mtrl_calendar_selection_text_baseline_to_bottom_fullscreen = 0x7f060124;
    public static final int mtrl_calendar_selection_text_baseline_to_top = 0x7f060125;
    public static final int mtrl_calendar_text_input_padding_top = 0x7f060126;
    public static final int mtrl_calendar_title_baseline_to_top = 0x7f060127;
    public static final int mtrl_calendar_title_baseline_to_top_fullscreen = 0x7f060128;
    public static final int mtrl_calendar_year_corner = 0x7f060129;
    public static final int mtrl_calendar_year_height = 0x7f06012a;
    public static final int mtrl_calendar_year_horizontal_padding = 0x7f06012b;
    public static final int mtrl_calendar_year_vertical_padding = 0x7f06012c;
    public static final int mtrl_calendar_year_width = 0x7f06012d;
    public static final int mtrl_card_checked_icon_margin = 0x7f06012e;
    public static final int mtrl_card_checked_icon_size = 0x7f06012f;
    public static final int mtrl_card_corner_radius = 0x7f060130;
    public static final int mtrl_card_dragged_z = 0x7f060131;
    public static final int mtrl_card_elevation = 0x7f060132;
    public static final int mtrl_card_spacing = 0x7f060133;
    public static final int mtrl_chip_pressed_translation_z = 0x7f060134;
    public static final int mtrl_chip_text_size = 0x7f060135;
    public static final int mtrl_edittext_rectangle_top_offset = 0x7f060136;
    public static final int mtrl_exposed_dropdown_menu_popup_elevation = 0x7f060137;
    public static final int mtrl_exposed_dropdown_menu_popup_vertical_offset = 0x7f060138;
    public static final int mtrl_exposed_dropdown_menu_popup_vertical_padding = 0x7f060139;
    public static final int mtrl_extended_fab_bottom_padding = 0x7f06013a;
    public static final int mtrl_extended_fab_corner_radius = 0x7f06013b;
    public static final int mtrl_extended_fab_disabled_elevation = 0x7f06013c;
    public static final int mtrl_extended_fab_disabled_translation_z = 0x7f06013d;
    public static final int mtrl_extended_fab_elevation = 0x7f06013e;
    public static final int mtrl_extended_fab_end_padding = 0x7f06013f;
    public static final int mtrl_extended_fab_end_padding_icon = 0x7f060140;
    public static final int mtrl_extended_fab_icon_size = 0x7f060141;
    public static final int mtrl_extended_fab_icon_text_spacing = 0x7f060142;
    public static final int mtrl_extended_fab_min_height = 0x7f060143;
    public static final int mtrl_extended_fab_min_width = 0x7f060144;
    public static final int mtrl_extended_fab_start_padding = 0x7f060145;
    public static final int mtrl_extended_fab_start_padding_icon = 0x7f060146;
    public static final int mtrl_extended_fab_top_padding = 0x7f060147;
    public static final int mtrl_extended_fab_translation_z_base = 0x7f060148;
    public static final int mtrl_extended_fab_translation_z_hovered_focused = 0x7f060149;
    public static final int mtrl_extended_fab_translation_z_pressed = 0x7f06014a;
    public static final int mtrl_fab_elevation = 0x7f06014b;
    public static final int mtrl_fab_min_touch_target = 0x7f06014c;
    public static final int mtrl_fab_translation_z_hovered_focused = 0x7f06014d;
    public static final int mtrl_fab_translation_z_pressed = 0x7f06014e;
    public static final int mtrl_high_ripple_default_alpha = 0x7f06014f;
    public static final int mtrl_high_ripple_focused_alpha = 0x7f060150;
    public static final int mtrl_high_ripple_hovered_alpha = 0x7f060151;
    public static final int mtrl_high_ripple_pressed_alpha = 0x7f060152;
    /**
     * The ripple alpha entries around here follow one another at steps of one, from 0x7f06014f to
     * 0x7f060157, with mtrl_large_touch_target placed between the high and low groups in value
     * order.
     */
    public static final int mtrl_large_touch_target = 0x7f060153;
    public static final int mtrl_low_ripple_default_alpha = 0x7f060154;
    public static final int mtrl_low_ripple_focused_alpha = 0x7f060155;
    public static final int mtrl_low_ripple_hovered_alpha = 0x7f060156;
    public static final int mtrl_low_ripple_pressed_alpha = 0x7f060157;
    public static final int mtrl_min_touch_target_size = 0x7f060158;
    public static final int mtrl_navigation_elevation = 0x7f060159;
    public static final int mtrl_navigation_item_horizontal_padding = 0x7f06015a;
    public static final int mtrl_navigation_item_icon_padding = 0x7f06015b;
    public static final int mtrl_navigation_item_icon_size = 0x7f06015c;
    public static final int mtrl_navigation_item_shape_horizontal_margin = 0x7f06015d;
    public static final int mtrl_navigation_item_shape_vertical_margin = 0x7f06015e;
    public static final int mtrl_shape_corner_size_large_component = 0x7f06015f;
    public static final int mtrl_shape_corner_size_medium_component = 0x7f060160;
    public static final int mtrl_shape_corner_size_small_component = 0x7f060161;
    public static final int mtrl_slider_halo_radius = 0x7f060162;
    public static final int mtrl_slider_label_padding = 0x7f060163;
    public static final int mtrl_slider_label_radius = 0x7f060164;
    public static final int mtrl_slider_label_square_side = 0x7f060165;
    public static final int mtrl_slider_thumb_elevation = 0x7f060166;
    public static final int mtrl_slider_thumb_radius = 0x7f060167;
    public static final int mtrl_slider_track_height = 0x7f060168;
    public static final int mtrl_slider_track_side_padding = 0x7f060169;
    public static final int mtrl_slider_track_top = 0x7f06016a;
    public static final int mtrl_slider_widget_height = 0x7f06016b;
    public static final int mtrl_snackbar_action_text_color_alpha = 0x7f06016c;
    public static final int mtrl_snackbar_background_corner_radius = 0x7f06016d;
    public static final int mtrl_snackbar_background_overlay_color_alpha = 0x7f06016e;
    public static final int mtrl_snackbar_margin = 0x7f06016f;
    public static final int mtrl_switch_thumb_elevation = 0x7f060170;
    public static final int mtrl_textinput_box_corner_radius_medium = 0x7f060171;
    public static final int mtrl_textinput_box_corner_radius_small = 0x7f060172;
    public static final int mtrl_textinput_box_label_cutout_padding = 0x7f060173;
    public static final int mtrl_textinput_box_stroke_width_default = 0x7f060174;
    public static final int mtrl_textinput_box_stroke_width_focused = 0x7f060175;
    public static final int mtrl_textinput_counter_margin_start = 0x7f060176;
    public static final int mtrl_textinput_end_icon_margin_start = 0x7f060177;
    public static final int mtrl_textinput_outline_box_expanded_padding = 0x7f060178;
    public static final int mtrl_textinput_start_icon_margin_end = 0x7f060179;
    public static final int mtrl_toolbar_default_height = 0x7f06017a;
    public static final int mtrl_tooltip_arrowSize = 0x7f06017b;
    public static final int mtrl_tooltip_cornerSize = 0x7f06017c;
    public static final int mtrl_tooltip_minHeight = 0x7f06017d;
    public static final int mtrl_tooltip_minWidth = 0x7f06017e;
    public static final int mtrl_tooltip_padding = 0x7f06017f;
    /**
     * The last of the consecutive run that began at 0x7f0600de; the next entry jumps from 0x180 to
     * 0x184.
     */
    public static final int mtrl_transition_shared_axis_slide_distance = 0x7f060180;
    /**
     * Steps from 0x180 to 0x184, a difference of 4; the notification entries then run
     * consecutively up to 0x192.
     */
    public static final int notification_action_icon_size = 0x7f060184;
    public static final int notification_action_text_size = 0x7f060185;
    public static final int notification_big_circle_margin = 0x7f060186;
    public static final int notification_content_margin_start = 0x7f060187;
    public static final int notification_large_icon_height = 0x7f060188;
    public static final int notification_large_icon_width = 0x7f060189;
    public static final int notification_main_column_padding_top = 0x7f06018a;
    public static final int notification_media_narrow_margin = 0x7f06018b;
    public static final int notification_right_icon_size = 0x7f06018c;
    public static final int notification_right_side_padding_top = 0x7f06018d;
    public static final int notification_small_icon_background_padding = 0x7f06018e;
    public static final int notification_small_icon_size_as_large = 0x7f06018f;
    public static final int notification_subtext_size = 0x7f060190;
    public static final int notification_top_pad = 0x7f060191;
    public static final int notification_top_pad_large_text = 0x7f060192;
    /**
     * The widest step in the table: from 0x192 (402) on the line above to 0x203 (515), a
     * difference of 113, so the lower half of a field says nothing about how many fields come
     * before it.
     */
    public static final int subtitle_corner_radius = 0x7f060203;
    public static final int subtitle_outline_width = 0x7f060204;
    public static final int subtitle_shadow_offset = 0x7f060205;
    public static final int subtitle_shadow_radius = 0x7f060206;
    /**
     * The mixed-case cornerSize suffix is part of the identifier and must be spelled exactly as
     * written, as with the other camel-case names here.
     */
    public static final int test_mtrl_calendar_day_cornerSize = 0x7f060207;
    /**
     * Steps from 0x207 to 0x217, a difference of 16; the tooltip entries then run consecutively to
     * the end of the table.
     */
    public static final int tooltip_corner_radius = 0x7f060217;
    public static final int tooltip_horizontal_padding = 0x7f060218;
    public static final int tooltip_margin = 0x7f060219;
    public static final int tooltip_precise_anchor_extra_offset = 0x7f06021a;
    public static final int tooltip_precise_anchor_threshold = 0x7f06021b;
    public static final int tooltip_vertical_padding = 0x7f06021c;
    public static final int tooltip_y_offset_non_touch = 0x7f06021d;
    /**
     * The highest value in the table: 0x7f06021e, lower half 542, which is 2131100190 in decimal.
     * Every value keeps its top byte at 0x7f, so the sign bit is never set and all entries are
     * positive and compare correctly as signed ints; a new entry whose top byte is 0x80 or above
     * would turn negative.
     */
    public static final int tooltip_y_offset_touch = 0x7f06021e;

    /**
     * Private and empty, so no code outside this class can create an instance, and the class
     * itself never calls it; the constants are reached only through the class name.
     */
    private R$dimen() {
    }
}
