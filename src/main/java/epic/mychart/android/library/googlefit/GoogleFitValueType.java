/*
 * Two kinds of value, each holding the name of the field a caller reads a point's value from.
 * Nothing in the enum reads points itself.
 */
package epic.mychart.android.library.googlefit;

/**
 * How Google Fit holds a data point's value: the name of the field of a point's value that
 * carries it.
 */
public enum GoogleFitValueType {
    INTEGER_VALUE("intVal"),
    FLOAT_POINT_VALUE("fpVal");

    private final String valueTypeString;

    GoogleFitValueType(String valueTypeString) {
        this.valueTypeString = valueTypeString;
    }

    public String getValueTypeString() {
        return valueTypeString;
    }
}
