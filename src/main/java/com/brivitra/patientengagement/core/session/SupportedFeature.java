package com.brivitra.patientengagement.core.session;

/**
 * The numeric values are stable ids, not ordinals. Gaps such as 29, 31 and 38 have no constant.
 */
public enum SupportedFeature {
    UNKNOWN(0),
    SHARE_EVERYWHERE(1),
    MYC3_NOTIFICATION_SETTINGS(2),
    PATIENT_FRIENDLY_NAME(3),
    PATIENT_ENTERED_FLOWSHEETS(4),
    TO_DO(5),
    MYC3_PERSONALIZATION(6),
    MARK_HMTOPIC_COMPLETE(7),
    HAPPY_TOGETHER(8),
    HOME_PAGE(9),
    PROBLEM_LIST(10),
    PROVIDER_PHOTOS(11),
    MYC3_TIMEZONE_CUSTOMIZATION(12),
    HAPPENING_SOON(13),
    TEST_RESULTS(14),
    MOBILE_OPTIMIZED_WEB(15),
    CLINICAL_INFO(16),
    TREATMENT_TEAM(17),
    CARETEAM_SCHEDULING(18),
    ENCOUNTERSPECIFIC_MEDICATIONS(19),
    MO_DIRECT_URL(20),
    NPP_MOBILE_OPTIMIZED_WEB(21),
    EDUCATION(22),
    TWO_FACTOR_OPT_IN(23),
    HM_SCHEDULING(24),
    PATIENT_CREATED_TASK(25),
    TO_DO_PROGRESS(26),
    H2G_ACTIONS(27),
    MYC3_TASK_TYPE_NOTIFICATIONS(28),
    TREATMENT_TEAM_2019(30),
    PANEL_APPOINTMENTS(32),
    MO_MESSAGES(33),
    EXPLORE_MORE_AUDITING(34),
    MO_SHORTCUT_PERSONALIZATION(35),
    COVID_STATUS(36),
    BRANDING_PATHS_LOOKUP(37),
    TO_DO_PERSISTENT_QUESTIONNAIRES(39);

    private final int value;
    public int getValue() {
        return value;
    }

    SupportedFeature(int value) {
        this.value = value;
    }

    /**
     * Any unknown value, including a gap such as 29, maps to UNKNOWN instead of throwing. The
     * lookup is a linear scan over values().
     */
    public static SupportedFeature fromInt(int value) {
        for (SupportedFeature feature : SupportedFeature.values()) {
            if (feature.getValue() == value) {
                return feature;
            }
        }
        return UNKNOWN;
    }
}
