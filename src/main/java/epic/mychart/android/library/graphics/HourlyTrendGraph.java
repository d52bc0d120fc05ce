/*
 * Plots an HourlySeries on a one-day axis, using its own TimeGraph scale in place of the base
 * class's scale. configureScale sizes the TimeGraph from the series and the dates, then adds the
 * series' values. drawData draws the bounds and a line across at the overall average. For each
 * hour bucket it then draws a vertical line from min to max with a point at the bucket's average,
 * all placed at the middle of the hour. setupDataSet supplies the series.
 */
package epic.mychart.android.library.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.ChartTimeRange;

/**
 * Draws the readings of several days folded into one day: per hour, a line from the lowest to the
 * highest reading with a point at their average, and a line across at the overall average.
 */
public class HourlyTrendGraph extends GraphDataView
{
    /**
     * getScale returns this, so the base class's y axis, last reading line and
     * getPercentageAlongXAxis all use it as well.
     */
    private final TimeGraph timeGraph = new TimeGraph();
    private HourlySeries series;

    public HourlyTrendGraph(Context context)
    {
        super(context);
    }

    public HourlyTrendGraph(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public HourlyTrendGraph(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setupDataSet(HourlySeries series)
    {
        this.series = series;
    }

    /**
     * The hours of every range are plotted on one day, so the x axis shows the hours of a day.
     */
    @Override
    public void setDatesForRange(ChartTimeRange range)
    {
        // The range that is passed in is discarded.
        super.setDatesForRange(ChartTimeRange.DAY);
    }

    @Override
    GraphScale getScale()
    {
        return timeGraph;
    }

    @Override
    void configureScale(int xSteps, int ySteps, double totalWidth, double totalHeight,
            double leftMargin, double rightMargin, double topMargin, double bottomMargin)
    {
        // This replaces the base configuration entirely and never touches the default axis scale.
        // The dates go to configureWithSeries instead of through expandMinX and expandMaxX.
        timeGraph.configureWithSeries(series, xSteps, ySteps, totalWidth, totalHeight, leftMargin, rightMargin,
                topMargin, bottomMargin, getStartDate(), getEndDate());
        includeValues(timeGraph);
    }

    @Override
    void includeValues(GraphScale scale)
    {
        if (series != null)
        {
            scale.includeSeries(series);
        }
    }

    private double timeOfHour(int hour)
    {
        // Example: hour 9 maps to the start time plus 9.5 hours, the middle of that hour on the
        // plotted day.
        return getStartDate().getTime() + hour * HOUR_MILLIS + HOUR_MILLIS / 2d;
    }

    @Override
    Double getLastTime()
    {
        if (series == null || series.isEmpty())
        {
            return null;
        }
        HourBucket[] buckets = series.getBuckets();
        // Null entries mean hours with no readings. Scanning down from the last index finds the
        // latest hour that has any.
        for (int hour = buckets.length - 1; hour >= 0; hour--)
        {
            if (buckets[hour] != null)
            {
                return timeOfHour(hour);
            }
        }
        return null;
    }

    @Override
    void drawData(Canvas canvas)
    {
        if (series == null || series.isEmpty())
        {
            return;
        }
        drawBounds(canvas, series);

        // The average line uses the grid paint, so it is drawn like a grid line rather than like
        // data.
        float average = timeGraph.yToPixel(series.getAverage());
        canvas.drawLine(timeGraph.leftPixel(), average, timeGraph.rightPixel(), average, gridPaint);

        int color = getResources().getColor(R.color.wp_graph_line);
        linePaint.setColor(color);
        fillPaint.setColor(color);
        for (HourBucket bucket : series.getBuckets())
        {
            if (bucket == null)
            {
                continue;
            }
            float x = timeGraph.xToPixel(timeOfHour(bucket.getHour()));
            // The vertical line spans the bucket's lowest to highest reading, and its average
            // point is drawn on top of it.
            canvas.drawLine(x, timeGraph.yToPixel(bucket.getMin()), x, timeGraph.yToPixel(bucket.getMax()), linePaint);
            canvas.drawCircle(x, timeGraph.yToPixel(bucket.getAverage()), pointRadius, fillPaint);
        }
    }
}
