/*
 * Holds eighteen public static final int constants in string order of their names, with values
 * rising down the list; as compile-time constants they are copied into any class that reads them,
 * so a changed value needs those readers recompiled.
 */
package com.brivitra.patientengagement.happeningsoon;

public final class R$integer {
    public static final int abc_config_activityDefaultDur = 2131361792;
    public static final int abc_config_activityShortDur = 2131361793;
    public static final int app_bar_elevation_anim_duration = 2131361794;
    public static final int bottom_sheet_slide_duration = 2131361795;
    public static final int cancel_button_image_alpha = 2131361796;
    public static final int config_tooltipAnimTime = 2131361797;
    public static final int design_snackbar_text_max_lines = 2131361798;
    public static final int design_tab_indicator_anim_duration_ms = 2131361799;
    public static final int google_play_services_version = 2131361800;
    public static final int hide_password_duration = 2131361801;
    public static final int mtrl_btn_anim_delay_ms = 2131361802;
    public static final int mtrl_btn_anim_duration_ms = 2131361803;
    public static final int mtrl_chip_anim_duration = 2131361804;
    public static final int mtrl_tab_indicator_anim_duration_ms = 2131361805;
    public static final int show_password_duration = 2131361806;
    public static final int status_bar_notification_info_maxnum = 2131361807;
    /**
     * No field here holds 2131361808 through 2131361820, so this value jumps to 2131361821 from
     * 2131361807, and wp_pdf_min_scale sits one above it.
     */
    public static final int wp_pdf_max_scale = 2131361821;
    public static final int wp_pdf_min_scale = 2131361822;

    private R$integer() {
    }
}
