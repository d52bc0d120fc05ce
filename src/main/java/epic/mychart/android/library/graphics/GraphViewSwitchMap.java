package epic.mychart.android.library.graphics;

import epic.mychart.android.library.customobjects.ChartTimeRange;

/**
 * Maps {@link ChartTimeRange} and {@link GraphView.GraphType} constants to switch case indices.
 */
class GraphViewSwitchMap
{
    /**
     * Same TimeUnit numbering as TimeUnitSwitchMap: YEAR 1, MONTH 2, WEEK 3.
     */
    static final int[] $SwitchMap$epic$mychart$android$library$customobjects$TimeUnit = new int[ChartTimeRange.values().length];
    static final int[] $SwitchMap$epic$mychart$android$library$graphics$GraphView$GraphType;

    static
    {
        try
        {
            $SwitchMap$epic$mychart$android$library$customobjects$TimeUnit[ChartTimeRange.YEAR.ordinal()] = 1;
        }
        catch (NoSuchFieldError e)
        {
            // Constant missing at runtime; its case stays unmapped.
        }
        try
        {
            $SwitchMap$epic$mychart$android$library$customobjects$TimeUnit[ChartTimeRange.MONTH.ordinal()] = 2;
        }
        catch (NoSuchFieldError e)
        {
            // Constant missing at runtime; its case stays unmapped.
        }
        try
        {
            $SwitchMap$epic$mychart$android$library$customobjects$TimeUnit[ChartTimeRange.WEEK.ordinal()] = 3;
        }
        catch (NoSuchFieldError e)
        {
            // Constant missing at runtime; its case stays unmapped.
        }
        // Allocated inside the static block so its length follows the GraphType constants present
        // at run time.
        $SwitchMap$epic$mychart$android$library$graphics$GraphView$GraphType = new int[GraphView.GraphType.values().length];
        try
        {
            // Each GraphType gets a fixed case number from 1 to 6, in its own try so one absent
            // constant leaves only its entry at 0.
            $SwitchMap$epic$mychart$android$library$graphics$GraphView$GraphType[GraphView.GraphType.LINE.ordinal()] = 1;
        }
        catch (NoSuchFieldError e)
        {
            // Constant missing at runtime; its case stays unmapped.
        }
        try
        {
            $SwitchMap$epic$mychart$android$library$graphics$GraphView$GraphType[GraphView.GraphType.TWO_ROW.ordinal()] = 2;
        }
        catch (NoSuchFieldError e)
        {
            // Constant missing at runtime; its case stays unmapped.
        }
        try
        {
            $SwitchMap$epic$mychart$android$library$graphics$GraphView$GraphType[GraphView.GraphType.BAR.ordinal()] = 3;
        }
        catch (NoSuchFieldError e)
        {
            // Constant missing at runtime; its case stays unmapped.
        }
        try
        {
            $SwitchMap$epic$mychart$android$library$graphics$GraphView$GraphType[GraphView.GraphType.POINT.ordinal()] = 4;
        }
        catch (NoSuchFieldError e)
        {
            // Constant missing at runtime; its case stays unmapped.
        }
        try
        {
            $SwitchMap$epic$mychart$android$library$graphics$GraphView$GraphType[GraphView.GraphType.INSULIN.ordinal()] = 5;
        }
        catch (NoSuchFieldError e)
        {
            // Constant missing at runtime; its case stays unmapped.
        }
        try
        {
            $SwitchMap$epic$mychart$android$library$graphics$GraphView$GraphType[GraphView.GraphType.HOURLY_TREND.ordinal()] = 6;
        }
        catch (NoSuchFieldError e)
        {
            // Constant missing at runtime; its case stays unmapped.
        }
    }
}
