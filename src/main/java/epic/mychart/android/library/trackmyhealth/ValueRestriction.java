package epic.mychart.android.library.trackmyhealth;

/**
 * Represents the restrictions on the value of a reading.
 */
enum ValueRestriction {
    /**
     * There are no restrictions on the value. All values are allowed.
     */
    ALL_ALLOWED,
    /**
     * The value must be positive (non-zero).
     */
    POSITIVE_ONLY,
    /**
     * The value must be positive (or zero).
     */
    POSITIVE_OR_ZERO,
    /**
     * The value must be negative (non-zero)
     */
    NEGATIVE_ONLY,
    /**
     * The value must be negative (or zero)
     */
    NEGATIVE_OR_ZERO
}
