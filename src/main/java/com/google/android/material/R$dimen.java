/*
 * Maps each name to a fixed int id, held as public static final fields of a final class that
 * cannot be instantiated, so other code reads the ids by name. Most fields are given a literal
 * value on the same line, which makes them compile-time constants that are copied into reading
 * code when it is compiled. The fields declared without a value are set once in the static block,
 * so reads of them go through the field at run time and first cause this class to be initialized.
 * Taken together, the values rise from top to bottom in step with the alphabetical order of the
 * names, and the statically assigned values fall into that same sequence at the place where their
 * fields are declared.
 */
package com.google.android.material;

/**
 * Being final, holding only static fields and having only a private constructor, the class serves
 * purely as a namespace: code uses it as R$dimen.someName and never as an object.
 */
public final class R$dimen {
    /**
     * The initializer is a literal, so this field is a constant variable. For example, code
     * reading R$dimen.abc_action_bar_content_inset_material gets 0x7f070004 written into it at
     * compile time and does not load this class. If the number here is edited, that code keeps the
     * old number until it is compiled again. The same holds for every field in this file that is
     * given its value inline.
     */
    public static final int abc_action_bar_content_inset_material = 0x7f070004;
    public static final int abc_action_bar_content_inset_with_nav = 0x7f070005;
    public static final int abc_action_bar_default_height_material = 0x7f070006;
    public static final int abc_action_bar_default_padding_end_material = 0x7f070007;
    public static final int abc_action_bar_default_padding_start_material = 0x7f070008;
    public static final int abc_action_bar_elevation_material = 0x7f070009;
    public static final int abc_action_bar_icon_vertical_padding_material = 0x7f07000a;
    public static final int abc_action_bar_overflow_padding_end_material = 0x7f07000b;
    public static final int abc_action_bar_overflow_padding_start_material = 0x7f07000c;
    public static final int abc_action_bar_stacked_max_height = 0x7f07000d;
    public static final int abc_action_bar_stacked_tab_max_width = 0x7f07000e;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f07000f;
    public static final int abc_action_bar_subtitle_top_margin_material = 0x7f070010;
    public static final int abc_action_button_min_height_material = 0x7f070011;
    public static final int abc_action_button_min_width_material = 0x7f070012;
    public static final int abc_action_button_min_width_overflow_material = 0x7f070013;
    public static final int abc_alert_dialog_button_bar_height = 0x7f070014;
    public static final int abc_alert_dialog_button_dimen = 0x7f070015;
    public static final int abc_button_inset_horizontal_material = 0x7f070016;
    public static final int abc_button_inset_vertical_material = 0x7f070017;
    public static final int abc_button_padding_horizontal_material = 0x7f070018;
    public static final int abc_button_padding_vertical_material = 0x7f070019;
    public static final int abc_cascading_menus_min_smallest_width = 0x7f07001a;
    public static final int abc_config_prefDialogWidth = 0x7f07001b;
    public static final int abc_control_corner_material = 0x7f07001c;
    public static final int abc_control_inset_material = 0x7f07001d;
    public static final int abc_control_padding_material = 0x7f07001e;
    public static final int abc_dialog_corner_radius_material = 0x7f07001f;
    public static final int abc_dialog_fixed_height_major = 0x7f070020;
    public static final int abc_dialog_fixed_height_minor = 0x7f070021;
    public static final int abc_dialog_fixed_width_major = 0x7f070022;
    public static final int abc_dialog_fixed_width_minor = 0x7f070023;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 0x7f070024;
    public static final int abc_dialog_list_padding_top_no_title = 0x7f070025;
    public static final int abc_dialog_min_width_major = 0x7f070026;
    public static final int abc_dialog_min_width_minor = 0x7f070027;
    public static final int abc_dialog_padding_material = 0x7f070028;
    public static final int abc_dialog_padding_top_material = 0x7f070029;
    public static final int abc_dialog_title_divider_material = 0x7f07002a;
    public static final int abc_disabled_alpha_material_dark = 0x7f07002b;
    public static final int abc_disabled_alpha_material_light = 0x7f07002c;
    public static final int abc_dropdownitem_icon_width = 0x7f07002d;
    public static final int abc_dropdownitem_text_padding_left = 0x7f07002e;
    public static final int abc_dropdownitem_text_padding_right = 0x7f07002f;
    public static final int abc_edit_text_inset_bottom_material = 0x7f070030;
    public static final int abc_edit_text_inset_horizontal_material = 0x7f070031;
    public static final int abc_edit_text_inset_top_material = 0x7f070032;
    public static final int abc_floating_window_z = 0x7f070033;
    public static final int abc_list_item_height_large_material = 0x7f070034;
    public static final int abc_list_item_height_material = 0x7f070035;
    public static final int abc_list_item_height_small_material = 0x7f070036;
    public static final int abc_list_item_padding_horizontal_material = 0x7f070037;
    public static final int abc_panel_menu_list_width = 0x7f070038;
    public static final int abc_progress_bar_height_material = 0x7f070039;
    public static final int abc_search_view_preferred_height = 0x7f07003a;
    public static final int abc_search_view_preferred_width = 0x7f07003b;
    public static final int abc_seekbar_track_background_height_material = 0x7f07003c;
    public static final int abc_seekbar_track_progress_height_material = 0x7f07003d;
    public static final int abc_select_dialog_padding_start_material = 0x7f07003e;
    public static final int abc_switch_padding = 0x7f07003f;
    public static final int abc_text_size_body_1_material = 0x7f070040;
    public static final int abc_text_size_body_2_material = 0x7f070041;
    public static final int abc_text_size_button_material = 0x7f070042;
    public static final int abc_text_size_caption_material = 0x7f070043;
    public static final int abc_text_size_display_1_material = 0x7f070044;
    public static final int abc_text_size_display_2_material = 0x7f070045;
    public static final int abc_text_size_display_3_material = 0x7f070046;
    public static final int abc_text_size_display_4_material = 0x7f070047;
    public static final int abc_text_size_headline_material = 0x7f070048;
    public static final int abc_text_size_large_material = 0x7f070049;
    public static final int abc_text_size_medium_material = 0x7f07004a;
    public static final int abc_text_size_menu_header_material = 0x7f07004b;
    public static final int abc_text_size_menu_material = 0x7f07004c;
    public static final int abc_text_size_small_material = 0x7f07004d;
    public static final int abc_text_size_subhead_material = 0x7f07004e;
    public static final int abc_text_size_subtitle_material_toolbar = 0x7f07004f;
    public static final int abc_text_size_title_material = 0x7f070050;
    public static final int abc_text_size_title_material_toolbar = 0x7f070051;
    /**
     * Neighbouring fields need not hold consecutive values. Here the sequence goes from 0x7f070051
     * straight to 0x7f070054, so no code can derive one id from another by adding a fixed offset.
     */
    public static final int action_bar_size = 0x7f070054;
    public static final int appcompat_dialog_background_inset = 0x7f070057;
    public static final int cardview_compat_inset_shadow = 0x7f070058;
    public static final int cardview_default_elevation = 0x7f070059;
    public static final int cardview_default_radius = 0x7f07005a;
    public static final int compat_button_inset_horizontal_material = 0x7f07005b;
    public static final int compat_button_inset_vertical_material = 0x7f07005c;
    public static final int compat_button_padding_horizontal_material = 0x7f07005d;
    public static final int compat_button_padding_vertical_material = 0x7f07005e;
    public static final int compat_control_corner_material = 0x7f07005f;
    public static final int compat_notification_large_icon_max_height = 0x7f070060;
    public static final int compat_notification_large_icon_max_width = 0x7f070061;
    public static final int default_dimension = 0x7f070065;
    /**
     * This is a blank final: it is static final but has no initializer, so it is not a constant
     * variable and its value is read from the field each time. Java requires exactly one
     * assignment to it in the static block, where it receives 0x7f070071. That places it between
     * default_dimension (0x7f070065) and the next field (0x7f070072). A new field declared this
     * way without a matching assignment, or with two assignments, fails to compile.
     */
    public static final int design_appbar_elevation;
    public static final int design_bottom_navigation_active_item_max_width = 0x7f070072;
    public static final int design_bottom_navigation_active_item_min_width = 0x7f070073;
    public static final int design_bottom_navigation_active_text_size = 0x7f070074;
    public static final int design_bottom_navigation_elevation = 0x7f070075;
    public static final int design_bottom_navigation_height = 0x7f070076;
    public static final int design_bottom_navigation_icon_size = 0x7f070077;
    public static final int design_bottom_navigation_item_max_width = 0x7f070078;
    public static final int design_bottom_navigation_item_min_width = 0x7f070079;
    /**
     * The static block sets this field to 0x7f07007a, which fits between 0x7f070079 above and
     * 0x7f07007b below, so the ascending order holds across the two styles of assignment.
     */
    public static final int design_bottom_navigation_margin;
    public static final int design_bottom_navigation_shadow_height = 0x7f07007b;
    public static final int design_bottom_navigation_text_size = 0x7f07007c;
    public static final int design_bottom_sheet_elevation = 0x7f07007d;
    public static final int design_bottom_sheet_modal_elevation = 0x7f07007e;
    /**
     * Because this field is not a constant expression, it cannot serve as a switch case label. Its
     * inline-valued neighbour design_bottom_sheet_modal_elevation can.
     */
    public static final int design_bottom_sheet_peek_height_min;
    public static final int design_fab_border_width = 0x7f070080;
    public static final int design_fab_elevation = 0x7f070081;
    public static final int design_fab_image_size = 0x7f070082;
    /**
     * design_fab_size_mini and design_fab_size_normal receive 0x7f070083 and 0x7f070084 at run
     * time. Those values are consecutive with design_fab_image_size (0x7f070082) above and the
     * 0x7f070085 that follows.
     */
    public static final int design_fab_size_mini;
    public static final int design_fab_size_normal;
    public static final int design_fab_translation_z_hovered_focused = 0x7f070085;
    public static final int design_fab_translation_z_pressed = 0x7f070086;
    public static final int design_navigation_elevation = 0x7f070087;
    public static final int design_navigation_icon_padding = 0x7f070088;
    /**
     * Receives 0x7f070089 in the static block, between design_navigation_icon_padding (0x7f070088)
     * and design_navigation_item_horizontal_padding (0x7f07008a).
     */
    public static final int design_navigation_icon_size;
    public static final int design_navigation_item_horizontal_padding = 0x7f07008a;
    public static final int design_navigation_item_icon_padding = 0x7f07008b;
    public static final int design_navigation_max_width = 0x7f07008c;
    public static final int design_navigation_padding_bottom = 0x7f07008d;
    public static final int design_navigation_separator_vertical_padding = 0x7f07008e;
    public static final int design_snackbar_action_inline_max_width = 0x7f07008f;
    public static final int design_snackbar_action_text_color_alpha = 0x7f070090;
    public static final int design_snackbar_background_corner_radius = 0x7f070091;
    public static final int design_snackbar_elevation = 0x7f070092;
    public static final int design_snackbar_extra_spacing_horizontal = 0x7f070093;
    public static final int design_snackbar_max_width = 0x7f070094;
    public static final int design_snackbar_min_width = 0x7f070095;
    public static final int design_snackbar_padding_horizontal = 0x7f070096;
    /**
     * The first read of a field like this one runs the whole static block, once per class loader,
     * before the value is returned. Later reads simply fetch the stored int.
     */
    public static final int design_snackbar_padding_vertical;
    public static final int design_snackbar_padding_vertical_2lines;
    public static final int design_snackbar_text_size = 0x7f070099;
    public static final int design_tab_max_width = 0x7f07009a;
    public static final int design_tab_scrollable_min_width;
    public static final int design_tab_text_size = 0x7f07009c;
    /**
     * design_tab_text_size_2line gets 0x7f07009d, between design_tab_text_size (0x7f07009c) and
     * design_textinput_caption_translate_y (0x7f07009e). The latter is also assigned in the static
     * block, and disabled_alpha_material_dark (0x7f07009f) follows it.
     */
    public static final int design_tab_text_size_2line;
    public static final int design_textinput_caption_translate_y;
    public static final int disabled_alpha_material_dark = 0x7f07009f;
    public static final int disabled_alpha_material_light = 0x7f0700a0;
    public static final int fastscroll_default_thickness = 0x7f0700a6;
    public static final int fastscroll_margin = 0x7f0700a7;
    public static final int fastscroll_minimum_range = 0x7f0700a8;
    public static final int highlight_alpha_material_colored = 0x7f0700c4;
    public static final int highlight_alpha_material_dark = 0x7f0700c5;
    public static final int highlight_alpha_material_light = 0x7f0700c6;
    public static final int hint_alpha_material_dark = 0x7f0700c7;
    public static final int hint_alpha_material_light = 0x7f0700c8;
    public static final int hint_pressed_alpha_material_dark = 0x7f0700c9;
    public static final int hint_pressed_alpha_material_light = 0x7f0700ca;
    public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f0700cc;
    public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f0700cd;
    public static final int item_touch_helper_swipe_escape_velocity = 0x7f0700ce;
    public static final int material_emphasis_disabled = 0x7f0700d5;
    public static final int material_emphasis_high_type = 0x7f0700d6;
    public static final int material_emphasis_medium = 0x7f0700d7;
    public static final int material_text_view_test_line_height = 0x7f0700d8;
    public static final int material_text_view_test_line_height_override = 0x7f0700d9;
    /**
     * The four alert dialog inset fields take 0x7f0700de through 0x7f0700e1 from the static block.
     * They sit directly before the inline mtrl_alert_dialog_picker_background_inset at 0x7f0700e2.
     */
    public static final int mtrl_alert_dialog_background_inset_bottom;
    public static final int mtrl_alert_dialog_background_inset_end;
    public static final int mtrl_alert_dialog_background_inset_start;
    public static final int mtrl_alert_dialog_background_inset_top;
    public static final int mtrl_alert_dialog_picker_background_inset = 0x7f0700e2;
    /**
     * The badge fields mix both styles. Four blank finals take 0x7f0700e3 to 0x7f0700e6, the
     * inline text size holds 0x7f0700e7, and mtrl_badge_with_text_radius gets 0x7f0700e8 at run
     * time. Whether a field is a compile-time constant depends only on its declaration, not on its
     * value or its position.
     */
    public static final int mtrl_badge_horizontal_edge_offset;
    public static final int mtrl_badge_long_text_horizontal_padding;
    public static final int mtrl_badge_radius;
    public static final int mtrl_badge_text_horizontal_edge_offset;
    public static final int mtrl_badge_text_size = 0x7f0700e7;
    public static final int mtrl_badge_with_text_radius;
    public static final int mtrl_bottomappbar_fabOffsetEndMode = 0x7f0700e9;
    /**
     * Set to 0x7f0700ea in the static block, between the inline fabOffsetEndMode (0x7f0700e9) and
     * fab_cradle_margin (0x7f0700eb).
     */
    public static final int mtrl_bottomappbar_fab_bottom_margin;
    public static final int mtrl_bottomappbar_fab_cradle_margin = 0x7f0700eb;
    public static final int mtrl_bottomappbar_fab_cradle_rounded_corner_radius = 0x7f0700ec;
    public static final int mtrl_bottomappbar_fab_cradle_vertical_offset = 0x7f0700ed;
    public static final int mtrl_bottomappbar_height = 0x7f0700ee;
    public static final int mtrl_btn_corner_radius = 0x7f0700ef;
    public static final int mtrl_btn_dialog_btn_min_width = 0x7f0700f0;
    public static final int mtrl_btn_disabled_elevation = 0x7f0700f1;
    public static final int mtrl_btn_disabled_z = 0x7f0700f2;
    public static final int mtrl_btn_elevation = 0x7f0700f3;
    public static final int mtrl_btn_focused_z = 0x7f0700f4;
    public static final int mtrl_btn_hovered_z = 0x7f0700f5;
    public static final int mtrl_btn_icon_btn_padding_left = 0x7f0700f6;
    public static final int mtrl_btn_icon_padding = 0x7f0700f7;
    public static final int mtrl_btn_inset = 0x7f0700f8;
    public static final int mtrl_btn_letter_spacing = 0x7f0700f9;
    public static final int mtrl_btn_padding_bottom = 0x7f0700fa;
    public static final int mtrl_btn_padding_left = 0x7f0700fb;
    public static final int mtrl_btn_padding_right = 0x7f0700fc;
    public static final int mtrl_btn_padding_top = 0x7f0700fd;
    public static final int mtrl_btn_pressed_z = 0x7f0700fe;
    public static final int mtrl_btn_stroke_size = 0x7f0700ff;
    public static final int mtrl_btn_text_btn_icon_padding = 0x7f070100;
    public static final int mtrl_btn_text_btn_padding_left = 0x7f070101;
    public static final int mtrl_btn_text_btn_padding_right = 0x7f070102;
    public static final int mtrl_btn_text_size = 0x7f070103;
    public static final int mtrl_btn_z = 0x7f070104;
    public static final int mtrl_calendar_action_height = 0x7f070105;
    public static final int mtrl_calendar_action_padding = 0x7f070106;
    /**
     * The calendar bottom and content paddings receive 0x7f070107 and 0x7f070108, continuing on
     * from mtrl_calendar_action_padding at 0x7f070106.
     */
    public static final int mtrl_calendar_bottom_padding;
    public static final int mtrl_calendar_content_padding;
    public static final int mtrl_calendar_day_corner = 0x7f070109;
    public static final int mtrl_calendar_day_height;
    public static final int mtrl_calendar_day_horizontal_padding = 0x7f07010b;
    public static final int mtrl_calendar_day_today_stroke = 0x7f07010c;
    public static final int mtrl_calendar_day_vertical_padding = 0x7f07010d;
    public static final int mtrl_calendar_day_width;
    public static final int mtrl_calendar_days_of_week_height;
    public static final int mtrl_calendar_dialog_background_inset;
    public static final int mtrl_calendar_header_content_padding = 0x7f070111;
    public static final int mtrl_calendar_header_content_padding_fullscreen = 0x7f070112;
    public static final int mtrl_calendar_header_divider_thickness = 0x7f070113;
    public static final int mtrl_calendar_header_height = 0x7f070114;
    public static final int mtrl_calendar_header_height_fullscreen = 0x7f070115;
    public static final int mtrl_calendar_header_selection_line_height = 0x7f070116;
    public static final int mtrl_calendar_header_text_padding = 0x7f070117;
    public static final int mtrl_calendar_header_toggle_margin_bottom = 0x7f070118;
    public static final int mtrl_calendar_header_toggle_margin_top = 0x7f070119;
    public static final int mtrl_calendar_landscape_header_width = 0x7f07011a;
    /**
     * Six blank finals in a row take 0x7f07011b through 0x7f070120. Together they fill the span
     * between mtrl_calendar_landscape_header_width (0x7f07011a) and
     * mtrl_calendar_pre_l_text_clip_padding (0x7f070121).
     */
    public static final int mtrl_calendar_maximum_default_fullscreen_minor_axis;
    public static final int mtrl_calendar_month_horizontal_padding;
    public static final int mtrl_calendar_month_vertical_padding;
    public static final int mtrl_calendar_navigation_bottom_padding;
    public static final int mtrl_calendar_navigation_height;
    public static final int mtrl_calendar_navigation_top_padding;
    public static final int mtrl_calendar_pre_l_text_clip_padding = 0x7f070121;
    public static final int mtrl_calendar_selection_baseline_to_top_fullscreen = 0x7f070122;
    public static final int mtrl_calendar_selection_text_baseline_to_bottom = 0x7f070123;
    public static final int mtrl_calendar_selection_text_baseline_to_bottom_fullscreen = 0x7f070124;
    public static final int mtrl_calendar_selection_text_baseline_to_top = 0x7f070125;
    public static final int mtrl_calendar_text_input_padding_top = 0x7f070126;
    public static final int mtrl_calendar_title_baseline_to_top = 0x7f070127;
    public static final int mtrl_calendar_title_baseline_to_top_fullscreen = 0x7f070128;
    public static final int mtrl_calendar_year_corner = 0x7f070129;
    public static final int mtrl_calendar_year_height = 0x7f07012a;
    public static final int mtrl_calendar_year_horizontal_padding = 0x7f07012b;
    public static final int mtrl_calendar_year_vertical_padding = 0x7f07012c;
    public static final int mtrl_calendar_year_width = 0x7f07012d;
    public static final int mtrl_card_checked_icon_margin = 0x7f07012e;
    public static final int mtrl_card_checked_icon_size = 0x7f07012f;
    public static final int mtrl_card_corner_radius = 0x7f070130;
    public static final int mtrl_card_dragged_z = 0x7f070131;
    public static final int mtrl_card_elevation = 0x7f070132;
    public static final int mtrl_card_spacing = 0x7f070133;
    public static final int mtrl_chip_pressed_translation_z = 0x7f070134;
    public static final int mtrl_chip_text_size = 0x7f070135;
    /**
     * The dropdown and edit text fields interleave the two styles. 0x7f070136 and 0x7f070137 are
     * assigned at run time, 0x7f070138 is inline, and 0x7f070139 is assigned at run time again.
     */
    public static final int mtrl_edittext_rectangle_top_offset;
    public static final int mtrl_exposed_dropdown_menu_popup_elevation;
    public static final int mtrl_exposed_dropdown_menu_popup_vertical_offset = 0x7f070138;
    public static final int mtrl_exposed_dropdown_menu_popup_vertical_padding;
    public static final int mtrl_extended_fab_bottom_padding = 0x7f07013a;
    public static final int mtrl_extended_fab_corner_radius = 0x7f07013b;
    public static final int mtrl_extended_fab_disabled_elevation = 0x7f07013c;
    public static final int mtrl_extended_fab_disabled_translation_z = 0x7f07013d;
    public static final int mtrl_extended_fab_elevation = 0x7f07013e;
    public static final int mtrl_extended_fab_end_padding = 0x7f07013f;
    public static final int mtrl_extended_fab_end_padding_icon = 0x7f070140;
    public static final int mtrl_extended_fab_icon_size = 0x7f070141;
    public static final int mtrl_extended_fab_icon_text_spacing = 0x7f070142;
    public static final int mtrl_extended_fab_min_height = 0x7f070143;
    public static final int mtrl_extended_fab_min_width = 0x7f070144;
    public static final int mtrl_extended_fab_start_padding = 0x7f070145;
    public static final int mtrl_extended_fab_start_padding_icon = 0x7f070146;
    public static final int mtrl_extended_fab_top_padding = 0x7f070147;
    public static final int mtrl_extended_fab_translation_z_base = 0x7f070148;
    public static final int mtrl_extended_fab_translation_z_hovered_focused = 0x7f070149;
    public static final int mtrl_extended_fab_translation_z_pressed = 0x7f07014a;
    public static final int mtrl_fab_elevation = 0x7f07014b;
    public static final int mtrl_fab_min_touch_target = 0x7f07014c;
    public static final int mtrl_fab_translation_z_hovered_focused = 0x7f07014d;
    public static final int mtrl_fab_translation_z_pressed = 0x7f07014e;
    public static final int mtrl_high_ripple_default_alpha = 0x7f07014f;
    public static final int mtrl_high_ripple_focused_alpha = 0x7f070150;
    public static final int mtrl_high_ripple_hovered_alpha = 0x7f070151;
    public static final int mtrl_high_ripple_pressed_alpha = 0x7f070152;
    public static final int mtrl_large_touch_target = 0x7f070153;
    public static final int mtrl_low_ripple_default_alpha = 0x7f070154;
    public static final int mtrl_low_ripple_focused_alpha = 0x7f070155;
    public static final int mtrl_low_ripple_hovered_alpha = 0x7f070156;
    public static final int mtrl_low_ripple_pressed_alpha = 0x7f070157;
    public static final int mtrl_min_touch_target_size = 0x7f070158;
    public static final int mtrl_navigation_elevation = 0x7f070159;
    public static final int mtrl_navigation_item_horizontal_padding = 0x7f07015a;
    public static final int mtrl_navigation_item_icon_padding = 0x7f07015b;
    public static final int mtrl_navigation_item_icon_size = 0x7f07015c;
    public static final int mtrl_navigation_item_shape_horizontal_margin = 0x7f07015d;
    public static final int mtrl_navigation_item_shape_vertical_margin = 0x7f07015e;
    public static final int mtrl_shape_corner_size_large_component = 0x7f07015f;
    public static final int mtrl_shape_corner_size_medium_component = 0x7f070160;
    /**
     * Receives 0x7f070161, which sits between the medium component corner size (0x7f070160) and
     * mtrl_slider_halo_radius (0x7f070162).
     */
    public static final int mtrl_shape_corner_size_small_component;
    public static final int mtrl_slider_halo_radius = 0x7f070162;
    public static final int mtrl_slider_label_padding = 0x7f070163;
    public static final int mtrl_slider_label_radius = 0x7f070164;
    public static final int mtrl_slider_label_square_side = 0x7f070165;
    public static final int mtrl_slider_thumb_elevation = 0x7f070166;
    public static final int mtrl_slider_thumb_radius = 0x7f070167;
    public static final int mtrl_slider_track_height = 0x7f070168;
    public static final int mtrl_slider_track_side_padding = 0x7f070169;
    public static final int mtrl_slider_track_top = 0x7f07016a;
    public static final int mtrl_slider_widget_height = 0x7f07016b;
    public static final int mtrl_snackbar_action_text_color_alpha = 0x7f07016c;
    public static final int mtrl_snackbar_background_corner_radius;
    public static final int mtrl_snackbar_background_overlay_color_alpha = 0x7f07016e;
    public static final int mtrl_snackbar_margin = 0x7f07016f;
    public static final int mtrl_switch_thumb_elevation;
    public static final int mtrl_textinput_box_corner_radius_medium = 0x7f070171;
    public static final int mtrl_textinput_box_corner_radius_small = 0x7f070172;
    /**
     * Four text input blank finals take 0x7f070173 to 0x7f070176, followed by the inline
     * mtrl_textinput_end_icon_margin_start at 0x7f070177.
     */
    public static final int mtrl_textinput_box_label_cutout_padding;
    public static final int mtrl_textinput_box_stroke_width_default;
    public static final int mtrl_textinput_box_stroke_width_focused;
    public static final int mtrl_textinput_counter_margin_start;
    public static final int mtrl_textinput_end_icon_margin_start = 0x7f070177;
    public static final int mtrl_textinput_outline_box_expanded_padding = 0x7f070178;
    public static final int mtrl_textinput_start_icon_margin_end = 0x7f070179;
    public static final int mtrl_toolbar_default_height = 0x7f07017a;
    public static final int mtrl_tooltip_arrowSize = 0x7f07017b;
    public static final int mtrl_tooltip_cornerSize = 0x7f07017c;
    public static final int mtrl_tooltip_minHeight = 0x7f07017d;
    public static final int mtrl_tooltip_minWidth = 0x7f07017e;
    public static final int mtrl_tooltip_padding = 0x7f07017f;
    public static final int mtrl_transition_shared_axis_slide_distance = 0x7f070180;
    public static final int notification_action_icon_size = 0x7f070184;
    public static final int notification_action_text_size = 0x7f070185;
    public static final int notification_big_circle_margin = 0x7f070186;
    public static final int notification_content_margin_start = 0x7f070187;
    public static final int notification_large_icon_height = 0x7f070188;
    public static final int notification_large_icon_width = 0x7f070189;
    public static final int notification_main_column_padding_top = 0x7f07018a;
    public static final int notification_media_narrow_margin = 0x7f07018b;
    public static final int notification_right_icon_size = 0x7f07018c;
    public static final int notification_right_side_padding_top = 0x7f07018d;
    public static final int notification_small_icon_background_padding = 0x7f07018e;
    public static final int notification_small_icon_size_as_large = 0x7f07018f;
    public static final int notification_subtext_size = 0x7f070190;
    public static final int notification_top_pad = 0x7f070191;
    public static final int notification_top_pad_large_text = 0x7f070192;
    /**
     * The sequence jumps here from 0x7f070192 to 0x7f070207, and again at the next field to
     * 0x7f070217, so the size of a gap between values carries no meaning in this file.
     */
    public static final int test_mtrl_calendar_day_cornerSize = 0x7f070207;
    public static final int tooltip_corner_radius = 0x7f070217;
    public static final int tooltip_horizontal_padding = 0x7f070218;
    public static final int tooltip_margin = 0x7f070219;
    public static final int tooltip_precise_anchor_extra_offset = 0x7f07021a;
    public static final int tooltip_precise_anchor_threshold = 0x7f07021b;
    public static final int tooltip_vertical_padding = 0x7f07021c;
    public static final int tooltip_y_offset_non_touch = 0x7f07021d;
    public static final int tooltip_y_offset_touch = 0x7f07021e;

