/*
 * Holds one int identifier for each drawable named here, as static final constants, so callers can
 * refer to a drawable by a checked name instead of a bare number. The class has no state and no
 * behavior. A private constructor blocks instances, and each member is a compile-time constant
 * read through the class name. Values rise strictly from the first constant to the last, so no two
 * names share a number. Runs of related names take consecutive values, while gaps of varying size
 * separate some groups.
 */
package quick.com.jsbridge;

/**
 * Being final, the class cannot be subclassed, so no subclass can add constants alongside these or
 * hide them. Each of the 188 fields is read statically, for example as R$drawable.abc_vector_test.
 */
public final class R$drawable {
	/**
	 * This empty private constructor is the only constructor, so only code inside this class could
	 * create an instance, and nothing here does so.
	 */
	private R$drawable() {
	}

	/**
	 * This is the lowest value in the class. Because a static final int set from a literal is a
	 * compile-time constant, Java copies the number into each class that reads it. Editing a value
	 * here reaches those callers only after they are recompiled. The run starting here climbs by
	 * one per name: 14 names from 2131230726 through 2131230739.
	 */
	public static final int __picker_bg_material_item = 2131230726;
	public static final int __picker_camera = 2131230727;
	public static final int __picker_checkbox_bg = 2131230728;
	public static final int __picker_checkbox_marked = 2131230729;
	public static final int __picker_checkbox_n = 2131230730;
	public static final int __picker_delete = 2131230731;
	public static final int __picker_ic_broken_image_black_48dp = 2131230732;
	public static final int __picker_ic_camera_n = 2131230733;
	public static final int __picker_ic_camera_p = 2131230734;
	public static final int __picker_ic_delete_black_24dp = 2131230735;
	public static final int __picker_ic_delete_n = 2131230736;
	public static final int __picker_ic_delete_p = 2131230737;
	public static final int __picker_ic_photo_black_48dp = 2131230738;
	public static final int __picker_photo_bg = 2131230739;
	/**
	 * This value is directly after the previous run, since 2131230739 + 1 = 2131230740. The block
	 * climbs by one per line up to 2131230825, giving 86 names with no gaps.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha = 2131230740;
	public static final int abc_action_bar_item_background_material = 2131230741;
	public static final int abc_btn_borderless_material = 2131230742;
	public static final int abc_btn_check_material = 2131230743;
	public static final int abc_btn_check_material_anim = 2131230744;
	/**
	 * The suffixes _000 and _015 belong only to the names. They are not used as numbers, and these
	 * two constants are simply adjacent values, 2131230745 and 2131230746.
	 */
	public static final int abc_btn_check_to_on_mtrl_000 = 2131230745;
	public static final int abc_btn_check_to_on_mtrl_015 = 2131230746;
	public static final int abc_btn_colored_material = 2131230747;
	public static final int abc_btn_default_mtrl_shape = 2131230748;
	public static final int abc_btn_radio_material = 2131230749;
	public static final int abc_btn_radio_material_anim = 2131230750;
	public static final int abc_btn_radio_to_on_mtrl_000 = 2131230751;
	public static final int abc_btn_radio_to_on_mtrl_015 = 2131230752;
	/**
	 * As above, the digits in _00001 and _00012 carry no numeric meaning for the code. The two
	 * constants are 2131230753 and 2131230754.
	 */
	public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230753;
	public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230754;
	public static final int abc_cab_background_internal_bg = 2131230755;
	public static final int abc_cab_background_top_material = 2131230756;
	public static final int abc_cab_background_top_mtrl_alpha = 2131230757;
	public static final int abc_control_background_material = 2131230758;
	public static final int abc_dialog_material_background = 2131230759;
	public static final int abc_edit_text_material = 2131230760;
	public static final int abc_ic_ab_back_material = 2131230761;
	public static final int abc_ic_arrow_drop_right_black_24dp = 2131230762;
	public static final int abc_ic_clear_material = 2131230763;
	public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230764;
	public static final int abc_ic_go_search_api_material = 2131230765;
	public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230766;
	public static final int abc_ic_menu_cut_mtrl_alpha = 2131230767;
	public static final int abc_ic_menu_overflow_material = 2131230768;
	public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230769;
	public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230770;
	public static final int abc_ic_menu_share_mtrl_alpha = 2131230771;
	public static final int abc_ic_search_api_material = 2131230772;
	public static final int abc_ic_star_black_16dp = 2131230773;
	public static final int abc_ic_star_black_36dp = 2131230774;
	public static final int abc_ic_star_black_48dp = 2131230775;
	public static final int abc_ic_star_half_black_16dp = 2131230776;
	public static final int abc_ic_star_half_black_36dp = 2131230777;
	public static final int abc_ic_star_half_black_48dp = 2131230778;
	public static final int abc_ic_voice_search_api_material = 2131230779;
	public static final int abc_item_background_holo_dark = 2131230780;
	public static final int abc_item_background_holo_light = 2131230781;
	public static final int abc_list_divider_material = 2131230782;
	public static final int abc_list_divider_mtrl_alpha = 2131230783;
	public static final int abc_list_focused_holo = 2131230784;
	public static final int abc_list_longpressed_holo = 2131230785;
	public static final int abc_list_pressed_holo_dark = 2131230786;
	public static final int abc_list_pressed_holo_light = 2131230787;
	public static final int abc_list_selector_background_transition_holo_dark = 2131230788;
	public static final int abc_list_selector_background_transition_holo_light = 2131230789;
	public static final int abc_list_selector_disabled_holo_dark = 2131230790;
	public static final int abc_list_selector_disabled_holo_light = 2131230791;
	public static final int abc_list_selector_holo_dark = 2131230792;
	public static final int abc_list_selector_holo_light = 2131230793;
	public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230794;
	public static final int abc_popup_background_mtrl_mult = 2131230795;
	public static final int abc_ratingbar_indicator_material = 2131230796;
	public static final int abc_ratingbar_material = 2131230797;
	public static final int abc_ratingbar_small_material = 2131230798;
	public static final int abc_scrubber_control_off_mtrl_alpha = 2131230799;
	public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230800;
	public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230801;
	public static final int abc_scrubber_primary_mtrl_alpha = 2131230802;
	public static final int abc_scrubber_track_mtrl_alpha = 2131230803;
	public static final int abc_seekbar_thumb_material = 2131230804;
	public static final int abc_seekbar_tick_mark_material = 2131230805;
	public static final int abc_seekbar_track_material = 2131230806;
	public static final int abc_spinner_mtrl_am_alpha = 2131230807;
	public static final int abc_spinner_textfield_background_material = 2131230808;
	public static final int abc_switch_thumb_material = 2131230809;
	public static final int abc_switch_track_mtrl_alpha = 2131230810;
	public static final int abc_tab_indicator_material = 2131230811;
	public static final int abc_tab_indicator_mtrl_alpha = 2131230812;
	public static final int abc_text_cursor_material = 2131230813;
	public static final int abc_text_select_handle_left_mtrl_dark = 2131230814;
	public static final int abc_text_select_handle_left_mtrl_light = 2131230815;
	public static final int abc_text_select_handle_middle_mtrl_dark = 2131230816;
	public static final int abc_text_select_handle_middle_mtrl_light = 2131230817;
	public static final int abc_text_select_handle_right_mtrl_dark = 2131230818;
	public static final int abc_text_select_handle_right_mtrl_light = 2131230819;
	public static final int abc_textfield_activated_mtrl_alpha = 2131230820;
	public static final int abc_textfield_default_mtrl_alpha = 2131230821;
	public static final int abc_textfield_search_activated_mtrl_alpha = 2131230822;
	public static final int abc_textfield_search_default_mtrl_alpha = 2131230823;
	public static final int abc_textfield_search_material = 2131230824;
	/**
	 * This ends the longest consecutive block, at 2131230825.
	 */
	public static final int abc_vector_test = 2131230825;
	/**
	 * This value jumps by 161, from 2131230825 to 2131230986, and no constant holds a number in
	 * between. Code therefore cannot treat these IDs as a dense range or derive one from another
	 * by adding an offset. The eight names from here through 2131230993 are consecutive.
	 */
	public static final int actionsheet_bottom_normal = 2131230986;
	public static final int actionsheet_bottom_pressed = 2131230987;
	public static final int actionsheet_middle_normal = 2131230988;
	public static final int actionsheet_middle_pressed = 2131230989;
	public static final int actionsheet_single_normal = 2131230990;
	public static final int actionsheet_single_pressed = 2131230991;
	public static final int actionsheet_top_normal = 2131230992;
	public static final int actionsheet_top_pressed = 2131230993;
	/**
	 * This is a gap of 49 (2131230993 to 2131231042), followed by two adjacent values.
	 */
	public static final int avd_hide_password = 2131231042;
	public static final int avd_show_password = 2131231043;
	/**
	 * This jumps by 23 from 2131231043. The four names here run 2131231066 through 2131231069, and
	 * the next group starts 6 higher at 2131231075.
	 */
	public static final int btn_checkbox_checked_mtrl = 2131231066;
	public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231067;
	public static final int btn_checkbox_unchecked_mtrl = 2131231068;
	public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231069;
	public static final int btn_radio_off_mtrl = 2131231075;
	public static final int btn_radio_off_to_on_mtrl_animation = 2131231076;
	public static final int btn_radio_on_mtrl = 2131231077;
	public static final int btn_radio_on_to_off_mtrl_animation = 2131231078;
	/**
	 * This is a gap of 40 after 2131231078. Six consecutive values follow, 2131231118 through
	 * 2131231123.
	 */
	public static final int design_bottom_navigation_item_background = 2131231118;
	public static final int design_fab_background = 2131231119;
	public static final int design_ic_visibility = 2131231120;
	public static final int design_ic_visibility_off = 2131231121;
	public static final int design_password_eye = 2131231122;
	public static final int design_snackbar_background = 2131231123;
	/**
	 * This is a gap of 132. The names from here through 2131231279 form a consecutive run of 25.
	 */
	public static final int frm_as_ios7_cancel_bt = 2131231255;
	public static final int frm_as_ios7_other_bt_bottom = 2131231256;
	public static final int frm_as_ios7_other_bt_middle = 2131231257;
	public static final int frm_as_ios7_other_bt_single = 2131231258;
	public static final int frm_as_ios7_other_bt_top = 2131231259;
	public static final int frm_blue_btn_bg = 2131231260;
	public static final int frm_click_dialog_left_btn_bg = 2131231261;
	public static final int frm_click_dialog_right_btn_bg = 2131231262;
	public static final int frm_click_dialog_single_btn_bg = 2131231263;
	public static final int frm_click_dialog_update_bg = 2131231264;
	public static final int frm_dialog_bg = 2131231265;
	public static final int frm_dialog_btn_bg = 2131231266;
	public static final int frm_dialog_btn_press_bg = 2131231267;
	public static final int frm_dialog_left_btn_bg = 2131231268;
	public static final int frm_dialog_left_btn_press_bg = 2131231269;
	public static final int frm_dialog_press_bg = 2131231270;
	public static final int frm_dialog_right_btn_bg = 2131231271;
	public static final int frm_dialog_right_btn_press_bg = 2131231272;
	public static final int frm_dialog_title_bg = 2131231273;
	public static final int frm_dialog_updatebtn_bg = 2131231274;
	public static final int frm_dialog_updatebtn_press_bg = 2131231275;
	public static final int frm_edittext_bg = 2131231276;
	public static final int frm_edittext_cursor_color = 2131231277;
	public static final int frm_nav_tab_bg = 2131231278;
	public static final int frm_nav_tab_btn_bg = 2131231279;
	/**
	 * This jumps by 235 from 2131231279. Four adjacent values follow, ending at 2131231517.
	 */
	public static final int ic_mtrl_checked_circle = 2131231514;
	public static final int ic_mtrl_chip_checked_black = 2131231515;
	public static final int ic_mtrl_chip_checked_circle = 2131231516;
	public static final int ic_mtrl_chip_close_circle = 2131231517;
	/**
	 * This is a gap of 62. The pair here holds 2131231579 and 2131231580.
	 */
	public static final int img_back_nav_btn = 2131231579;
	public static final int img_exit_nav_btn = 2131231580;
	/**
	 * This jumps by 124. Seven consecutive values run from 2131231704 to 2131231710.
	 */
	public static final int material_ic_calendar_black_24dp = 2131231704;
	public static final int material_ic_clear_black_24dp = 2131231705;
	public static final int material_ic_edit_black_24dp = 2131231706;
	public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231707;
	public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231708;
	public static final int material_ic_menu_arrow_down_black_24dp = 2131231709;
	public static final int material_ic_menu_arrow_up_black_24dp = 2131231710;
	/**
	 * This is a gap of 94. Nine values run from 2131231804 to 2131231812.
	 */
	public static final int mtrl_dialog_background = 2131231804;
	public static final int mtrl_dropdown_arrow = 2131231805;
	public static final int mtrl_ic_arrow_drop_down = 2131231806;
	public static final int mtrl_ic_arrow_drop_up = 2131231807;
	public static final int mtrl_ic_cancel = 2131231808;
	public static final int mtrl_ic_error = 2131231809;
	public static final int mtrl_popupmenu_background = 2131231810;
	public static final int mtrl_popupmenu_background_dark = 2131231811;
	public static final int mtrl_tabs_default_indicator = 2131231812;
	/**
	 * This value stands alone, 5 above the previous one. The next constant skips 2131231818 and
	 * starts at 2131231819, so even neighboring groups are not always contiguous.
	 */
	public static final int navigation_empty_icon = 2131231817;
	/**
	 * Twelve consecutive values run from here to 2131231830, the longest run in the lower part of
	 * the class.
	 */
	public static final int notification_action_background = 2131231819;
	public static final int notification_bg = 2131231820;
	public static final int notification_bg_low = 2131231821;
	public static final int notification_bg_low_normal = 2131231822;
	public static final int notification_bg_low_pressed = 2131231823;
	public static final int notification_bg_normal = 2131231824;
	public static final int notification_bg_normal_pressed = 2131231825;
	public static final int notification_icon_background = 2131231826;
	public static final int notification_template_icon_bg = 2131231827;
	public static final int notification_template_icon_low_bg = 2131231828;
	public static final int notification_tile_bg = 2131231829;
	public static final int notify_panel_notification_icon_bg = 2131231830;
	/**
	 * This single value is 112 above 2131231830.
	 */
	public static final int quick_progress_bar_states = 2131231942;
	/**
	 * This jumps by 235, from 2131231942 to 2131232177, the same size as the jump before
	 * 2131231514.
	 */
	public static final int test_custom_background = 2131232177;
	/**
	 * This is a gap of 3 after 2131232177. Because values grow strictly through the class, a new
	 * constant placed in order with an unused number keeps every name distinct.
	 */
	public static final int tooltip_frame_dark = 2131232180;
	/**
	 * This is the highest value, 2131232181. It lies 1455 above the first constant, and stays well
	 * under Integer.MAX_VALUE (2147483647), so every value here is a positive int.
	 */
	public static final int tooltip_frame_light = 2131232181;
}
