package epic.mychart.android.library.trackmyhealth;

/**
 * Represents entry mode for a flowsheet.  currently only have normal and day
 */
enum EntryMode {
    /**
     * The int values are the stored codes; toEntryMode maps any unknown code to NORMAL.
     */
    NORMAL(1),
    DAY(2);

    private final int _value;

    EntryMode(int value) {
        _value = value;
    }

    /**
     * Method to convert from integer to entry mode.
     *
     * @param value The integer representing an entry mode.
     * @return The resulting entry mode or NORMAL if value does not match
     */
    public static EntryMode toEntryMode(int value) {
        for (EntryMode e : EntryMode.values()) {
            if (e.getValue() == value) return e;
        }
        return NORMAL;
    }

    public int getValue() {
        return _value;
    }
}
