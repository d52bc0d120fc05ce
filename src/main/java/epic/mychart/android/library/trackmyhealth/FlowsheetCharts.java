package epic.mychart.android.library.trackmyhealth;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.graphics.DataPoint;
import epic.mychart.android.library.graphics.DataSeries;
import epic.mychart.android.library.graphics.InsulinChart;
import epic.mychart.android.library.graphics.ScaleSeries;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.LocaleUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A helper class containing methods that convert flowsheet data into objects that
 * can easily be popluated onto the UI.
 */
public final class FlowsheetCharts
{
    /**
     * Converts a {@link FlowsheetRowWithReadings} into a {@link ScaleSeries} object
     * that can be passed onto Flowsheets components.
     *
     * @param rwr       {@link FlowsheetRowWithReadings} representing readings
     * @param startDate earliest date for readings applicable to the chart.
     * @return {@link ScaleSeries} equivalent of the provided {@link FlowsheetRowWithReadings}
     */
    public static ScaleSeries toChart(FlowsheetRowWithReadings rwr, Date startDate)
    {
        String title = rwr.getFormattedValue();
        String value = rwr.getValue();
        Date today = new Date();

        int daysDiff;

        if (startDate == null)
        {
            // With no start date the window reaches back to the last reading in the list, so the
            // readings are taken to be ordered newest first; an empty list throws here.
            daysDiff = MyChartDateUtil.daysBetween(rwr.getReadings().get(rwr.getReadings().size() - 1).getInstantTaken(), today);
        }
        else
        {
            daysDiff = MyChartDateUtil.daysBetween(startDate, today);
        }

        // One slot per day of the window, both ends included: a reading taken today gets index
        // daysDiff, the last slot.
        double[] chartValue = new double[daysDiff + 1];

        for (FlowsheetReading reading : rwr.getReadings())
        {
            Date readingDate = reading.getInstantTaken();
            // Because readings run newest first, the first reading older than the start date ends
            // the loop and every later reading is skipped.
            if (startDate != null && readingDate.before(startDate))
            {
                break;
            }

            // Example: daysDiff 7 and a reading 3 days old gives index 4; readings on the same day
            // land in the same slot and are added together.
            int index = daysDiff - MyChartDateUtil.daysBetween(reading.getInstantTaken(), today);
            chartValue[index] += reading.getNumericValue();
        }

        // The formatted value is the initial title and is replaced below only when the raw value
        // is not blank.
        ScaleSeries.Builder builder = new ScaleSeries.Builder(title, chartValue, rwr.getSortIndex());

        if (!StringUtils.isBlank(value))
        {
            builder.withTitle(value);
        }

        if (rwr.isHighlighted())
        {
            builder.withMin(rwr.getMinValue());
        }

        if (rwr.isDisplayable())
        {
            builder.withMax(rwr.getMaxValue());
        }

        return builder.build();
    }

    /**
     * Converts a {@link FlowsheetRowWithReadings} containing numeric data into a list of {@link DataSeries} objects
     * that can be passed onto Flowsheets components. If the row contains a second row of readings, two data series
     * are returned.
     *
     * @param rwr       {@link FlowsheetRowWithReadings} representing the floweshet row
     * @param startDate the earliest time represented on the chart. Data before this time will not be included
     *                  in the series. If null, include all available data.
     * @return a list containing one or two {@link DataSeries} object that map to the data stored in provided
     * {@link FlowsheetRowWithReadings}
     */
    public static DataSeries[] toCharts(FlowsheetRowWithReadings rwr, Date startDate)
    {
        String title = rwr.getFormattedValue();
        String value = rwr.getValue();
        // hasGraph decides whether min and max bounds are applied at all; the highlighted and
        // displayable flags then pick which bound is set.
        boolean highlighted = rwr.hasGraph();

        DataSeries.Builder builder = new DataSeries.Builder(title, rwr.getSortIndex());

        if (!StringUtils.isBlank(value))
        {
            builder.withTitle(value);
        }

        if (highlighted)
        {
            if (rwr.isHighlighted())
            {
                builder.withMin(rwr.getMinValue());
            }

            if (rwr.isDisplayable())
            {
                builder.withMax(rwr.getMaxValue());
            }
        }

        DataSeries firstSeries = builder.build();

        // If the readings are summed per comparison interval
        if (rwr.isComparable())
        {
            // Comparable rows are summed per day, because "3" truncates away the hour and smaller
            // fields.
            FlowsheetCharts.addReadingPointsForRange(firstSeries, rwr.getReadings(), startDate, "3");
        }
        else
        {
            FlowsheetCharts.addReadingPoints(firstSeries, rwr.getReadings(), startDate);
        }

        // If there is a second row
        if (rwr instanceof FlowsheetTwoRowsWithReadings)
        {
            FlowsheetTwoRowsWithReadings twoRowsWithReadings = (FlowsheetTwoRowsWithReadings) rwr;
            title = twoRowsWithReadings.getSecondFormattedValue();
            value = twoRowsWithReadings.getSecondValue();
            // The second row reuses the first row's hasGraph value and sort index, so both series
            // are gated and ordered together.
            highlighted = rwr.hasGraph();

            builder = new DataSeries.Builder(title, rwr.getSortIndex());

            if (!StringUtils.isBlank(value))
            {
                builder.withTitle(value);
            }

            if (highlighted)
            {
                if (twoRowsWithReadings.isSecondHighlighted())
                {
                    builder.withMin(twoRowsWithReadings.getSecondMinValue());
                }

                if (twoRowsWithReadings.isSecondDisplayable())
                {
                    builder.withMax(twoRowsWithReadings.getSecondMaxValue());
                }
            }
            DataSeries secondSeries = builder.build();

            // If the readings are summed per comparison interval
            if (twoRowsWithReadings.isSecondComparable())
            {
                FlowsheetCharts.addReadingPointsForRange(secondSeries, twoRowsWithReadings.getSecondReadings(), startDate, "3");
            }
            else
            {
                FlowsheetCharts.addReadingPoints(secondSeries, twoRowsWithReadings.getSecondReadings(), startDate);
            }
            return new DataSeries[]{firstSeries, secondSeries};
        }

        return new DataSeries[]{firstSeries};
    }

