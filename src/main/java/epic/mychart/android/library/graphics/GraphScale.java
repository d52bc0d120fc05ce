package epic.mychart.android.library.graphics;

/**
 * Ultimate base class that all other scales extend. Sets up bounds and handles conversions between
 * pixels and values.
 */
abstract class GraphScale
{
    /**
     * resetBounds() starts min at the largest double so the first expandMin call always replaces
     * it.
     */
    private double minX, maxX, minY, maxY;
    private double spanX, spanY;
    private int xSteps, ySteps;
    private double totalWidth, totalHeight;
    private double leftMargin, rightMargin, topMargin, bottomMargin;

    private void setSpanX(double x)
    {
        // Negative spans are stored as 0, which the plot-coordinate methods treat as a single
        // value centred in the area.
        spanX = x > 0 ? x : 0;
    }

    private void setSpanY(double y)
    {
        spanY = y > 0 ? y : 0;
    }

    private void resetBounds()
    {
        minX = Double.MAX_VALUE;
        maxX = -Double.MAX_VALUE;
        minY = Double.MAX_VALUE;
        maxY = -Double.MAX_VALUE;
    }

    /**
     * Configures the scale with the given values.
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
     */
    public void configure(int xSteps, int ySteps, double totalWidth, double totalHeight,
            double leftMargin, double rightMargin, double topMargin, double bottomMargin)
    {
        this.xSteps = xSteps;
        this.ySteps = ySteps;
        this.totalWidth = totalWidth;
        this.totalHeight = totalHeight;
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
        this.topMargin = topMargin;
        this.bottomMargin = bottomMargin;

        // Bounds are reset on every configure, so series and ranges must be applied again
        // afterwards.
        resetBounds();
    }

    private void updateSpanX()
    {
        setSpanX(maxX - minX);
    }

    private void updateSpanY()
    {
        setSpanY(maxY - minY);
    }

    void expandMinX(double x)
    {
        if (this.minX > x)
        {
            minX = x;
            updateSpanX();
        }
    }

    void expandMinY(double y)
    {
        if (minY > y)
        {
            minY = y;
            updateSpanY();
        }
    }

    void expandMaxX(double x)
    {
        if (maxX < x)
        {
            maxX = x;
            updateSpanX();
        }
    }

    void expandMaxY(double y)
    {
        if (this.maxY < y)
        {
            maxY = y;
            updateSpanY();
        }
    }

    double getMinX()
    {
        return minX;
    }

    double getMinY()
    {
        return minY;
    }

    double getMaxX()
    {
        return maxX;
    }

    double getMaxY()
    {
        return maxY;
    }

    double getSpanY()
    {
        return spanY;
    }

    private double pixelToPlotWidth(float x)
    {
        // Returns -1 when xSteps is zero, so the division never runs on an empty step count.
        return GraphUtils.isNearZero(xSteps) ? -1 : (x / xSteps) * totalWidth;
    }

    /**
     * Takes a raw x-coordinate value in the units used by the plot and converts it to a pixel.
     *
     * @param x The x-coordinate to be converted.
     * @return The pixel representation of {@code x}.
     */
    float xToPixel(double x)
    {
        return valueToXPixel(xToPlotCoord(x));
    }

    /**
     * Takes a raw y-coordinate value in the units used by the plot and converts it to a pixel.
     *
     * @param y The y-coordinate value to be converted.
     * @return The pixel representation of {@code y}.
     */
    float yToPixel(double y)
    {
        return valueToYPixel(yToPlotCoord(y));
    }

    /**
     * Recalculates an x-value to reflect the size of the drawing area. If {@code x} is the minimum
     * x-coordinate, then this method will set it to the min bounded x-coordinate. If {@code x} is
     * the maximum x-coordinate, then this method will set it to the maximum x-coordinate bound.
     * The coordinate being bounded by represents leftmost and rightmost points in the plot coordinate,
     * so the minimum x-coordinate will be located on the leftmost edge of the data view, right near the
     * y-axis line being drawn. A coordinate near the maximum x-coordinate will be located on the
     * right side of the data view.
     *
     * @param x The x-coordinate to be bounded.
     * @return The bounded x-coordinate.
     */
    double xToPlotCoord(double x)
    {
        // Example: plotWidth 100, leftMargin 10, minX 0, spanX 50, x 25 gives 25/50*100+10 = 60.
        double plotWidth = getPlotWidth();
        // We need a draw area before setting the axis.
        // Return a junk value the method that call this can reason over.
        if (GraphUtils.isNearZero(plotWidth))
        {
            return -1;
        }
        // If there's only one x value, send it to the center of the drawing area.
        else if(GraphUtils.isNearZero(spanX))
        {
            // With a zero span the division would be by zero, so the value is centred instead.
            return plotWidth / 2d + leftMargin;
        }
        else
        {
            // The minimum maps to the origin, which starts after the left margin.
            return ((x - minX) / spanX * plotWidth) + leftMargin;
        }
    }

