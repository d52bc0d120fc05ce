package epic.mychart.android.library.trackmyhealth;

import epic.mychart.android.library.customobjects.ChartTimeRange;
import epic.mychart.android.library.graphics.GraphView;

/**
 * Represents a row group that contains readings for bolus and basal insulin types.
 */
public class FlowsheetInsulinRowWithReadings extends FlowsheetRowWithReadings {
    private FlowsheetRowWithReadings firstRow;
    private FlowsheetRowWithReadings secondRow;

    /**
     * Defaults to the DAY code until setTimeRange is called.
     */
    private String rangeCode = "2";

    /**
     * Creates a row with bolus and basal readings.
     *
     * The FlowsheetInsulinRowWithReadings combines two rows, a BolusInsulin row and a BasalInsulin row. This row is backed
     * by two FlowsheetRowWithReadings that are passed into the constructor.
     * @param bolusRow     a row with insulin bolus readings
     * @param basalRow     a row with insulin basal readings
     * @param rowGroupName the row group name
     * @param rowGroupId   the row group id
     */
    public FlowsheetInsulinRowWithReadings(FlowsheetRowWithReadings bolusRow,
                                           FlowsheetRowWithReadings basalRow,
                                           String rowGroupName,
                                           String rowGroupId) {
        // The combined row takes its backing row from the bolus row.
        super(bolusRow.getRow());
        firstRow = bolusRow;
        secondRow = basalRow;
        setRowId("insulin");
        setName(rowGroupName);
        setLabel(rowGroupId);
    }

    public String getRangeCode() {
        return this.rangeCode;
    }

    public FlowsheetRowWithReadings getBasalRow() {
        return secondRow;
    }

    public FlowsheetRowWithReadings getBolusRow() {
        return firstRow;
    }

    @Override
    void sortReadings() {
        super.sortReadings();
        firstRow.sortReadings();
        secondRow.sortReadings();
    }

    @Override
    GraphView.GraphType getGraphStyle() {
        return GraphView.GraphType.INSULIN;
    }

    @Override
    public boolean hasReadings() {
        return firstRow.hasReadings() || secondRow.hasReadings();
    }

    @Override
    public FlowsheetInsulinRowWithReadings copy() {
        FlowsheetInsulinRowWithReadings copy = new FlowsheetInsulinRowWithReadings(firstRow.copy(), secondRow.copy(), getName(), getValue());
        // Readings held by the combined row are copied separately from those of the two inner
        // rows.
        copy.replaceReadings(super.copy().getReadings());
        copy.rangeCode = this.rangeCode;
        return copy;
    }

    @Override
    void addReading(FlowsheetReading newReading) {
        // Each reading is stored in the combined row and, when bolus or basal, also in the
        // matching inner row; a reading that is neither stays only in the combined row.
        super.addReading(newReading);

        //Add the reading to the appropriate row.
        if (newReading.isBolusInsulin()) {
            firstRow.addReading(newReading);
        } else if (newReading.isBasalInsulin()) {
            secondRow.addReading(newReading);
        }
    }

    public void setTimeRange(ChartTimeRange range) {
        // WEEK and MONTH share a code; null or any other range falls back to the DAY code.
        if (range == ChartTimeRange.DAY) {
            rangeCode = "2";
        } else if (range == ChartTimeRange.WEEK) {
            rangeCode = "3";
        } else if (range == ChartTimeRange.MONTH) {
            rangeCode = "3";
        } else if (range == ChartTimeRange.YEAR) {
            rangeCode = "5";
        } else {
            rangeCode = "2";
        }
    }

    @Override
    boolean isInsulin() {
        return true;
    }

}
