package epic.mychart.android.library.api.alerts;

/**
 * New Feature Alert.
 */
public interface IWPNewFeatureAlert extends IWPAlert {

    /**
     * Get the new feature key - which can be used to determine which new feature this alert is for.
     * @return
     *      The new feature key.
     */
    WPAPINewFeatureKey getNewFeatureKey();

    /**
     * Enum values represent the new feature type.
     */
    public enum WPAPINewFeatureKey {
        /**
         * Each key carries a fixed integer. The value is stored privately and is not read anywhere
         * in this file.
         */
        HappyTogether(0),
        FamilyAccess(1);

        private WPAPINewFeatureKey(int value) {
            m_value = value;
        }

        private int m_value;
    }
}
