package epic.mychart.android.library.trackmyhealth;

/**
 * The value type of a Track My Health row, with its server-side numeric value.
 */
public enum RowValueType {
    /**
     * These numbers are the values exchanged with the server, so changing them breaks the mapping
     * of existing rows.
     */
    NUMERIC(1),
    STRING(2),
    CUSTOM_LIST(8);

    private final int _value;

    RowValueType(int val) {
        _value = val;
    }

    public int getValue() {
        return _value;
    }

    /**
     * Returns the type with the given value, or NUMERIC if none matches.
     */
    public static RowValueType toRowValueType(int val) {
        for (RowValueType type : values()) {
            if (type.getValue() == val) {
                return type;
            }
        }
        // Unknown or new server values fall back to NUMERIC rather than failing, so an
        // unrecognized type is treated as a number.
        return NUMERIC;
    }
}
