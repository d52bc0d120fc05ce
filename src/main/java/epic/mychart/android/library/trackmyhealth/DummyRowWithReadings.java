package epic.mychart.android.library.trackmyhealth;

/**
 * Implementation of {@link FlowsheetRowWithReadings} that holds only a text value.
 */
final class DummyRowWithReadings extends FlowsheetRowWithReadings
{
    /**
     * The only data this row holds; no readings are set here.
     */
    private String text;

    DummyRowWithReadings(String text)
    {
        this.text = text;
    }

    String getText()
    {
        return text;
    }
}
