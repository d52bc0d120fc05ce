package epic.mychart.android.library.graphics;

import java.util.Date;

/**
 * A {@link GraphScale} for {@link HourlySeries} data.
 */
public class TimeGraph extends GraphScale
{
    private HourlySeries series;
    private Date startDate;
    private Date endDate;

    private void applyDateRange()
    {
        // Dates are treated as epoch milliseconds on the x axis.
        expandMinX(startDate.getTime());
        expandMaxX(endDate.getTime());
    }

    private void applySeriesBounds()
    {
        if (series == null)
        {
            return;
        }

        for (HourBucket b : series.getBuckets())
        {
            // Hours with no data have null buckets and are skipped.
            if (b == null)
            {
                continue;
            }

            expandMinY(b.getMin());
            expandMaxY(b.getMax());
        }
    }

    /**
     * Configures the scale with the given values.
     * @param series The HourlySeries to use for the sizing of the graph scale.
     * @param xSteps The number of pixels along the x-axis.
     * @param ySteps The number of pixels along the y-axis.
     * @param totalWidth The total pixel width of the graph.
     * @param totalHeight The total pixel height of the graph.
     * @param leftMargin The pixel position along the x-axis after which we should start drawing.
     * @param rightMargin The number of pixels (minus from the total pixel width)
     *                    that determines the furthest point on the x-axis we should draw to.
     * @param topMargin The number of pixels (minus from the total pixel height)
     *                  that determines the furthest point on the y-axis we should draw to.
     * @param bottomMargin The number of pixels along the y-axis after which we should start drawing.
     * @param startDate The start date of the graph.
     * @param endDate The end date of the graph. Should be after the start date.
     */
    public void configureWithSeries(HourlySeries series, int xSteps, int ySteps, double totalWidth,double totalHeight,
                                    double leftMargin,double rightMargin,double topMargin,
                                    double bottomMargin,Date startDate,Date endDate)
    {
        // Runs first because configure resets the bounds that the following steps widen.
        super.configure(xSteps, ySteps, totalWidth, totalHeight, leftMargin, rightMargin, topMargin, bottomMargin);

        this.series = series;
        this.startDate = startDate;
        this.endDate = endDate;

        applyDateRange();
        applySeriesBounds();
    }
}
