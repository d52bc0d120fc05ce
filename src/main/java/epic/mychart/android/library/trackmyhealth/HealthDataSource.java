package epic.mychart.android.library.trackmyhealth;

/**
 * Numeric codes are fixed per source and compared with external link types. UNKNOWN is -1, which
 * is outside the range of the real sources.
 */
public enum HealthDataSource {
    UNKNOWN(-1),
    APPLE_HEALTH_KIT(1),
    WITHINGS(2),
    FITBIT(3),
    GOOGLE_FIT(4);

    private int _value;

    HealthDataSource(int value) {
        _value = value;
    }

    public int getValue() {return _value;}

    /**
     * Given an integer external link type,
     * find the corresponding HealthDataSource enumerator value.
     * @param value int type to look up
     * @return HealthDataSource (UNKNOWN is returned if value is not found in the enum)
     */
    public static HealthDataSource getExternalSource(int value) {
        // Linear scan over five entries. Any unmatched value, including 0, gives UNKNOWN.
        for (HealthDataSource externalSource : HealthDataSource.values()) {
            if (externalSource.getValue() == value) {
                return externalSource;
            }
        }
        return HealthDataSource.UNKNOWN;
    }

}
