package epic.mychart.android.library.springboard;

/**
 * Maps {@link CustomFeature.FeatureType} ordinals to the case indices used when switching on a launch type.
 *
 */
class CustomFeatureSwitchMap {
    /**
     * Indexed by FeatureType ordinal; entries left at zero mark types with no case here.
     */
    static final int[] LAUNCH_TYPE_SWITCH_MAP = new int[CustomFeature.FeatureType.values().length];

    // Constants that are missing at runtime are skipped.
    static {
        try {
            // Case numbers run from 1 to 8 so that 0 stays free for types not listed.
            LAUNCH_TYPE_SWITCH_MAP[CustomFeature.FeatureType.WEB.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            LAUNCH_TYPE_SWITCH_MAP[CustomFeature.FeatureType.APP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            LAUNCH_TYPE_SWITCH_MAP[CustomFeature.FeatureType.INTERNAL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            LAUNCH_TYPE_SWITCH_MAP[CustomFeature.FeatureType.FDI.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            LAUNCH_TYPE_SWITCH_MAP[CustomFeature.FeatureType.CONTEXTUAL_FDI.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            LAUNCH_TYPE_SWITCH_MAP[CustomFeature.FeatureType.WEB_MODE_JUMP.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            LAUNCH_TYPE_SWITCH_MAP[CustomFeature.FeatureType.EPIC_HTTP_JUMP.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            LAUNCH_TYPE_SWITCH_MAP[CustomFeature.FeatureType.STANDARD.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
    }
}
