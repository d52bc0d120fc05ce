/*
 * Draws a per-day bar chart on the GraphDataView frame. includeValues widens the y scale to run
 * from zero up to the largest daily value, and getLastTime finds the last day that is not near
 * zero. drawData paints each such day as a rectangle centered on the middle of that day, colored
 * by whether the series counts the value as outside its bounds. Until setupBarData supplies a
 * series, every method returns early.
 */
package epic.mychart.android.library.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import epic.mychart.android.library.R;

/**
 * Draws one bar per day from a {@link ScaleSeries} whose values are the daily totals, the first
 * value being the day of the start date.
 */
public class BarGraphView extends GraphDataView
{
    private ScaleSeries series;

    public BarGraphView(Context context)
    {
        super(context);
    }

    public BarGraphView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public BarGraphView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setupBarData(ScaleSeries series)
    {
        this.series = series;
    }

    /**
     * The middle of the day of the value at the index.
     */
    private double timeAt(int index)
    {
        // Example: index 2 gives the start time plus 2 days plus 12 hours, so bars sit at the
        // center of each day rather than at midnight.
        return getStartDate().getTime() + index * DAY_MILLIS + DAY_MILLIS / 2d;
    }

    @Override
    void includeValues(GraphScale scale)
    {
        if (series == null)
        {
            return;
        }
        // Bars rise from zero.
        scale.expandMinY(0);
        for (int i = 0; i < series.size(); i++)
        {
            scale.expandMaxY(series.valueAt(i));
        }
        scale.includeSeries(series);
    }

    @Override
    Double getLastTime()
    {
        if (series == null)
        {
            return null;
        }
        // Scans backwards, so the first value found that is not near zero belongs to the latest
        // such day. A day near zero counts as having no reading.
        for (int i = series.size() - 1; i >= 0; i--)
        {
            if (!GraphUtils.isNearZero(series.valueAt(i)))
            {
                return timeAt(i);
            }
        }
        return null;
    }

    @Override
    void drawData(Canvas canvas)
    {
        if (series == null || series.size() == 0)
        {
            return;
        }
        GraphScale scale = getScale();
        drawBounds(canvas, series);

        // Each bar covers two thirds of its day's slot and is at least 2 px wide. Example: 600 px
        // and 30 days give a half-width of 600 / 30 / 3 = 6.67 px, so a bar 13.3 px wide.
        float halfWidth = (float) Math.max(1d, scale.pixelWidth() / series.size() / 3d);
        // Bars reach down to the bottom of the y scale, which includeValues widened to take in
        // zero.
        float bottom = scale.yToPixel(scale.getMinY());
        for (int i = 0; i < series.size(); i++)
        {
            double value = series.valueAt(i);
            // A day near zero draws no bar, which agrees with how getLastTime skips such days.
            if (GraphUtils.isNearZero(value))
            {
                continue;
            }
            float x = scale.xToPixel(timeAt(i));
            fillPaint.setColor(getResources().getColor(series.isOutOfBounds(value) ? R.color.wp_graph_abnormal : R.color.wp_graph_line));
            canvas.drawRect(x - halfWidth, scale.yToPixel(value), x + halfWidth, bottom, fillPaint);
        }
    }
}
