package epic.mychart.android.library.graphics;

/**
 * A tick is a quantified piece of x-data that represents the data behind a scaling and label string.
 */
@SuppressWarnings("WeakerAccess")
public final class Tick
{
    private double value;
    private String label;

    /**
     * Creates a tick with {@code value} and a label string made from abbreviating {@code value}.
     *
     * @param value The data value represented by this tick on the scaling axis.
     * @param decimalPlaces The maximum number of decimal places to retain in the label.
     */
    @SuppressWarnings("unused")
    public Tick(double value, int decimalPlaces)
    {
        this(value, GraphUtils.formatAbbreviated(value, decimalPlaces));
    }

    /**
     * Gets the text this tick will use to label its position on the axis.
     *
     * @return label
     */
    public String getLabel()
    {
        return label;
    }

    
    /**
     * Gets the data value this tick represents.
     *
     * @return value
     */
    public double getValue() {
        return value;
    }

    @Override
    public boolean equals(Object other)
    {
        if (this == other)
        {
            return true;
        }

        if (!(other instanceof Tick))
        {
            return false;
        }

        Tick t = (Tick) other;
        return GraphUtils.approxEquals(getValue(), t.getValue());
    }

    @Override
    public int hashCode()
    {
        return Double.valueOf(value).hashCode();
    }

    /**
     * Creates a single tick representing a data value on the scaling axis.
     * This class is an immutable data type.
     *
     * @param value The data value that this tick represents.
     * @param label The label to place on the axis that will represent this tick.
     */
    public Tick(double value, String label)
    {
        this.value = value;
        this.label = label;
    }
}
