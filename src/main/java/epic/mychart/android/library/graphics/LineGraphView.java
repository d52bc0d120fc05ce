/*
 * Draws one or more DataSeries as lines. includeValues widens y to the in-range points of every
 * series, then passes the whole array to the scale, and getLastTime chains lastTime across the
 * series. For each series, drawData draws its bounds, then a path through its in-range points,
 * then each point on top through drawPoint. The initial empty array lets every method run before
 * setupDataSet supplies data.
 */
package epic.mychart.android.library.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import epic.mychart.android.library.R;

/**
 * Draws numeric readings as points joined by a line, one line per series.
 */
public class LineGraphView extends GraphDataView
{
    private DataSeries[] series = new DataSeries[0];

    public LineGraphView(Context context)
    {
        super(context);
    }

    public LineGraphView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public LineGraphView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setupDataSet(DataSeries[] series)
    {
        this.series = series;
    }

    @Override
    void includeValues(GraphScale scale)
    {
        for (DataSeries s : series)
        {
            includePoints(scale, s);
        }
        scale.includeAllSeries(series);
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
        for (int i = 0; i < series.length; i++)
        {
            // The second series of a two-row flowsheet row is drawn in its own color.
            int color = getResources().getColor(i == 0 ? R.color.wp_graph_line : R.color.wp_graph_line_second);
            drawBounds(canvas, series[i]);

            // Each series gets a new path, so the lines of different series never join.
            Path path = new Path();
            boolean first = true;
            // Points are joined in the order the series lists them, so an unsorted list makes the
            // line double back.
            for (DataPoint point : series[i].getPoints())
            {
                if (!isInRange(point.getTime()))
                {
                    continue;
                }
                float x = scale.xToPixel(point.getTime());
                float y = scale.yToPixel(point.getValue());
                // The first in-range point starts the path. Points outside the dates are skipped,
                // so the line joins across them instead of breaking.
                if (first)
                {
                    path.moveTo(x, y);
                    first = false;
                }
                else
                {
                    path.lineTo(x, y);
                }
            }
            linePaint.setColor(color);
            canvas.drawPath(path, linePaint);

            // A second pass draws the points after the line, so the markers cover it.
            for (DataPoint point : series[i].getPoints())
            {
                if (isInRange(point.getTime()))
                {
                    drawPoint(canvas, point, scale.xToPixel(point.getTime()), scale.yToPixel(point.getValue()), color);
                }
            }
        }
    }
}
