package epic.mychart.android.library.trackmyhealth;

/**
 * A fake metadata row with readings.
 */
public class FlowsheetFakeMetadataRowWithReadings extends FlowsheetRowWithReadings {

    /**
     * Adds no behaviour; the subclass type alone tells callers the row is a fake metadata row.
     */
    public FlowsheetFakeMetadataRowWithReadings(FlowsheetFakeMetadataRow row) {
        super(row);
    }

}
