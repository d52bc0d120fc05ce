/*
 * Extends a row-with-readings to carry a second row and its own readings list, so two rows can be
 * handled as one entry. Each getSecond accessor reads the second row or list the same way the
 * matching superclass getter reads the first. hasReadings counts either list. copy and the Parcel
 * methods carry both halves, always the second after the first.
 */
package epic.mychart.android.library.trackmyhealth;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * An extension of {@link FlowsheetRowWithReadings} to include the actual readings of two Flowsheet
 * rows.
 */
/* package */ class FlowsheetTwoRowsWithReadings extends FlowsheetRowWithReadings {
    private final FlowsheetRow secondRow;
    /**
     * Kept separate from the superclass readings. addSecondReading, clearSecondReadings and
     * replaceSecondReadings touch only this list.
     */
    private final List<FlowsheetReading> secondReadings;

    /* package */ void clearSecondReadings() {
        getSecondReadings().clear();
    }

    /* package */ int getSecondSortIndex() {
        return secondRow.getDecimals();
    }

    /* package */ String getSecondUnits() {
        return secondRow.getId();
    }

    /* package */ String getSecondLabel() {
        return secondRow.getInstructions();
    }

    /* package */ String getSecondFormattedValue() {
        return secondRow.getName();
    }

    /* package */ int getSecondReadingCount() {
        return getSecondReadings().size();
    }

    /* package */ List<FlowsheetReading> getSecondReadings() {
        return secondReadings;
    }

    /* package */ FlowsheetRow getSecondRow() {
        return secondRow;
    }

    /* package */ String getSecondValue() {
        return secondRow.getUnit();
    }

    /* package */ double getSecondMinValue() {
        return secondRow.getWarningMaxValue();
    }

    /* package */ double getSecondMaxValue() {
        return secondRow.getWarningMinValue();
    }

    /* package */ boolean isSecondComparable() {
        return secondRow.isAccumulationPeriodThree();
    }

    /* package */ boolean isSecondFlagged() {
        return secondRow.isDiastolic();
    }

    /* package */ boolean hasSecondGraph() {
        return secondRow.isNumeric();
    }

    /* package */ boolean isSecondPlottable() {
        return secondRow.isSystolic();
    }

    /* package */ boolean isSecondHighlighted() {
        return secondRow.hasWarningMaxValue();
    }

    /* package */ boolean isSecondDisplayable() {
        return secondRow.hasWarningMinValue();
    }

    @Override
    public boolean hasReadings() {
        // True if either list has a reading. For example, an empty first list with one second
        // reading still counts.
        return super.hasReadings() || secondReadings.size() > 0;
    }

    /* package */ void addSecondReading(FlowsheetReading secondReading) {
        getSecondReadings().add(secondReading);
    }

    private void replaceSecondReadings(List<FlowsheetReading> replacements) {
        // Clears and refills in place, so the final list object is kept.
        secondReadings.clear();
        secondReadings.addAll(replacements);
    }

    /**
     * Copies this {@link FlowsheetTwoRowsWithReadings} from the given one.
     *
     * @param original The {@link FlowsheetTwoRowsWithReadings} instance to copy from.
     */
    public FlowsheetTwoRowsWithReadings(FlowsheetTwoRowsWithReadings original) {
        super(original);
        secondRow = new FlowsheetRow(original.getSecondRow());
        // Creates a new list that holds the same reading objects as the original.
        secondReadings = new ArrayList<>(original.getSecondReadings());
    }

    public FlowsheetTwoRowsWithReadings(FlowsheetRowWithReadings row, FlowsheetRowWithReadings secondRow, String rowId, String name) {
        // The superclass constructor takes the first row. The second row is then copied, and the
        // combined entry's id and name are set on the first row through setRowId and setName.
        super(row);
        this.secondRow = new FlowsheetRow(secondRow.getRow());
        this.secondReadings = new ArrayList<>(secondRow.getReadings());
        setRowId(rowId);
        setName(name);
    }

    /**
     * Generates a copy of this FlowsheetTwoRowsWithReadings with its own lists of readings
     */
    @Override
    public FlowsheetTwoRowsWithReadings copy() {
        FlowsheetTwoRowsWithReadings copy = new FlowsheetTwoRowsWithReadings(this);

        // Both lists are replaced again with fresh lists, so adding to or clearing the copy leaves
        // this instance's lists untouched. The reading objects themselves stay shared.
        copy.replaceReadings(new ArrayList<>(getReadings()));
        copy.replaceSecondReadings(new ArrayList<>(getSecondReadings()));

        return copy;
    }

    //region Parcelable Support
    public static final Parcelable.Creator<FlowsheetTwoRowsWithReadings> CREATOR =
            new Parcelable.Creator<FlowsheetTwoRowsWithReadings>() {
                @Override
                public FlowsheetTwoRowsWithReadings createFromParcel(Parcel source) {
                    return new FlowsheetTwoRowsWithReadings(source);
                }

                @Override
                public FlowsheetTwoRowsWithReadings[] newArray(int size) {
                    return new FlowsheetTwoRowsWithReadings[size];
                }
            };

    public FlowsheetTwoRowsWithReadings() {
        super();
        secondRow = new FlowsheetRow();
        secondReadings = new ArrayList<>();
    }

    public FlowsheetTwoRowsWithReadings(Parcel in) {
        super(in);
        // Order must match writeToParcel: the superclass row and readings, then secondRow, then
        // secondReadings.
        secondRow = in.readParcelable(FlowsheetRow.class.getClassLoader());
        secondReadings = new ArrayList<>();
        in.readList(secondReadings, FlowsheetReading.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeParcelable(secondRow, flags);
        out.writeList(secondReadings);
    }

    /**
     * Nothing is parsed from XML here. Instances come from the constructors or from a Parcel.
     */
    @Override
    public void parse(XmlPullParser parser, String nestedElementName) throws XmlPullParserException, IOException { }
    //endregion
}
