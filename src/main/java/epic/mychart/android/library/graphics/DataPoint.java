package epic.mychart.android.library.graphics;

import java.util.Map;

/**
 * A {@link DataPoint} is a pair of values that represents a single point on a {@link DataSeries} object.
 */
public class DataPoint
{
    private Map<String, String> tags;
    private boolean flagged;
    /**
     * Points start as primary; only the constructor without a y value clears this.
     */
    private boolean primary = true;
    private double time;
    private double value;

    /**
     * Creates a new data point without a specific {@code value} component.
     * Useful for creating non-primary data points.
     *
     * @param timeValue The time component of this {@link DataPoint}, associated with the x-axis.
     * @param isFlagged True if this data point represents a flagged reading, false otherwise.
     * @param tags The tags associated with this data point.
     */
    public DataPoint(double timeValue, boolean isFlagged, Map<String, String> tags)
    {
        // The y value is 0 for non-primary points, so it still takes part in anything that sums
        // values.
        this(timeValue, 0, isFlagged, tags);
        primary = false;
    }

    /**
     * Creates a new data point with all value components.
     *
     * @param timeValue The x-axis component of this {@link DataPoint} object.
     * @param yValue The y-axis component of this {@link DataPoint} object.
     * @param isFlagged True if this data point represents a flagged reading, false otherwise.
     * @param itemTags The tags associated with this data point.
     */
    public DataPoint(double timeValue, double yValue, boolean isFlagged, Map<String, String> itemTags)
    {
        time = timeValue;
        value = yValue;
        flagged = isFlagged;
        // The tag map is stored as given and may be null.
        tags = itemTags;
    }

    /**
     * Returns the tag key-value pairs associated with this data point.
     *
     * @return The tag key-value pairs.
     */
    public Map<String, String> getTags()
    {
        // Returns the stored map itself, so callers can change the point's tags through it.
        return tags;
    }

    /**
     * Returns the time value of this data point.
     *
     * @return A double representing the time associated with this data point.
     */
    public double getTime()
    {
        return time;
    }

    /**
     * Returns the value of this data point.
     *
     * @return A double is returned representing the value contained at this data point.
     */
    public double getValue()
    {
        return value;
    }

    /**
     * Determines if this data point is flagged.
     *
     * @return True if this data point is flagged, false otherwise.
     */
    public boolean isFlagged()
    {
        return flagged;
    }
}
