package epic.mychart.android.library.graphics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A {@link DataSeries} represents a list of {@link DataPoint} objects.
 */
public class DataSeries extends Series
{
    private final List<DataPoint> points = new ArrayList<>();

    @Override
    public int size()
    {
        return this.points.size();
    }

    /**
     * Returns a list of {@link DataPoint} objects.
     * Modifying the {@link List} returned by this method will cause an UnsupportedOperationException.
     *
     * @return A list of unmodifiable {@link DataPoint} objects.
     */
    public List<DataPoint> getPoints()
    {
        // The view reflects later addPoint calls, since it wraps the live list.
        return Collections.unmodifiableList(this.points);
    }

    private DataSeries(String name, List<DataPoint> data, int index)
    {
        super(name, index);
        // The list is new here, so clear() finds it empty; addAll throws if data is null.
        points.clear();
        // Points are copied into the series' own list, so later changes to the caller's list are
        // not seen.
        points.addAll(data);
    }

    /**
     * Determines if a list of {@link Series} objects are all empty.
     *
     * @param series A {@link Series} array.
     * @return True if {@code series} is {@code null} or every item in it is {@code null} or
     *         empty, false otherwise.
     */
    public static boolean allEmpty(Series[] series)
    {
        // A null array counts as all empty, as do arrays holding only nulls.
        if (series == null)
        {
            return true;
        }

        for (Series s : series)
        {
            if (s != null && !s.isEmpty())
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Adds a new {@link DataPoint} for this {@link DataSeries} object.
     *
     * @param dataPoint A new data point.
     */
    public void addPoint(DataPoint dataPoint)
    {
        // Added points do not set the modified flag, unlike title or bound changes.
        this.points.add(dataPoint);
    }

    /**
     * A class to help build {@link DataSeries} objects.
     */
    public static class Builder
    {
        private final DataSeries series;

        public Builder(String name, int index)
        {
            // Starts with a new empty list, so points must come from addPoint.
            this(name, new ArrayList<DataPoint>(), index);
        }

        public Builder(String name, List<DataPoint> data, int index)
        {
            series = new DataSeries(name, data, index);
        }

        /**
         * Sets the title for this series.
         *
         * @param title The title to be displayed for this series.
         * @return A reference to this {@link Builder}.
         */
        public Builder withTitle(String title)
        {
            series.setTitle(title);
            return this;
        }

        /**
         * Sets the maximum for this series, overwriting the actual data maximum, if it exists.
         *
         * @param max The maximum to set for this series.
         * @return A reference to this {@link Builder}.
         */
        public Builder withMax(double max)
        {
            series.setMax(max);
            return this;
        }

        /**
         * Sets the minimum for this series, overwriting the actual data minimum, if it exists.
         *
         * @param min The minimum to set for this series.
         * @return A reference to this {@link Builder}.
         */
        public Builder withMin(double min)
        {
            series.setMin(min);
            return this;
        }

        /**
         * Builds a new {@link DataSeries} reflecting the data set on this {@link Builder}.
         *
         * @return The newly created {@link DataSeries} object.
         */
        public DataSeries build()
        {
            // Returns the same instance each time; it is not a fresh copy.
            return series;
        }
    }
}
