/*
 * Pairs a basal and a bolus DataSeries under one Series name and index. size counts the points of
 * both, so 5 basal and 3 bolus points give 8.
 */
package epic.mychart.android.library.graphics;

/**
 * The basal and bolus insulin readings of one insulin row, each as a {@link DataSeries}.
 */
public class InsulinChart extends Series
{
    private final DataSeries basal;
    private final DataSeries bolus;

    public InsulinChart(String name, DataSeries basal, DataSeries bolus, int index)
    {
        super(name, index);
        this.basal = basal;
        this.bolus = bolus;
    }

    @Override
    public int size()
    {
        return basal.size() + bolus.size();
    }

    DataSeries getBasal()
    {
        return basal;
    }

    DataSeries getBolus()
    {
        return bolus;
    }
}
