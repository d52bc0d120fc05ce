package epic.mychart.android.library.graphics;

/**
 * An abstract class for various series, like {@link DataSeries} and {@link ScaleSeries}.
 */
public abstract class Series
{
    private final String name;
    private int index;
    private boolean hasMinFlag;
    private boolean hasMaxFlag;
    private double min;
    private double max;
    private String title;

    /**
     * Written by the setters but never read in this class.
     */
    @SuppressWarnings("BooleanVariableAlwaysInverted")
    private boolean modified;

    /**
     * isEmpty() relies on this count unless a subclass overrides it.
     */
    public abstract int size();

    /**
     * Gets the index of this series.
     *
     * @return The index of this series.
     */
    public int getIndex()
    {
        return index;
    }

    Series(String name, int index)
    {
        this.name = name;
        this.index = index;
    }

    public String getTitle()
    {
        return title;
    }

    public String getName()
    {
        return name;
    }

    boolean hasMin()
    {
        return hasMinFlag;
    }

    boolean hasMax()
    {
        return hasMaxFlag;
    }

    double getMax()
    {
        return max;
    }

    void setMax(double max)
    {
        this.max = max;
        // The flag, not the stored value, tells hasMax() whether a max was set, so a max of 0
        // still counts.
        hasMaxFlag = true;
        modified = true;
    }

    double getMin()
    {
        return min;
    }

    protected void setModified(boolean modified)
    {
        this.modified = modified;
    }

    void setMin(double min)
    {
        this.min = min;
        // As with setMax, hasMin() depends on the flag alone.
        hasMinFlag = true;
        modified = true;
    }

    /**
     * Determines if this series contains any elements.
     *
     * @return True if this series has no elements (see {@link #size}).
     */
    public boolean isEmpty()
    {
        return size() == 0;
    }

    protected void setTitle(String title)
    {
        this.title = title;
        modified = true;
    }
}
