package epic.mychart.android.library.trackmyhealth;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.graphics.GraphView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Wraps a {@link FlowsheetRow} together with the readings recorded for it.
 */
public class FlowsheetRowWithReadings implements IParcelable {
    private final FlowsheetRow row;
    private final List<FlowsheetReading> readings;

    /**
     * Copies this {@link FlowsheetRowWithReadings} from the given one.
     *
     * @param rowWithReadings The {@link FlowsheetRowWithReadings} instance to copy from.
     */
    public FlowsheetRowWithReadings(FlowsheetRowWithReadings rowWithReadings) {
        // The row is copied, but the new list shares the same reading objects as the source.
        this.row = new FlowsheetRow(rowWithReadings.getRow());
        this.readings = new ArrayList<>(rowWithReadings.getReadings());
    }

    public FlowsheetRowWithReadings(FlowsheetRow row) {
        this.row = new FlowsheetRow(row);
        this.readings = new ArrayList<>();
    }

    /**
     * Generates a copy of this FlowsheetRowWithReadings with its own list of readings
     */
    /* package */ FlowsheetRowWithReadings copy() {
        FlowsheetRowWithReadings copy = new FlowsheetRowWithReadings(this);
        // Only the list is new; the reading objects themselves are shared with the original.
        List<FlowsheetReading> clonedReadings = new ArrayList<>(getReadings().size());

        for(FlowsheetReading reading : getReadings())
            clonedReadings.add(reading);

        copy.replaceReadings(clonedReadings);
        return copy;
    }

    /**
     * Adds a reading to the set of values contained by this {@link FlowsheetRowWithReadings} instance.
     *
     * @param reading The {@link FlowsheetReading} to add.
     */
    /* package */ void addReading(FlowsheetReading reading) {
        getReadings().add(reading);
    }

    /* package */ void clearReadings() {
        getReadings().clear();
    }

    /* package */ boolean isDisplayable() {
        return row.hasWarningMinValue();
    }

    public String getId() {
        return row.getLabel();
    }

    /* package */ String getUnits() {
        return row.getId();
    }

    /**
     * get the name of the row
     */
    public String getName() {
        return row.getTitle();
    }


    protected void setLabel(String label){
        row.setUnit(label);
    }

    /* package */ String getLabel() {
        return row.getInstructions();
    }

    /* package */ void setName(String name){
        row.setCustomTitle(name);
    }

    /**
     * get the formatted value for the row
     */
    /* package */ String getFormattedValue() {
        return row.getName();
    }

    /* package */ int getReadingCount() {
        return getReadings().size();
    }

    /**
     * get the actual readings for the row
     */
    /* package */ List<FlowsheetReading> getReadings() {
        return readings;
    }

    /* package */ FlowsheetRow getRow() {
        return row;
    }

    /* package */ void replaceReadings(List<FlowsheetReading> replacements) {
        readings.clear();
        readings.addAll(replacements);
    }

    /* package */ String getValue() {
        return row.getUnit();
    }

    /* package */ double getMinValue() {
        // Returns the row's warning maximum value.
        return row.getWarningMaxValue();
    }

    /* package */ double getMaxValue() {
        // Returns the row's warning minimum value.
        return row.getWarningMinValue();
    }

    public int getRowIndex() {
        return row.getDataType();
    }

    /* package */ int getSortIndex() {
        return row.getDecimals();
    }

    /* package */ GraphView.GraphType getGraphStyle() {
        return row.getGraphType();
    }

    public void setPosition(int position){
        row.setDecimals(position);
    }

    /* package */ void setRowId(String rowId) {
        row.setCustomLabel(rowId);
    }

    /* package */ void sortReadings() {
        // Newest first: the order the rows are filled in, and get(0) is read as the latest.
        Collections.sort(readings, (first, second) -> second.getInstantTaken().compareTo(first.getInstantTaken()));
    }

    /* package */ boolean isInsulin() {
        return false;
    }

    public boolean hasReadings() {
        // True when this row has at least one reading.
        return readings.size() > 0;
    }
    //region Properties
    /* package */ boolean isComparable() {
        return row.isAccumulationPeriodThree();
    }

    /* package */ boolean isEditable() {
        return row.isGraphTypeTwo();
    }

    /* package */ boolean isSummary() {
        return row.isBasalInsulin();
    }

    /* package */ boolean isHidden() {
        return row.isBolusInsulin();
    }

    /* package */ boolean isRequired() {
        return row.isCustomList();
    }

    /* package */ boolean isFlagged() {
        return row.isDiastolic();
    }

    /* package */ boolean hasGraph() {
        return row.isNumeric();
    }

    /* package */ boolean isPlottable() {
        return row.isSystolic();
    }

    /* package */ boolean isHighlighted() {
        return row.hasWarningMaxValue();
    }
    //endregion

    //region Parcelable Support
    public static final Parcelable.Creator<FlowsheetRowWithReadings> CREATOR =
            new Parcelable.Creator<FlowsheetRowWithReadings>() {
                @Override
                public FlowsheetRowWithReadings createFromParcel(Parcel source) {
                    return new FlowsheetRowWithReadings(source);
                }

                @Override
                public FlowsheetRowWithReadings[] newArray(int size) {
                    return new FlowsheetRowWithReadings[size];
                }
            };

    public FlowsheetRowWithReadings() {
        row = new FlowsheetRow();
        readings = new ArrayList<>();
    }

    public FlowsheetRowWithReadings(Parcel in) {
        // Read order must match writeToParcel: the row first, then the readings list.
        row = in.readParcelable(FlowsheetRow.class.getClassLoader());
        readings = new ArrayList<>();
        in.readList(readings, FlowsheetReading.class.getClassLoader());
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(row, flags);
        out.writeList(readings);
    }

    /**
     * Intentionally empty; instances are built from rows, not parsed from XML.
     */
    @Override
    public void parse(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException { }

    //endregion
}
