/*
 * Base view for the flowsheet graphs. On every draw, onDraw sizes a scale from the view's size,
 * the integer layout resources and the start and end dates, then lets the subclass widen the y
 * bounds through includeValues. It then draws the y axis ticks, the subclass's data through
 * drawData, and, if requested, a vertical line at getLastTime. Subclasses share the paints, the
 * point radius and helpers for range checks, bounds lines, y widening, last-time search and point
 * drawing. Some subclasses swap in their own scale by overriding getScale and configureScale.
 * setDatesForRange has to run first, because nothing is drawn while either date is null.
 */
package epic.mychart.android.library.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.ChartTimeRange;

import java.util.Date;
import java.util.TreeSet;

/**
 * The drawing area of a flowsheet graph: a y axis with the value ticks, the data of one of the
 * visualizations and, when asked for, a line at the last reading. The x axis is drawn by
 * {@link GraphXAxis} on the same horizontal layout.
 */
public abstract class GraphDataView extends View
{
    /**
     * One hour is 3,600,000 ms and one day is 86,400,000 ms. Subclasses use them to center values
     * within an hour or a day.
     */
    static final long HOUR_MILLIS = 60L * 60L * 1000L;
    static final long DAY_MILLIS = 24L * HOUR_MILLIS;

    /**
     * Widths come from the same integer resources as {@link GraphXAxis}, so the plotted points
     * line up with the axis ticks.
     */
    private final double graphWidth = getResources().getInteger(R.integer.wp_graph_view_width);
    private final double graphHeight = getResources().getInteger(R.integer.wp_graph_view_height);
    private final double yAxisWidth = getResources().getInteger(R.integer.wp_graph_view_y_axis_width);
    private final double paddingRight = getResources().getInteger(R.integer.wp_graph_view_data_padding_right);
    private final double paddingVertical = getResources().getInteger(R.integer.wp_graph_view_data_padding_vertical);
    /**
     * This is the scale every subclass draws on unless it overrides getScale. It is reconfigured
     * in place on every draw, not replaced.
     */
    private final AxisScale axisScale = new DefaultAxisScale();

    private Date startDate;
    private Date endDate;
    private boolean showMetadata;
    /**
     * This is only a request: onDraw also needs getLastTime to return a time before it draws the
     * line.
     */
    private boolean tryShowLastReadingLine;

    /**
     * The paints are shared. Subclasses set the color on linePaint and fillPaint just before each
     * use, because the same objects serve every series and point.
     */
    final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final float pointRadius = getResources().getDimension(R.dimen.wp_graph_point_radius);

    public GraphDataView(Context context)
    {
        super(context);
        // Every constructor ends with initPaints, so the paints are styled however the view is
        // created.
        initPaints();
    }

