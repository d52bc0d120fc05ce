/*
 * Maps each string-resource name to a fixed int identifier, kept as a public static final field on
 * a class that cannot be instantiated. Every initializer is a literal, so each field is a
 * compile-time constant that Java copies into any class that reads it, and a changed value reaches
 * those readers only after they are recompiled. The names are listed in sorted order and the
 * values rise with them, but the numbers skip in places, so no identifier can be worked out from
 * its neighbour.
 */
package com.brivitra.patientengagement.authentication;

/**
 * Final, so no subclass can extend it; because each field is a constant expression, callers may
 * also use these names directly as switch case labels.
 */
public final class R$string {
    /**
     * The first run is unbroken: the 27 names from here through abc_toolbar_collapse_description
     * take every value from 2131820566 to 2131820592, each one higher than the last.
     */
    public static final int abc_action_bar_home_description = 2131820566;
    public static final int abc_action_bar_up_description = 2131820567;
    public static final int abc_action_menu_overflow_description = 2131820568;
    public static final int abc_action_mode_done = 2131820569;
    public static final int abc_activity_chooser_view_see_all = 2131820570;
    public static final int abc_activitychooserview_choose_application = 2131820571;
    public static final int abc_capital_off = 2131820572;
    public static final int abc_capital_on = 2131820573;
    public static final int abc_menu_alt_shortcut_label = 2131820574;
    public static final int abc_menu_ctrl_shortcut_label = 2131820575;
    public static final int abc_menu_delete_shortcut_label = 2131820576;
    public static final int abc_menu_enter_shortcut_label = 2131820577;
    public static final int abc_menu_function_shortcut_label = 2131820578;
    public static final int abc_menu_meta_shortcut_label = 2131820579;
    public static final int abc_menu_shift_shortcut_label = 2131820580;
    public static final int abc_menu_space_shortcut_label = 2131820581;
    public static final int abc_menu_sym_shortcut_label = 2131820582;
    public static final int abc_prepend_shortcut_label = 2131820583;
    public static final int abc_search_hint = 2131820584;
    public static final int abc_searchview_description_clear = 2131820585;
    public static final int abc_searchview_description_query = 2131820586;
    public static final int abc_searchview_description_search = 2131820587;
    public static final int abc_searchview_description_submit = 2131820588;
    public static final int abc_searchview_description_voice = 2131820589;
    public static final int abc_shareactionprovider_share_with = 2131820590;
    public static final int abc_shareactionprovider_share_with_application = 2131820591;
    public static final int abc_toolbar_collapse_description = 2131820592;
    /**
     * Here the sequence skips: abc_toolbar_collapse_description above is 2131820592 and this field
     * is 2131820594, so 2131820593 belongs to no name in this class, and code that adds an offset
     * to a known identifier could land on that unused value.
     */
    public static final int appbar_scrolling_view_behavior = 2131820594;
    public static final int bottom_sheet_behavior = 2131820595;
    public static final int character_counter_content_description = 2131820596;
    public static final int character_counter_pattern = 2131820597;
    /**
     * The 18 common_ entries through common_signin_button_text_long are consecutive, 2131820598 to
     * 2131820615, continuing straight on from character_counter_pattern at 2131820597.
     */
    public static final int common_google_play_services_enable_button = 2131820598;
    public static final int common_google_play_services_enable_text = 2131820599;
    public static final int common_google_play_services_enable_title = 2131820600;
    public static final int common_google_play_services_install_button = 2131820601;
    public static final int common_google_play_services_install_text = 2131820602;
    public static final int common_google_play_services_install_title = 2131820603;
    public static final int common_google_play_services_notification_channel_name = 2131820604;
    public static final int common_google_play_services_notification_ticker = 2131820605;
    public static final int common_google_play_services_unknown_issue = 2131820606;
    public static final int common_google_play_services_unsupported_text = 2131820607;
    public static final int common_google_play_services_update_button = 2131820608;
    public static final int common_google_play_services_update_text = 2131820609;
    public static final int common_google_play_services_update_title = 2131820610;
    public static final int common_google_play_services_updating_text = 2131820611;
    public static final int common_google_play_services_wear_update_text = 2131820612;
    public static final int common_open_on_phone = 2131820613;
    public static final int common_signin_button_text = 2131820614;
    public static final int common_signin_button_text_long = 2131820615;
    /**
     * A wide gap opens before this value: 2131820664 minus 2131820615 is 49, so the 48 numbers
     * between them have no field here.
     */
    public static final int expand_button_title = 2131820664;
    public static final int fab_transformation_scrim_behavior = 2131820665;
    public static final int fab_transformation_sheet_behavior = 2131820666;
    public static final int fcm_fallback_notification_channel_label = 2131820667;
    /**
     * After fcm_fallback_notification_channel_label at 2131820667 the six numbers up to 2131820673
     * are unassigned; this field and the six after it then run without a break up to 2131820680.
     */
    public static final int hide_bottom_view_on_scroll_behavior = 2131820674;
    public static final int mtrl_chip_close_icon_content_description = 2131820675;
    public static final int password_toggle_content_description = 2131820676;
    /**
     * The four path_password_ names sort by their full text, so path_password_eye comes before
     * both eye_mask_ variants and path_password_strike_through comes last, with their values
     * following that order one apart.
     */
    public static final int path_password_eye = 2131820677;
    public static final int path_password_eye_mask_strike_through = 2131820678;
    public static final int path_password_eye_mask_visible = 2131820679;
    public static final int path_password_strike_through = 2131820680;
    /**
     * Another single skip: path_password_strike_through is 2131820680 and this is 2131820682,
     * after which the five fields through v7_preference_on run consecutively to 2131820686.
     */
    public static final int search_menu_title = 2131820682;
    public static final int status_bar_notification_info_overflow = 2131820683;
    public static final int summary_collapsed_preference_list = 2131820684;
    public static final int v7_preference_off = 2131820685;
    public static final int v7_preference_on = 2131820686;
    /**
     * The wp_ entries start far above the rest, 628 more than the 2131820686 of v7_preference_on.
     * Inside the wp_community_ group the values stay sparse, stepping 2131821314, then 315, 318,
     * 319, 325 and finally 335 through 342 in the last three digits.
     */
    public static final int wp_community_data_has_error = 2131821314;
    public static final int wp_community_data_is_updating = 2131821315;
    public static final int wp_community_dismiss_error = 2131821318;
    public static final int wp_community_generic_connection_error = 2131821319;
    public static final int wp_community_inactive_account_error = 2131821325;
    public static final int wp_community_organization_dxr_warning = 2131821335;
    public static final int wp_community_organization_last_refresh_date = 2131821336;
    public static final int wp_community_organization_out_of_date_missing = 2131821337;
    public static final int wp_community_organization_out_of_date_warning = 2131821338;
    public static final int wp_community_organization_out_of_date_warning_testresult = 2131821339;
    public static final int wp_community_organization_up_to_date = 2131821340;
    public static final int wp_community_outside_organization_label = 2131821341;
    public static final int wp_community_tap_for_details_message = 2131821342;
    /**
     * The 40 wp_core_ fields, from this one through wp_core_validation_specialcharacters_title,
     * take every value from 2131821404 to 2131821443; wp_community_tap_for_details_message just
     * above ends at 2131821342, 62 lower.
     */
    public static final int wp_core_camera_missing_permissions_message_ios = 2131821404;
    public static final int wp_core_camera_missing_permissions_title = 2131821405;
    public static final int wp_core_filechooser_attachmenterror = 2131821406;
    public static final int wp_core_filechooser_attachmenttitle = 2131821407;
    public static final int wp_core_filechooser_choosefile = 2131821408;
    public static final int wp_core_filechooser_choosephoto = 2131821409;
    public static final int wp_core_filechooser_choosevideo = 2131821410;
    public static final int wp_core_filechooser_takenewphoto = 2131821411;
    public static final int wp_core_filechooser_takenewvideo = 2131821412;
    public static final int wp_core_imagecouldnotberetrieved = 2131821413;
    public static final int wp_core_mychartweb_close = 2131821414;
    public static final int wp_core_mychartweb_download = 2131821415;
    public static final int wp_core_mychartweb_download_description = 2131821416;
    public static final int wp_core_mychartweb_download_no = 2131821417;
    public static final int wp_core_mychartweb_download_toast = 2131821418;
    public static final int wp_core_mychartweb_download_yes = 2131821419;
    public static final int wp_core_mychartweb_opennewapp = 2131821420;
    public static final int wp_core_mychartweb_opennewapp_no = 2131821421;
    public static final int wp_core_mychartweb_opennewapp_yes = 2131821422;
    public static final int wp_core_permissions_error_title = 2131821423;
    public static final int wp_core_permissions_file_select_error_message = 2131821424;
    public static final int wp_core_permissions_nevermind_button = 2131821425;
    public static final int wp_core_permissions_photo_select_error_message = 2131821426;
    public static final int wp_core_permissions_photo_take_error_message = 2131821427;
    public static final int wp_core_permissions_set_permissions_button = 2131821428;
    public static final int wp_core_permissions_video_select_error_message = 2131821429;
    public static final int wp_core_permissions_video_take_error_message = 2131821430;
    public static final int wp_core_tutorials_back = 2131821431;
    public static final int wp_core_tutorials_close = 2131821432;
    /**
     * The tutorial button texts come in accessibility_hint and accessibility_label pairs, and in
     * sorted order hint precedes label, so for done, next and previous the hint value is one less
     * than its label, for example 2131821433 and 2131821434.
     */
    public static final int wp_core_tutorials_done_button_accessibility_hint = 2131821433;
    public static final int wp_core_tutorials_done_button_accessibility_label = 2131821434;
    public static final int wp_core_tutorials_forward = 2131821435;
    public static final int wp_core_tutorials_more_help = 2131821436;
    public static final int wp_core_tutorials_next_button_accessibility_hint = 2131821437;
    public static final int wp_core_tutorials_next_button_accessibility_label = 2131821438;
    public static final int wp_core_tutorials_previous_button_accessibility_hint = 2131821439;
    public static final int wp_core_tutorials_previous_button_accessibility_label = 2131821440;
    public static final int wp_core_tutorials_progress_accessibility_label = 2131821441;
    public static final int wp_core_validation_specialcharacters_message = 2131821442;
    public static final int wp_core_validation_specialcharacters_title = 2131821443;
    /**
     * The eleven wp_generic_ fields are spread thin between 2131821878 and 2131821923, with steps
     * such as 7 from cancel to error and 14 from go_to_settings to missingapplicationbrowser.
     */
    public static final int wp_generic_cancel = 2131821878;
    public static final int wp_generic_error = 2131821885;
    public static final int wp_generic_go_to_settings = 2131821889;
    public static final int wp_generic_missingapplicationbrowser = 2131821903;
    public static final int wp_generic_more_info = 2131821910;
    public static final int wp_generic_networkerror = 2131821911;
    /**
     * networkerrortitle follows networkerror directly, 2131821912 against 2131821911, because a
     * name that extends another sorts right after it.
     */
    public static final int wp_generic_networkerrortitle = 2131821912;
    public static final int wp_generic_ok = 2131821915;
    public static final int wp_generic_save = 2131821918;
    public static final int wp_generic_servererror = 2131821919;
    public static final int wp_generic_show_more = 2131821923;
    /**
     * Stands alone 76 past the 2131821923 of wp_generic_show_more, and the wp_inline_ block below
     * starts 185 higher still.
     */
    public static final int wp_h2g_dismiss_content_description = 2131821999;
    /**
     * Six wp_inline_education_view_ fields, 2131822184 to 2131822189, consecutive and in
     * alphabetical order of their last word.
     */
    public static final int wp_inline_education_view_allergy = 2131822184;
    public static final int wp_inline_education_view_diagnosis = 2131822185;
    public static final int wp_inline_education_view_immunization = 2131822186;
    public static final int wp_inline_education_view_medication = 2131822187;
    public static final int wp_inline_education_view_procedure = 2131822188;
    public static final int wp_inline_education_view_test_result = 2131822189;
    public static final int wp_loadingdialog_general = 2131822207;
    /**
     * These eight entries, 2131822462 to 2131822469, run without a gap; the three custom_feature
     * ones sort before the feature_to_browser ones, whose yes_always follows yes because it
     * extends that name.
     */
    public static final int wp_mychart_custom_feature_external_launch_no = 2131822462;
    public static final int wp_mychart_custom_feature_external_launch_title = 2131822463;
    public static final int wp_mychart_custom_feature_external_launch_yes = 2131822464;
    public static final int wp_mychart_feature_to_browser_message = 2131822465;
    public static final int wp_mychart_feature_to_browser_no = 2131822466;
    public static final int wp_mychart_feature_to_browser_title = 2131822467;
    public static final int wp_mychart_feature_to_browser_yes = 2131822468;
    public static final int wp_mychart_feature_to_browser_yes_always = 2131822469;
    /**
     * The nine wp_pdf_ fields, 2131822616 to 2131822624, are consecutive, with the download_ names
     * first, then no_permission, the viewer_ ones and yes_download.
     */
    public static final int wp_pdf_download_error = 2131822616;
    public static final int wp_pdf_download_message = 2131822617;
    public static final int wp_pdf_download_success = 2131822618;
    public static final int wp_pdf_download_title = 2131822619;
    public static final int wp_pdf_no_permission = 2131822620;
    public static final int wp_pdf_viewer_load_error = 2131822621;
    public static final int wp_pdf_viewer_page_number = 2131822622;
    public static final int wp_pdf_viewer_version_error = 2131822623;
    public static final int wp_pdf_yes_download = 2131822624;
    /**
     * Sits at 2131822885, 261 past wp_pdf_yes_download.
     */
    public static final int wp_test_string_with_params = 2131822885;
    public static final int wp_today = 2131822938;
    /**
     * Neighbouring names need not hold close values: wp_today is 2131822938 and this one is
     * 2131823181, 243 higher.
     */
    public static final int wp_tomorrow = 2131823181;
    /**
     * The 72 wp_two_factor_ fields from here to wp_two_factor_verify_info_title hold every value
     * from 2131823210 to 2131823281 without a break, so each is exactly one above the field listed
     * before it.
     */
    public static final int wp_two_factor_authenticate_code_button = 2131823210;
    public static final int wp_two_factor_authentication_instructions_email = 2131823211;
    public static final int wp_two_factor_authentication_instructions_sms = 2131823212;
    public static final int wp_two_factor_authentication_prompt = 2131823213;
    public static final int wp_two_factor_authentication_success_accessibility_announcement = 2131823214;
    public static final int wp_two_factor_authentication_title = 2131823215;
    public static final int wp_two_factor_code_entry_hint = 2131823216;
    public static final int wp_two_factor_delivery_selection_instructions_login = 2131823217;
    public static final int wp_two_factor_delivery_selection_instructions_opt_in = 2131823218;
    public static final int wp_two_factor_delivery_selection_prompt = 2131823219;
    public static final int wp_two_factor_delivery_selection_title = 2131823220;
    public static final int wp_two_factor_email_hint = 2131823221;
    public static final int wp_two_factor_email_label = 2131823222;
    public static final int wp_two_factor_enrollment_begin_button = 2131823223;
    public static final int wp_two_factor_enrollment_continue_button = 2131823224;
    public static final int wp_two_factor_enrollment_instructions_optional = 2131823225;
    public static final int wp_two_factor_enrollment_instructions_required = 2131823226;
    public static final int wp_two_factor_enrollment_skip_button = 2131823227;
    public static final int wp_two_factor_enrollment_title = 2131823228;
    public static final int wp_two_factor_enrollment_warning_cancel_button = 2131823229;
    public static final int wp_two_factor_enrollment_warning_confirm_button = 2131823230;
    public static final int wp_two_factor_enrollment_warning_message = 2131823231;
    public static final int wp_two_factor_enrollment_warning_title = 2131823232;
    /**
     * Message sorts before title, so error_account_disabled_message takes 2131823233 and the
     * matching title 2131823234; the same order holds for must_logout further down.
     */
    public static final int wp_two_factor_error_account_disabled_message = 2131823233;
    public static final int wp_two_factor_error_account_disabled_title = 2131823234;
    public static final int wp_two_factor_error_code_expired = 2131823235;
    public static final int wp_two_factor_error_incorrect_password = 2131823236;
    public static final int wp_two_factor_error_invalid_email = 2131823237;
    public static final int wp_two_factor_error_invalid_phone = 2131823238;
    public static final int wp_two_factor_error_must_logout_message_code = 2131823239;
    public static final int wp_two_factor_error_must_logout_message_password = 2131823240;
    public static final int wp_two_factor_error_must_logout_title = 2131823241;
    public static final int wp_two_factor_error_unknown = 2131823242;
    public static final int wp_two_factor_error_wrong_code = 2131823243;
    /**
     * postlogin sorts before prelogin, giving the two p2 variants 2131823245 and 2131823246 after
     * p1, and the group title follows at 2131823247.
     */
    public static final int wp_two_factor_missing_contact_info_instructions_p1 = 2131823244;
    public static final int wp_two_factor_missing_contact_info_instructions_p2_postlogin = 2131823245;
    public static final int wp_two_factor_missing_contact_info_instructions_p2_prelogin = 2131823246;
    public static final int wp_two_factor_missing_contact_info_title = 2131823247;
    public static final int wp_two_factor_onboarding_button = 2131823248;
    public static final int wp_two_factor_onboarding_explanation = 2131823249;
    /**
     * The steps sort alphabetically, not by number, so step_three at 2131823252 lies between
     * step_one at 2131823250 and step_two at 2131823254, and each step's accessibility_label sits
     * one above it.
     */
    public static final int wp_two_factor_onboarding_step_one = 2131823250;
    public static final int wp_two_factor_onboarding_step_one_accessibility_label = 2131823251;
    public static final int wp_two_factor_onboarding_step_three = 2131823252;
    public static final int wp_two_factor_onboarding_step_three_accessibility_label = 2131823253;
    public static final int wp_two_factor_onboarding_step_two = 2131823254;
    public static final int wp_two_factor_onboarding_step_two_accessibility_label = 2131823255;
    public static final int wp_two_factor_onboarding_title = 2131823256;
    public static final int wp_two_factor_opt_in_confirm_reminder_opt_in = 2131823257;
    public static final int wp_two_factor_opt_in_confirm_reminder_opt_out = 2131823258;
    public static final int wp_two_factor_opt_in_confirm_subtitle_opt_in = 2131823259;
    public static final int wp_two_factor_opt_in_confirm_subtitle_opt_out = 2131823260;
    public static final int wp_two_factor_opt_in_confirm_title = 2131823261;
    public static final int wp_two_factor_opt_in_finish_button = 2131823262;
    public static final int wp_two_factor_opt_in_setting_description = 2131823263;
    public static final int wp_two_factor_opt_in_setting_title = 2131823264;
    public static final int wp_two_factor_password_hint = 2131823265;
    public static final int wp_two_factor_password_label = 2131823266;
    public static final int wp_two_factor_phone_hint = 2131823267;
    public static final int wp_two_factor_phone_label = 2131823268;
    /**
     * resend_code_button, the email and sms confirmations and resend_code_label fill 2131823269 to
     * 2131823272, the label last since it sorts after confirmation_sms.
     */
    public static final int wp_two_factor_resend_code_button = 2131823269;
    public static final int wp_two_factor_resend_code_confirmation_email = 2131823270;
    public static final int wp_two_factor_resend_code_confirmation_sms = 2131823271;
    public static final int wp_two_factor_resend_code_label = 2131823272;
    public static final int wp_two_factor_send_code_email_button = 2131823273;
    public static final int wp_two_factor_send_code_sms_button = 2131823274;
    public static final int wp_two_factor_trust_device_switch_label = 2131823275;
    public static final int wp_two_factor_verify_info_continue_button = 2131823276;
    public static final int wp_two_factor_verify_info_instructions = 2131823277;
    /**
     * Each _password_only variant sorts directly after its base name, so it sits one value higher:
     * 2131823277 then 2131823278 for the instructions, 2131823279 then 2131823280 for the prompt.
     */
    public static final int wp_two_factor_verify_info_instructions_password_only = 2131823278;
    public static final int wp_two_factor_verify_info_prompt = 2131823279;
    public static final int wp_two_factor_verify_info_prompt_password_only = 2131823280;
    public static final int wp_two_factor_verify_info_title = 2131823281;
    /**
     * The last and highest value, 115 above the 2131823281 of wp_two_factor_verify_info_title.
     */
    public static final int wp_webview_not_supported = 2131823396;

    /**
     * Private, empty and the only constructor, so no code outside the class can create an
     * instance.
     */
    private R$string() {
    }
}
