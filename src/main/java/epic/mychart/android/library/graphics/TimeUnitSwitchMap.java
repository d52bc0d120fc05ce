package epic.mychart.android.library.graphics;

import epic.mychart.android.library.customobjects.ChartTimeRange;

/**
 * Maps {@link ChartTimeRange} constants to switch case indices.
 */
class TimeUnitSwitchMap
{
    /**
     * Sized to every TimeUnit constant; constants without a mapping keep 0.
     */
    static final int[] $SwitchMap$epic$mychart$android$library$customobjects$TimeUnit = new int[ChartTimeRange.values().length];

    static
    {
        try
        {
            // Each mapping has its own try so a constant absent at run time leaves only its entry
            // at 0.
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
    }
}