    public GraphDataView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initPaints();
    }

    public GraphDataView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints()
    {
        float lineWidth = getResources().getDimension(R.dimen.wp_graph_line_width);
        linePaint.setStyle(Style.STROKE);
        linePaint.setStrokeWidth(lineWidth);
        fillPaint.setStyle(Style.FILL);
        gridPaint.setStyle(Style.STROKE);
        gridPaint.setColor(getResources().getColor(R.color.wp_graph_grid));
        normalPaint.setStyle(Style.STROKE);
        normalPaint.setStrokeWidth(lineWidth);
        normalPaint.setColor(getResources().getColor(R.color.wp_graph_normal));
        textPaint.setStyle(Style.FILL_AND_STROKE);
        textPaint.setTextAlign(Align.RIGHT);
        textPaint.setColor(getResources().getColor(R.color.wp_graph_text));
        // The text size follows the user's font scale, applied on top of the pixel size.
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.wp_graph_text_size) * getResources().getConfiguration().fontScale);
    }

    /**
     * Sets the span of dates this view plots: the given range, ending today.
     */
    public void setDatesForRange(ChartTimeRange range)
    {
        // Both dates are stored as the range gives them. isInRange and the scale both compare
        // against their millisecond values.
        startDate = range.getStartDate();
        endDate = range.getEndDate();
    }

    public Date getStartDate()
    {
        return startDate;
    }

    public Date getEndDate()
    {
        return endDate;
    }

    /**
     * Sets whether the points show their metadata (such as the meal time of a glucose reading)
     * the way the legend explains it.
     */
    public void setShowMetadata(boolean showMetadata)
    {
        this.showMetadata = showMetadata;
    }

    /**
     * Sets whether a line is drawn at the time of the last reading.
     */
    public void setTryShowLastReadingLine(boolean tryShowLastReadingLine)
    {
        this.tryShowLastReadingLine = tryShowLastReadingLine;
    }

    /**
     * Whether this view has a last reading within its dates, which the last reading line marks.
     */
    public boolean isLastReadingLineShowing()
    {
        // This ignores tryShowLastReadingLine, so it reports true even when the line has not been
        // requested.
        return getLastTime() != null;
    }

    /**
     * The fraction of the plot's width at which the x pixel lies: 0 at the start date, 1 at the
     * end date; -1 before the view has been drawn.
     */
    public double getPercentageAlongXAxis(float x)
    {
        return getScale().pixelToValue(x);
    }

    GraphScale getScale()
    {
        return axisScale;
    }

    /**
     * Sizes the scale to the view and to the data; runs on every draw, since the size is known
     * only after layout.
     */
    void configureScale(int xSteps, int ySteps, double totalWidth, double totalHeight,
            double leftMargin, double rightMargin, double topMargin, double bottomMargin)
    {
        axisScale.configure(xSteps, ySteps, totalWidth, totalHeight, leftMargin, rightMargin, topMargin, bottomMargin);
        // configure runs first. Then the x bounds are widened to the dates, and the y bounds are
        // left to the subclass's includeValues.
        axisScale.expandMinX(startDate.getTime());
        axisScale.expandMaxX(endDate.getTime());
        includeValues(axisScale);
    }

    /**
     * Widens the scale's y bounds to this view's data.
     */
    abstract void includeValues(GraphScale scale);

    /**
     * Draws the data on the configured scale.
     */
    abstract void drawData(Canvas canvas);

    /**
     * The time of the last reading within the dates of this view, or null without one.
     */
    abstract Double getLastTime();

    /**
     * Whether this view labels its values on a y axis.
     */
    boolean hasYAxis()
    {
        return true;
    }

    boolean isInRange(double time)
    {
        // Inclusive at both ends, so a point exactly at the end date is still drawn.
        return time >= startDate.getTime() && time <= endDate.getTime();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // The scale cannot be sized without both dates, so nothing at all is drawn.
        if (startDate == null || endDate == null)
        {
            return;
        }

        // The view's pixel width and height go first, then the resource width, height and margins.
        // The vertical padding is used for both the top and the bottom margin.
        configureScale(getWidth(), getHeight(), graphWidth, graphHeight, yAxisWidth, paddingRight, paddingVertical, paddingVertical);

        if (hasYAxis())
        {
            drawYAxis(canvas);
        }

        // Data is drawn over the y grid lines, and the last reading line is drawn over the data.
        drawData(canvas);

        Double lastTime = getLastTime();
        if (tryShowLastReadingLine && lastTime != null)
        {
            float x = getScale().xToPixel(lastTime);
            canvas.drawLine(x, 0, x, getHeight(), normalPaint);
        }
    }

    /**
     * Draws a grid line and a label for the lowest, middle and highest value on the scale.
     */
    private void drawYAxis(Canvas canvas)
    {
        GraphScale scale = getScale();
        // A scale whose minimum is above its maximum has no range to label, so the axis is
        // skipped.
        if (scale.getMinY() > scale.getMaxY())
        {
            return;
        }

        // A TreeSet keeps only one of any ticks its comparator ranks as equal, and it iterates
        // them in the comparator's order.
        TreeSet<Tick> ticks = new TreeSet<>(new ValueComparator(this));
        ticks.add(new Tick(scale.getMinY(), 1));
        ticks.add(new Tick(scale.getMinY() + scale.getSpanY() / 2, 1));
        ticks.add(new Tick(scale.getMaxY(), 1));

        float left = scale.leftPixel();
        float right = scale.rightPixel();
        for (Tick tick : ticks)
        {
            float y = scale.yToPixel(tick.getValue());
            canvas.drawLine(left, y, right, y, gridPaint);
            // Labels are right-aligned a point radius to the left of the plot. They are shifted
            // down by a third of the text size so they sit close to the grid line.
            canvas.drawText(tick.getLabel(), left - pointRadius, y + textPaint.getTextSize() / 3, textPaint);
        }
    }

    /**
     * Draws the series' normal-range bounds as lines across the plot.
     */
    void drawBounds(Canvas canvas, Series series)
    {
        GraphScale scale = getScale();
        // Each bound is drawn only if the series has it, so a series with a single bound gets a
        // single line.
        if (series.hasMin())
        {
            float y = scale.yToPixel(series.getMin());
            canvas.drawLine(scale.leftPixel(), y, scale.rightPixel(), y, normalPaint);
        }
        if (series.hasMax())
        {
            float y = scale.yToPixel(series.getMax());
            canvas.drawLine(scale.leftPixel(), y, scale.rightPixel(), y, normalPaint);
        }
    }

    /**
     * Widens the y bounds to the values of the series' points within this view's dates.
     */
    void includePoints(GraphScale scale, DataSeries series)
    {
        for (DataPoint point : series.getPoints())
        {
            // Points outside the dates are skipped, so readings that are not drawn do not stretch
            // the y axis.
            if (isInRange(point.getTime()))
            {
                scale.expandMinY(point.getValue());
                scale.expandMaxY(point.getValue());
            }
        }
    }

    /**
     * The time of the series' last point within this view's dates, or null without one.
     */
    Double lastTime(DataSeries series, Double last)
    {
        for (DataPoint point : series.getPoints())
        {
            // last carries a running maximum, so callers chain series by passing one call's result
            // as the next call's last. Example: lastTime(b, lastTime(a, null)) gives the latest
            // in-range time of a and b together.
            if (isInRange(point.getTime()) && (last == null || point.getTime() > last))
            {
                last = point.getTime();
            }
        }
        return last;
    }

    /**
     * Draws one point: flagged points in the abnormal color; with metadata shown, a glucose reading
     * taken before a meal as a diamond and after a meal as a triangle.
     */
    void drawPoint(Canvas canvas, DataPoint point, float x, float y, int color)
    {
        int pointColor = point.isFlagged() ? getResources().getColor(R.color.wp_graph_abnormal) : color;
        // The meal time is read from the tag keyed "2". A point with no tags falls through to the
        // plain circle.
        String mealTime = point.getTags() != null ? point.getTags().get("2") : null;
        if (showMetadata && "1".equals(mealTime))
        {
            // The polygon shapes are drawn at 1.4 times the point radius, so a 4 px radius gives
            // 5.6 px.
            GraphUtils.drawPolygon(canvas, x, y, pointRadius * 1.4f, 4, pointColor);
        }
        else if (showMetadata && "2".equals(mealTime))
        {
            GraphUtils.drawPolygon(canvas, x, y, pointRadius * 1.4f, 3, pointColor);
        }
        else
        {
            fillPaint.setColor(pointColor);
            canvas.drawCircle(x, y, pointRadius, fillPaint);
        }
    }
}
