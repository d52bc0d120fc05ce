/*
 * Draws an InsulinChart as bars. The public showBasal and showBolus flags decide which series
 * includeValues lets into the y scale and which series drawData paints. getLastTime scans both
 * series whatever the flags say. When both types are shown, basal bars sit to the left of each
 * point's time and bolus bars to the right; a type shown alone is centered on the time.
 */
package epic.mychart.android.library.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import epic.mychart.android.library.R;

/**
 * Draws basal and bolus insulin as bars side by side, each type only while its legend toggle is
 * on.
 */
public class InsulinGraphView extends GraphDataView
{
    /**
     * Both flags are read on every draw, so a change appears only after the view is redrawn.
     */
    public boolean showBolus = true;
    public boolean showBasal = true;

    private InsulinChart chart;

    public InsulinGraphView(Context context)
    {
        super(context);
    }

    public InsulinGraphView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public InsulinGraphView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setupDataSet(InsulinChart chart)
    {
        this.chart = chart;
    }

    @Override
    void includeValues(GraphScale scale)
    {
        if (chart == null)
        {
            return;
        }
        // Bars rise from zero.
        scale.expandMinY(0);
        if (showBasal)
        {
            includePoints(scale, chart.getBasal());
        }
        if (showBolus)
        {
            includePoints(scale, chart.getBolus());
        }
    }

    @Override
    Double getLastTime()
    {
        if (chart == null)
        {
            return null;
        }
        // Basal's result seeds the bolus scan, so the later of the two series' last in-range times
        // wins.
        return lastTime(chart.getBolus(), lastTime(chart.getBasal(), null));
    }

    @Override
    void drawData(Canvas canvas)
    {
        if (chart == null)
        {
            return;
        }
        GraphScale scale = getScale();
        // One bar per point and type, narrow enough for the closest pair of points.
        float barWidth = (float) Math.max(1d, scale.pixelWidth() / Math.max(1, chart.size()) / 3d);
        float bottom = scale.yToPixel(scale.getMinY());
        if (showBasal)
        {
            // With a 10 px bar and both types shown, basal spans x-10 to x and bolus spans x to
            // x+10. A type shown alone spans x-5 to x+5.
            drawBars(canvas, chart.getBasal(), showBolus ? -barWidth : -barWidth / 2, barWidth, bottom, R.color.wp_graph_basal);
        }
        if (showBolus)
        {
            drawBars(canvas, chart.getBolus(), showBasal ? 0 : -barWidth / 2, barWidth, bottom, R.color.wp_graph_bolus);
        }
    }

    private void drawBars(Canvas canvas, DataSeries series, float offset, float barWidth, float bottom, int colorId)
    {
        GraphScale scale = getScale();
        fillPaint.setColor(getResources().getColor(colorId));
        for (DataPoint point : series.getPoints())
        {
            if (isInRange(point.getTime()))
            {
                float x = scale.xToPixel(point.getTime()) + offset;
                canvas.drawRect(x, scale.yToPixel(point.getValue()), x + barWidth, bottom, fillPaint);
            }
        }
    }
}
