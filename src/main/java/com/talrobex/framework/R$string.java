/*
 * Maps string names to fixed int identifiers, declared as public static final fields of a final
 * class that has no methods or other state. Each value is a compile-time constant, so Java copies
 * it into any class that reads it. Callers built against one set of values keep those values until
 * they are recompiled.
 */
package com.talrobex.framework;

/**
 * Declared final so no subclass can add or shadow identifiers; the class holds no instance data.
 */
public final class R$string {
    /**
     * Values rise with the alphabetical order of the names, so each identifier in the class is
     * unique. For example, 2131689475 here and 2131689476 on the next line show a step of one
     * within a run.
     */
    public static final int abc_action_bar_home_description = 2131689475;
    public static final int abc_action_bar_up_description = 2131689476;
    public static final int abc_action_menu_overflow_description = 2131689477;
    public static final int abc_action_mode_done = 2131689478;
    public static final int abc_activity_chooser_view_see_all = 2131689479;
    public static final int abc_activitychooserview_choose_application = 2131689480;
    public static final int abc_capital_off = 2131689481;
    public static final int abc_capital_on = 2131689482;
    public static final int abc_menu_alt_shortcut_label = 2131689483;
    public static final int abc_menu_ctrl_shortcut_label = 2131689484;
    public static final int abc_menu_delete_shortcut_label = 2131689485;
    public static final int abc_menu_enter_shortcut_label = 2131689486;
    public static final int abc_menu_function_shortcut_label = 2131689487;
    public static final int abc_menu_meta_shortcut_label = 2131689488;
    public static final int abc_menu_shift_shortcut_label = 2131689489;
    public static final int abc_menu_space_shortcut_label = 2131689490;
    public static final int abc_menu_sym_shortcut_label = 2131689491;
    public static final int abc_prepend_shortcut_label = 2131689492;
    public static final int abc_search_hint = 2131689493;
    public static final int abc_searchview_description_clear = 2131689494;
    public static final int abc_searchview_description_query = 2131689495;
    public static final int abc_searchview_description_search = 2131689496;
    public static final int abc_searchview_description_submit = 2131689497;
    public static final int abc_searchview_description_voice = 2131689498;
    public static final int abc_shareactionprovider_share_with = 2131689499;
    public static final int abc_shareactionprovider_share_with_application = 2131689500;
    public static final int abc_toolbar_collapse_description = 2131689501;
    /**
     * The run breaks here: the previous value is 2131689501 and this one is 2131689556. An
     * identifier therefore cannot be derived from its neighbour by adding an offset.
     */
    public static final int app_name = 2131689556;
    public static final int appbar_scrolling_view_behavior = 2131689576;
    public static final int bottom_sheet_behavior = 2131689642;
    public static final int character_counter_content_description = 2131689657;
    /**
     * Again not contiguous with the line above: the values go from 2131689657 to 2131689659,
     * skipping 2131689658.
     */
    public static final int character_counter_pattern = 2131689659;
    public static final int day_format = 2131689932;
    public static final int fab_transformation_scrim_behavior = 2131690008;
    public static final int fab_transformation_sheet_behavior = 2131690009;
    public static final int full_time_format = 2131690043;
    public static final int goto_feedback = 2131690093;
    public static final int hide_bottom_view_on_scroll_behavior = 2131690103;
    public static final int hour_format = 2131690150;
    public static final int list_load_end = 2131690330;
    public static final int list_load_failed = 2131690331;
    public static final int list_loading_more = 2131690332;
    /**
     * The name is used exactly as spelled here, and code that refers to it must match this
     * spelling.
     */
    public static final int loadding = 2131690360;
    public static final int minute_format = 2131690431;
    public static final int mtrl_chip_close_icon_content_description = 2131690490;
    public static final int network_loading_error = 2131690561;
    public static final int network_no_data = 2131690562;
    /**
     * This value, 2131690572, and the next line's 2131690573 are adjacent, but each name keeps its
     * own identifier; no two fields share a value.
     */
    public static final int no_result = 2131690572;
    public static final int no_result_tips = 2131690573;
    public static final int password_toggle_content_description = 2131690661;
    public static final int path_password_eye = 2131690662;
    public static final int path_password_eye_mask_strike_through = 2131690663;
    public static final int path_password_eye_mask_visible = 2131690664;
    public static final int path_password_strike_through = 2131690665;
    public static final int re_load = 2131690736;
    public static final int search_menu_title = 2131690950;
    public static final int seconds_format = 2131690951;
    public static final int see_detail = 2131690954;
    public static final int status_bar_notification_info_overflow = 2131691005;
    /**
     * This is the last and highest value, 2131691181, and it keeps the ascending order that runs
     * through every field above.
     */
    public static final int verify_network_error_dialog_msg = 2131691181;
}
