package epic.mychart.android.library.trackmyhealth;

/**
 * Empty {@link FlowsheetReading} type to be used when a row does not have the same number of readings as another row.
 */
class DummyReading extends FlowsheetReading
{
    private String value;

    /**
     * Uses "-" as the placeholder text shown for the missing reading.
     */
    public DummyReading()
    {
        this("-");
    }

    public DummyReading(String value)
    {
        this.value = value;
    }

    @Override
    public boolean isEditable()
    {
        // Placeholder slots have no stored reading behind them, so they cannot be edited.
        return false;
    }

    @Override
    public RowValueType getValueType()
    {
        return RowValueType.STRING;
    }

    @Override
    public String getStringValue()
    {
        return value;
    }

    @Override
    public boolean isAbnormal()
    {
        return false;
    }
}
