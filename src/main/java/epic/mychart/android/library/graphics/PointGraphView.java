/*
 * Draws DataSeries whose values are not plotted. Each series gets its own horizontal grid row, and
 * its in-range points sit on that row at their times. There is no y axis and includeValues adds
 * nothing, so the y scale goes unused.
 */
package epic.mychart.android.library.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import epic.mychart.android.library.R;

/**
 * Draws readings without a numeric value as points along the time axis, one row per series.
 */
public class PointGraphView extends GraphDataView
{
    private DataSeries[] series = new DataSeries[0];

    public PointGraphView(Context context)
    {
        super(context);
    }

    public PointGraphView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PointGraphView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setupDataSet(DataSeries[] series)
    {
        this.series = series;
    }

    @Override
    boolean hasYAxis()
    {
        return false;
    }

    @Override
    void includeValues(GraphScale scale)
    {
        // The values carry no meaning here; the rows are placed by drawData.
    }

    @Override
    Double getLastTime()
    {
        Double last = null;
        for (DataSeries s : series)
        {
            last = lastTime(s, last);
        }
        return last;
    }

    @Override
    void drawData(Canvas canvas)
    {
        GraphScale scale = getScale();
        int color = getResources().getColor(R.color.wp_graph_line);
        for (int i = 0; i < series.length; i++)
        {
            // The rows split the height into length + 1 equal gaps. Example: 2 series in a 300 px
            // view sit at 100 px and 200 px.
            float y = getHeight() * (i + 1f) / (series.length + 1f);
            canvas.drawLine(scale.leftPixel(), y, scale.rightPixel(), y, gridPaint);
            for (DataPoint point : series[i].getPoints())
            {
                if (isInRange(point.getTime()))
                {
                    // drawPoint still applies the flagged color and the meal-time shapes on these
                    // rows.
                    drawPoint(canvas, point, scale.xToPixel(point.getTime()), y, color);
                }
            }
        }
    }
}