    /**
     * Takes a y-coordinate.
     * The difference between this method and {@code yToPixel(double)} is that
     * {@code yToPixel(double)} converts an abstract coordinate into an on screen pixel. This method
     * does not perform this conversion so that we can do some minor point testing.
     * @return the y-coordinate in plot coordinates.
     */
    double yToPlotCoord(double y)
    {
        double plotHeight = getPlotHeight();
        // We need a draw area before setting the axis.
        // Return a junk value the method that call this can reason over.
        if (GraphUtils.isNearZero(plotHeight))
        {
            return -1;
        }
        // We only have one point to draw. Send it to the center of the draw area.
        else if (GraphUtils.isNearZero(spanY))
        {
            // Example: plotHeight 80 and bottomMargin 20 place a single value at 60.
            return plotHeight / 2d + bottomMargin;
        }
        else
        {
            // The minimum maps to the origin, which starts after the bottom margin.
            return ((y - minY) / spanY * plotHeight) + bottomMargin;
        }
    }

    /**
     * Takes a pixel on screen and produces an x-value that can be plotted.
     *
     * @return the raw x-pixel of {@code x}.
     */
    double pixelToValue(float x)
    {
        double plotWidth = getPlotWidth();
        if (GraphUtils.isNearZero(plotWidth))
        {
            return -1;
        }

        // Subtracting leftMargin and dividing by plotWidth gives a fraction of the plot width
        // rather than a data value.
        return (pixelToPlotWidth(x) - leftMargin) / plotWidth;
    }

    /**
     * Convert a plot coordinate to a value.
     *
     * @param x the plot coordinate to convert to a value.
     * @return the absolute value.
     */
    public double plotXToValue(double x)
    {
        double plotWidth = getPlotWidth();

        // Return a junk value when there is no draw area.
        if (GraphUtils.isNearZero(plotWidth))
        {
            return -1;
        }

        // This is the inverse of xToPlotCoord: plot x 60 with the earlier example numbers gives
        // (50/100*50)+0 = 25.
        return ((x - leftMargin) / plotWidth * spanX) + minX;
    }

    float rightPixel()
    {
        return valueToXPixel(getPlotRight());
    }

    float leftPixel()
    {
        return valueToXPixel(getPlotLeft());
    }

    float bottomPixel()
    {
        return valueToYPixel(getBottomMargin());
    }

    double pixelWidth()
    {
        return rightPixel() - leftPixel();
    }

    float valueToXPixel(double x)
    {
        // Scales plot units to pixel steps; x 60 with totalWidth 120 and xSteps 240 gives pixel
        // 120.
        return GraphUtils.isNearZero(totalWidth) ? -1 : (float)((x / totalWidth) * xSteps);
    }

    float valueToYPixel(double y)
    {
        // The y axis is flipped because screen pixels grow downward: y 0 maps to ySteps and y
        // totalHeight maps to 0.
        return GraphUtils.isNearZero(totalHeight) ? -1 : (float)(ySteps - ((y / totalHeight) * ySteps));
    }

    double getTotalHeight()
    {
        return totalHeight;
    }

    double getBottomMargin()
    {
        return bottomMargin;
    }

    double getPlotHeight()
    {
        // A zero or near-zero result makes the y conversions return -1.
        return totalHeight - topMargin - bottomMargin;
    }

    double getPlotWidth()
    {
        return totalWidth - leftMargin - rightMargin;
    }

    double getPlotLeft()
    {
        return leftMargin;
    }

    double getPlotRight()
    {
        return leftMargin + getPlotWidth();
    }

    /**
     * Uses a single series to pick the minimum and maximum y-axis values.
     *
     * @param series The series to use to set the final y values for this scale.
     */
    public void includeSeries(Series series)
    {
        includeAllSeries(new Series[] { series });
    }

    /**
     * Checks a collection of series and finds the minimum and maximum values in order
     * to set the final y-axis values for this scale.
     *
     * @param series An array of {@link Series} objects to use to set the final y values for
     *               this scale.
     */
    public void includeAllSeries(Series[] series)
    {
        for (Series s : series)
        {
            // A series min feeds expandMinY and a series max feeds expandMaxY; changing either
            // pairing moves the y range.
            if (s.hasMin())
            {
                expandMinY(s.getMin());
            }

            if (s.hasMax())
            {
                expandMaxY(s.getMax());
            }
        }
    }

    /**
     * Returns the raw amount of x-steps on the scale.
     *
     * @return An unmodified xSteps value.
     */
    public int getXSteps()
    {
        return xSteps;
    }
}
