package epic.mychart.android.library.general;

/**
 * Patient access status values.
 */
public enum AccessStatus {
    ACTIVE("active"),
    EXPIRING_SOON("activewarn"),
    EXPIRED("expired");

    /**
     * Raw values are matched exactly, with case.
     */
    private String _rawValue;

    AccessStatus (String rawValue) {
        _rawValue = rawValue;
    }

    /**
     * Retrieves the AccessStatus instance associated with the given raw value.
     * @param rawValue The raw value to retrieve.
     * @return The AccessStatus that is associated with the raw value, or null if no AccessStatus is
     *          associated.
     */
    public static AccessStatus fromValue(final String rawValue) {
        for (final AccessStatus status : values()) {
            if (status._rawValue.equals(rawValue)) {
                return status;
            }
        }

        return null;
    }
}
