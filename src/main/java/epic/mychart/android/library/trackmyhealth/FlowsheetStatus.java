/*
 * Maps the integer status codes 1 and 2 to ACTIVE and COMPLETED.
 */
package epic.mychart.android.library.trackmyhealth;

/**
 * Status values, mapped to and from their integer codes.
 */
/* package */ enum FlowsheetStatus {
    ACTIVE(1),
    COMPLETED(2);

    private final int _value;

    FlowsheetStatus(int value) {
        this._value = value;
    }

    public static FlowsheetStatus toStatus(int status) {
        for (FlowsheetStatus flowsheetStatus : values()) {
            if (flowsheetStatus.getValue() == status) {
                return flowsheetStatus;
            }
        }
        // Unknown codes fall back to ACTIVE, so toStatus(5) returns ACTIVE instead of failing.
        return ACTIVE;
    }

    public int getValue() {
        return _value;
    }
}
