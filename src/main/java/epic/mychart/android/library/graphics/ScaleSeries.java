package epic.mychart.android.library.graphics;

import java.util.Arrays;

/**
 * A {@link ScaleSeries} represents a set of {@link Tick}s.
 */
public class ScaleSeries extends Series
{
    private Tick[] ticks;

    /**
     * Tests the given value against the series' minimum and maximum.
     *
     * @param value The value that is tested against the minimum and maximum.
     * @return True if a minimum is set and {@code value} is below it, or a maximum is set and
     *         {@code value} is above it, false otherwise.
     */
    public boolean isOutOfBounds(double value)
    {
        // Each bound is tested only when its flag is set, so a series with no min and no max never
        // reports out of bounds.
        return (hasMin() && value < getMin()) || (hasMax() && value > getMax());
    }

    @Override
    public boolean isEmpty()
    {
        // A tick whose value is within 1e-5 of zero counts as empty, so a scale of all-zero ticks
        // is empty even when size() is above zero.
        for (Tick tick : ticks)
        {
            if (!GraphUtils.isNearZero(tick.getValue()))
            {
                return false;
            }
        }

        return true;
    }

    @Override
    public int size()
    {
        return ticks.length;
    }

    /**
     * Every tick gets an empty label, so the labels carry no text until replaced.
     */
    private ScaleSeries(String name, double[] ticks, int index)
    {
        super(name, index);
        this.ticks = new Tick[0];

        Tick[] newTicks = new Tick[ticks.length];
        for (int i = 0; i < ticks.length; i++)
        {
            newTicks[i] = new Tick(ticks[i], "");
        }
        // Marks the series as changed at construction, before any title or bound is set.
        setModified(true);
        // The series holds its own array, so later changes to newTicks do not reach it.
        this.ticks = Arrays.copyOf(newTicks, newTicks.length);
    }

    /**
     * Gets the value of the tick at the given index.
     *
     * @param index The index of the tick to get the value of.
     * @return The value of the tick at {@code index} if it is within the bounds of the tick
     *         series, the value of the last tick if the index is higher than the index of the last
     *         tick, or the value of the first tick if the index is lower than the index of the
     *         first tick.
     */
    public double valueAt(int index)
    {
        // Out-of-range indices are clamped to the first or last tick rather than throwing; an
        // empty tick array still throws here.
        if (index <= 0)
        {
            return ticks[0].getValue();
        }
        else if (index >= size() - 1)
        {
            return ticks[size() - 1].getValue();
        }

        return ticks[index].getValue();
    }

    /**
     * A class to help build {@link ScaleSeries} objects.
     */
    public static class Builder
    {
        /**
         * The builder wraps one instance, so every build() call returns that same object.
         */
        private final ScaleSeries series;

        public Builder(String name, double[] ticks, int index)
        {
            series = new ScaleSeries(name, ticks, index);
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
         * Builds a new {@link ScaleSeries} reflecting the data set on this {@link Builder}.
         *
         * @return The newly created {@link ScaleSeries} object.
         */
        public ScaleSeries build()
        {
            // Returns the shared instance, so calling a with-method after build() still changes
            // the built series.
            return series;
        }
    }
}
