/*
 * Holds int identifiers for animation resources, one public static final field per animation, for
 * code to pass wherever an animation is looked up by ID. The class keeps no state and has no
 * methods. Each value is a constant expression, so Java copies it into every class that reads it
 * at compile time, and a changed value reaches those classes only when they are recompiled.
 */
package com.obraren.keepalive;

/**
 * Declared final, so it cannot be subclassed; its fields are read statically, as
 * R$anim.abc_fade_in, without creating an instance.
 */
public final class R$anim {
    /**
     * Values start here and rise by one per field in declaration order, except where a gap appears
     * below.
     */
    public static final int abc_fade_in = 0x7f010000;
    public static final int abc_fade_out = 0x7f010001;
    public static final int abc_grow_fade_in_from_bottom = 0x7f010002;
    public static final int abc_popup_enter = 0x7f010003;
    public static final int abc_popup_exit = 0x7f010004;
    public static final int abc_shrink_fade_out_from_bottom = 0x7f010005;
    public static final int abc_slide_in_bottom = 0x7f010006;
    public static final int abc_slide_in_top = 0x7f010007;
    public static final int abc_slide_out_bottom = 0x7f010008;
    public static final int abc_slide_out_top = 0x7f010009;
    public static final int abc_tooltip_enter = 0x7f01000a;
    public static final int abc_tooltip_exit = 0x7f01000b;
    public static final int alpha_in = 0x7f01000c;
    public static final int alpha_out = 0x7f01000d;
    public static final int battery_charge_rotate = 0x7f01000e;
    public static final int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f01000f;
    public static final int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f010010;
    public static final int btn_checkbox_to_checked_icon_null_animation = 0x7f010011;
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f010012;
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f010013;
    public static final int btn_checkbox_to_unchecked_icon_null_animation = 0x7f010014;
    public static final int btn_radio_to_off_mtrl_dot_group_animation = 0x7f010015;
    public static final int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f010016;
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f010017;
    public static final int btn_radio_to_on_mtrl_dot_group_animation = 0x7f010018;
    public static final int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f010019;
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f01001a;
    public static final int cool_down_rotate = 0x7f01001b;
    public static final int design_bottom_sheet_slide_in = 0x7f01001c;
    public static final int design_bottom_sheet_slide_out = 0x7f01001d;
    public static final int design_snackbar_in = 0x7f01001e;
    public static final int design_snackbar_out = 0x7f01001f;
    public static final int fragment_fast_out_extra_slow_in = 0x7f010020;
    /**
     * Jumps from 0x7f010020 to 0x7f010027, skipping six values, so the numbers are not a dense
     * index and no code should compute one ID from another.
     */
    public static final int left_enter_anim = 0x7f010027;
    public static final int left_exit_anim = 0x7f010028;
    /**
     * Skips 0x7f010029, which follows left_exit_anim's value.
     */
    public static final int mtrl_bottom_sheet_slide_in = 0x7f01002a;
    public static final int mtrl_bottom_sheet_slide_out = 0x7f01002b;
    public static final int mtrl_card_lowers_interpolator = 0x7f01002c;
    public static final int notification_tip_enter_anim = 0x7f01002d;
    public static final int right_enter_anim = 0x7f01002e;
    public static final int right_exit_anim = 0x7f01002f;
    public static final int slide_right_in = 0x7f010030;
    public static final int slide_up = 0x7f010031;
    public static final int success_bow_roate = 0x7f010032;
    /**
     * Highest value in the class, 0x7f010033; each field has a distinct value, so any of them can
     * serve as a map key.
     */
    public static final int success_mask_layout = 0x7f010033;
}