    /**
     * Basal and bolus are each summed per the row's range code and shifted half a range forward,
     * so each point sits mid-period instead of at the period's start.
     */
    public static InsulinChart toInsulinChart(FlowsheetInsulinRowWithReadings row, Date startDate)
    {
        String basalTitle = row.getBasalRow().getFormattedValue();
        DataSeries.Builder basalBuilder = new DataSeries.Builder(basalTitle, row.getSortIndex());
        DataSeries basal = basalBuilder.build();
        addReadingPointsWithOffset(basal, row.getBasalRow().getReadings(), startDate, row.getRangeCode(), true);

        String bolusTitle = row.getBolusRow().getFormattedValue();
        DataSeries.Builder bolusBuilder = new DataSeries.Builder(bolusTitle, row.getSortIndex());
        DataSeries bolus = bolusBuilder.build();
        addReadingPointsWithOffset(bolus, row.getBolusRow().getReadings(), startDate, row.getRangeCode(), true);

        return new InsulinChart(row.getFormattedValue(), basal, bolus, row.getSortIndex());
    }

    /**
     * Adds points into the given {@link DataSeries} from a list of {@link FlowsheetReading} objects.
     *
     * @param dataSeries the {@link DataSeries} object to add points to
     * @param readings   the list of readings to convert to {@link DataPoint} elements
     * @param startDate  the earliest time represented on the chart. Data before this time will not be included
     *                   in the series. If null, include all available data.
     */
    private static void addReadingPoints(DataSeries dataSeries, List<FlowsheetReading> readings, Date startDate)
    {
        // If the message date before the start date, don't add to graph.
        int startIndex = indexOnOrAfter(readings, startDate);
        // Walks from the oldest included reading toward index 0, so points are added oldest first.
        for (int i = startIndex; i >= 0; i--)
        {
            FlowsheetReading reading = readings.get(i);
            double value;
            double readTime = reading.getInstantTaken().getTime();
            if (reading.isNumeric())
            {
                value = reading.getNumericValue();
                boolean warn = reading.isAbnormal();

                dataSeries.addPoint(new DataPoint(readTime, value, warn, reading.getMetadata()));
            }
            else
            {
                boolean warn = reading.isAbnormal();
                // Non-numeric readings still add a point, with no value, keeping the time and
                // abnormal flag.
                dataSeries.addPoint(new DataPoint(readTime, warn, reading.getMetadata()));
            }
        }
    }

    /**
     * Adds points into the given {@link DataSeries} from a list of {@link FlowsheetReading} objects,
     * summing the readings that fall into the same range.
     *
     * @param dataSeries the {@link DataSeries} object to add points to
     * @param readings   the list of readings to convert to {@link DataPoint} elements
     * @param startDate  the earliest time represented on the chart. Data before this time will not be included
     *                   in the series. If null, include all available data.
     * @param rangeCode  the comparison range code.
     */
    private static void addReadingPointsForRange(DataSeries dataSeries, List<FlowsheetReading> readings, Date startDate, String rangeCode)
    {
        addReadingPointsWithOffset(dataSeries, readings, startDate, rangeCode, false);
    }

