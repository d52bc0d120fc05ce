package epic.mychart.android.library.graphics;

import epic.mychart.android.library.utilities.LocaleUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * All data points from a data series aggregated into the hours of the day.
 * Inherits from Series.
 */
public class HourlySeries extends Series
{
    private HourBucket[] hourlyBuckets;
    private DataSeries source;
    private double average;

    HourlySeries(DataSeries source)
    {
        super(source.getName(), source.getIndex());
        // A null source title becomes an empty string.
        setTitle(source.getTitle() != null ? source.getTitle() : "");
        this.source = source;
        if (this.source.hasMax())
        {
            setMax(this.source.getMax());
        }
        if (this.source.hasMin())
        {
            setMin(this.source.getMin());
        }
        // Buckets are built once here; later points added to the source are not reflected.
        computeHourly();
    }

    @Override
    public boolean isEmpty()
    {
        // Emptiness follows the source, while size() counts filled hour buckets.
        return source.isEmpty();
    }

    @Override
    public int size()
    {
        int count = 0;
        for (HourBucket b : hourlyBuckets)
        {
            if (b != null)
            {
                count++;
            }
        }

        return count;
    }

    DataSeries getSource()
    {
        return this.source;
    }

    public double getAverage()
    {
        return average;
    }

    HourBucket[] getBuckets()
    {
        return hourlyBuckets;
    }

    /**
     * Computes the hourly values based off of the time values of each DataPoint.
     * Aggregates all values at the same standard hour together across however many days are in the
     * dataset.
     */
    private void computeHourly()
    {
        // There can be a maximum of 24 buckets (one for each hour).
        // Some will be null if there is no data for that hour.
        hourlyBuckets = new HourBucket[24];
        // For an empty source the buckets stay all null and average stays 0, so the division below
        // never runs on zero.
        if (source.size() == 0)
        {
            return;
        }

        double sum = 0d;
        // Place the DataPoint into the correct bucket based on the hour.
        for (DataPoint point : source.getPoints())
        {
            // Recreate the date from the timestamp.
            Date pointTime = new Date((long)point.getTime());
            Calendar cal = Calendar.getInstance(LocaleUtil.getFormatLocale());
            cal.setTime(pointTime);
            // HOUR_OF_DAY is 0 to 23, which always fits the 24-slot array.
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            if (hourlyBuckets[hour] == null)
            {
                hourlyBuckets[hour] = new HourBucket(hour);
            }
            hourlyBuckets[hour].addValue(point.getValue());
            sum += point.getValue();
        }
        // Example: points 4, 6 and 8 give an average of 6, across all hours.
        average = sum / source.size();
    }
}