    // Assigned here rather than inline so these ids are not compile-time constants
    static {
        // This block runs once, during class initialization, which is triggered by the first read
        // of any of the 43 fields it sets. Reading an inline constant does not trigger it. None of
        // these assignments reads another field, so their order here does not affect the results.
        design_appbar_elevation = 0x7f070071;
        design_bottom_navigation_margin = 0x7f07007a;
        design_bottom_sheet_peek_height_min = 0x7f07007f;
        design_fab_size_mini = 0x7f070083;
        design_fab_size_normal = 0x7f070084;
        design_navigation_icon_size = 0x7f070089;
        design_snackbar_padding_vertical = 0x7f070097;
        design_snackbar_padding_vertical_2lines = 0x7f070098;
        design_tab_scrollable_min_width = 0x7f07009b;
        design_tab_text_size_2line = 0x7f07009d;
        design_textinput_caption_translate_y = 0x7f07009e;
        // From here the values continue the ascending run, matching the order in which the fields
        // are declared above.
        mtrl_alert_dialog_background_inset_bottom = 0x7f0700de;
        mtrl_alert_dialog_background_inset_end = 0x7f0700df;
        mtrl_alert_dialog_background_inset_start = 0x7f0700e0;
        mtrl_alert_dialog_background_inset_top = 0x7f0700e1;
        mtrl_badge_horizontal_edge_offset = 0x7f0700e3;
        mtrl_badge_long_text_horizontal_padding = 0x7f0700e4;
        mtrl_badge_radius = 0x7f0700e5;
        mtrl_badge_text_horizontal_edge_offset = 0x7f0700e6;
        mtrl_badge_with_text_radius = 0x7f0700e8;
        mtrl_bottomappbar_fab_bottom_margin = 0x7f0700ea;
        mtrl_calendar_bottom_padding = 0x7f070107;
        mtrl_calendar_content_padding = 0x7f070108;
        mtrl_calendar_day_height = 0x7f07010a;
        mtrl_calendar_day_width = 0x7f07010e;
        mtrl_calendar_days_of_week_height = 0x7f07010f;
        mtrl_calendar_dialog_background_inset = 0x7f070110;
        mtrl_calendar_maximum_default_fullscreen_minor_axis = 0x7f07011b;
        mtrl_calendar_month_horizontal_padding = 0x7f07011c;
        mtrl_calendar_month_vertical_padding = 0x7f07011d;
        mtrl_calendar_navigation_bottom_padding = 0x7f07011e;
        mtrl_calendar_navigation_height = 0x7f07011f;
        mtrl_calendar_navigation_top_padding = 0x7f070120;
        mtrl_edittext_rectangle_top_offset = 0x7f070136;
        mtrl_exposed_dropdown_menu_popup_elevation = 0x7f070137;
        mtrl_exposed_dropdown_menu_popup_vertical_padding = 0x7f070139;
        mtrl_shape_corner_size_small_component = 0x7f070161;
        mtrl_snackbar_background_corner_radius = 0x7f07016d;
        mtrl_switch_thumb_elevation = 0x7f070170;
        mtrl_textinput_box_label_cutout_padding = 0x7f070173;
        mtrl_textinput_box_stroke_width_default = 0x7f070174;
        mtrl_textinput_box_stroke_width_focused = 0x7f070175;
        // This is the last of the 43 assignments. The compiler rejects the class unless each blank
        // final declared above is assigned exactly once in this block.
        mtrl_textinput_counter_margin_start = 0x7f070176;
    }

    /**
     * A private, empty constructor prevents instances from being created outside the class. With
     * the class final and all members static, an instance would hold no state anyway.
     */
    private R$dimen() {
    }
}