    /**
     * Adds points into the given {@link DataSeries} from a list of {@link FlowsheetReading} objects,
     * summing the readings that fall into the same range.
     * This functionality allows for an optional halfway offset value. When this is true, each point is pushed
     * half a range forward from its truncated date.
     *
     * @param dataSeries          the {@link DataSeries} object to add points to
     * @param readings            the list of readings to convert to {@link DataPoint} elements
     * @param startDate           the earliest time represented on the chart. Data before this time will not be included
     *                            in the series. If null, include all available data.
     * @param rangeCode           the comparison range code.
     * @param useHalfwayOffset true if the dates should be pushed halfway forward
     */
    private static void addReadingPointsWithOffset(DataSeries dataSeries, List<FlowsheetReading> readings, Date startDate, String rangeCode, boolean useHalfwayOffset)
    {
        int startIndex = indexOnOrAfter(readings, startDate);
        // No reading on or after the start date leaves the series empty.
        if (startIndex == -1)
        {
            return;
        }
        FlowsheetReading reading = readings.get(startIndex);
        int[] values = getCalendarFields(rangeCode);
        double sum;

        // Readings are grouped by the truncated time; consecutive readings with an equal truncated
        // time form one summed point.
        Date instantTrunc = MyChartDateUtil.truncate(reading.getInstantTaken(), values);
        sum = reading.getNumericValue();

        for (int i = startIndex - 1; i >= 0; i--)
        {
            // Sum the values of all readings that fall into the same truncated period.
            if (instantTrunc == null)
            {
                break;
            }

            FlowsheetReading thisReading = readings.get(i);
            Date instant2Trunc = MyChartDateUtil.truncate(thisReading.getInstantTaken(), values);
            int compare = instantTrunc.compareTo(instant2Trunc);

            // If the truncated dates match, include the reading in the total for the current chart point
            if (compare == 0)
            {
                sum += thisReading.getNumericValue();
            }
            // Otherwise, add a point for the sum of the readings so far.
            else
            {
                // If we want the points to be half a range away from their truncated date, get the offset
                long offset = useHalfwayOffset ? getOffsetSeconds(rangeCode, instantTrunc) * 1000 : 0;
                // The closed bucket takes the abnormal flag of the first reading of the next
                // bucket, not of its own readings.
                DataPoint point = new DataPoint((double) instantTrunc.getTime() + offset, sum, thisReading.isAbnormal(), null);

                dataSeries.addPoint(point);
                sum = thisReading.getNumericValue();
                // Reset the truncated date to be the new date value
                instantTrunc = instant2Trunc;
            }
        }

        // Emits the last open bucket, which the loop never flushes; its abnormal flag is always
        // false.
        if (instantTrunc != null)
        {
            // If we want the points to be half a range away from their truncated date, get the offset
            long offset = useHalfwayOffset ? getOffsetSeconds(rangeCode, instantTrunc) * 1000 : 0;
            DataPoint point = new DataPoint((double) instantTrunc.getTime() + offset, sum, false, null);

            dataSeries.addPoint(point);
        }
    }

    /**
     * Returns the Calendar fields to clear when truncating for a range code; an unknown code
     * clears only milliseconds, so nearly every reading forms its own bucket.
     */
    public static int[] getCalendarFields(String rangeCode)
    {
        int[] values;
        switch (rangeCode)
        {
            case "2":
                // Ignore minutes, seconds, and ms
                values = new int[]{Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND};
                break;
            case "3":
                // Ignore hours, minutes, seconds, and ms
                values = new int[]{Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND};
                break;
            case "5":
                // Ignore days, hours, minutes, seconds, and ms
                values = new int[]{Calendar.DATE, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND};
                break;
            default:
                // Ignore ms
                values = new int[]{Calendar.MILLISECOND};
                break;
        }
        return values;
    }

    /**
     * Gets the half-range distance, in seconds, for the given range code.
     *
     * @param rangeCode the comparison range code.
     * @param truncatedTime the time to get the offset for.
     * @return the offset for the range code, if the range code is known about. 0 otherwise.
     */
    public static long getOffsetSeconds(String rangeCode, Date truncatedTime)
    {
        switch (rangeCode)
        {
            case "2":
                // 30 minutes
                return 30 * 60;
            case "3":
                // 12 hours
                return 12 * 60 * 60;
            case "5":
                // Variable number of days (half of the number of days until the same date next month)

                // We need to see what the next month point will be
                Calendar calendar = Calendar.getInstance(LocaleUtil.getFormatLocale());
                calendar.setTime(truncatedTime);
                calendar.add(Calendar.MONTH, 1);
                Date nextMonth = calendar.getTime();

                // Now, find out how many days we're dealing with and return half (in seconds)
                int numDays = MyChartDateUtil.daysBetween(truncatedTime, nextMonth);
                // Example: a truncated date one calendar month before a date 31 days later gives
                // 31 / 2 = 15.5 days, which is 1,339,200 seconds; the float division keeps the
                // half day.
                return (long) ((numDays / 2f) * 24 * 60 * 60);
            default:
                return 0;
        }
    }

    /**
     * Finds the index of the last element whose date does not fall before the start date.
     * If no such date exists, it returns -1
     *
     * @param readings  list of {@link FlowsheetReading} to search
     * @param startDate the first acceptable date; if null, the last index is returned.
     * @return index of the last element whose date is not before the start date; -1 if no such element exists.
     */
    private static int indexOnOrAfter(List<FlowsheetReading> readings, Date startDate)
    {
        if (startDate == null)
        {
            return readings.size() - 1;
        }

        // Scans from the end, the oldest reading, so the first match is the oldest reading still
        // inside the window.
        for (int i = readings.size() - 1; i >= 0; i--)
        {
            Date readingDate = readings.get(i).getInstantTaken();
            if (!readingDate.before(startDate))
            {
                return i;
            }
        }

        return -1;
    }
}
