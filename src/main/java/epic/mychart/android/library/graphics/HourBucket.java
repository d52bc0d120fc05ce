package epic.mychart.android.library.graphics;

import java.util.ArrayList;

/**
 * Bucket to aggregate results for a specific hour of the day.
 */
public class HourBucket
{
    private int hour;
    private ArrayList<Double> values = new ArrayList<>();
    private double min;
    private double max;
    private double sum = 0d;
    private double average = 0d;

    public HourBucket(int hour)
    {
        // Bounds start from Float extremes so the first added value replaces min and max.
        min = Float.MAX_VALUE;
        max = -Float.MAX_VALUE;
        this.hour = hour;
    }

    /**
     * Add another value to this bucket.
     * @param value Value to add to this bucket
     */
    public void addValue(double value)
    {
        values.add(value);
        sum += value;
        // Average is recomputed on every add, so it is always current for the values added so far.
        average = sum / values.size();

        if (value < min)
        {
            min = value;
        }

        if (value > max)
        {
            max = value;
        }
    }

    public double getAverage() {
        return average;
    }

    public int getHour() {
        return hour;
    }

    public double getMax() {
        return max;
    }

    public double getMin() {
        return min;
    }
}
