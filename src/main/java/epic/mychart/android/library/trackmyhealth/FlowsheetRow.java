/*
 * Holds one flowsheet row definition: its name, id, unit, instructions, numeric bounds, decimals,
 * data and value types, and lists of accumulation periods, graph types and custom list options. It
 * is filled either by parse, which walks the child elements of sourceTag, or by the Parcel
 * constructor, which must read fields in exactly the order writeToParcel writes them. Callers then
 * ask it for display values and checks, such as getGraphType, the has*Value bound checks, the
 * data-type tests, and getLabel and getTitle. getLabel and getTitle fall back to id and name when
 * no custom label or title was set.
 */
package epic.mychart.android.library.trackmyhealth;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.graphics.GraphView;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A class representing a flowsheet row.
 */
@SuppressWarnings({"UnusedDeclaration", "SameParameterValue"})
public class FlowsheetRow implements IParcelable {
    public static final Parcelable.Creator<FlowsheetRow> CREATOR = new FlowsheetRowCreator();
    // These lists are final, so every constructor must create or assign them; parse, the Parcel
    // constructor and setCustomLists change their contents in place rather than replacing them.
    private final List<String> accumulationPeriods, graphTypes;
    private final List<CustomListOption> customLists;
    // -1.0 is the "not set" value for all four bounds: the has*Value methods treat any negative
    // number as absent, so a row without a maxvalue element keeps -1.0 and hasMaxValue returns
    // false.
    private double maxValue = -1.0, minValue = -1.0, warningMaxValue = -1.0,
            warningMinValue = -1.0;
    // customLabel and customTitle start empty so getLabel and getTitle fall back to id and name
    // until a setter supplies a non-blank value.
    private String name, id, unit, instructions, customLabel = "", customTitle = "";
    private int decimals, dataType;
    private RowValueType valueType;

    /**
     * Constructor
     */
    public FlowsheetRow() {
        // The lists are allocated here because parse appends into them through collectStrings and
        // setCustomLists.
        accumulationPeriods = new ArrayList<String>();
        customLists = new ArrayList<CustomListOption>();
        graphTypes = new ArrayList<String>();
    }

    /**
     * Constructor
     *
     * @param source The source to copy
     * @see #writeToParcel(Parcel, int)
     * @see #CREATOR
     */
    @SuppressWarnings("unchecked")
    public FlowsheetRow(Parcel source) {
        accumulationPeriods = new ArrayList<String>();
        customLists = new ArrayList<CustomListOption>();
        graphTypes = new ArrayList<String>();

        // readStringList and readList fill the lists created just above, so those allocations must
        // come first.
        source.readStringList(accumulationPeriods);
        // The CustomListOption class loader is passed so the list's Parcelable elements can be
        // rebuilt.
        source.readList(customLists, CustomListOption.class.getClassLoader());
        dataType = source.readInt();
        decimals = source.readInt();
        source.readStringList(graphTypes);
        id = source.readString();
        instructions = source.readString();
        maxValue = source.readDouble();
        minValue = source.readDouble();
        name = source.readString();
        unit = source.readString();
        // valueType is stored in the parcel as its int value and mapped back through
        // RowValueType.toRowValueType.
        valueType = RowValueType.toRowValueType(source.readInt());
        warningMaxValue = source.readDouble();
        warningMinValue = source.readDouble();
        // customLabel and customTitle are the last two values read, matching the end of
        // writeToParcel.
        customLabel = source.readString();
        customTitle = source.readString();
    }

    private void setDataType(int dataType) {
        this.dataType = dataType;
    }

    // A bound counts as present only when it is zero or greater. A parsed maxvalue of 0 is
    // present, while -1.0 or any other negative value reads as absent.
    boolean hasMaxValue() {
        return (maxValue >= 0.0);
    }

    boolean hasMinValue() {
        return (minValue >= 0.0);
    }

    boolean hasWarningMaxValue() {
        return (warningMaxValue >= 0);
    }

    boolean hasWarningMinValue() {
        return (warningMinValue >= 0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void parse(XmlPullParser pullParser, String sourceTag) throws XmlPullParserException, IOException {
        String tag;
        int eventType;
        do {
            // Each pass advances one parser event; only start tags are handled, and unrecognized
            // tags are skipped. isWithinElement decides when the closing sourceTag has been
            // reached.
            eventType = pullParser.next();
            if (eventType == XmlPullParser.START_TAG) {
                // Tag names are lowercased before the switch, so "MaxValue" and "maxvalue" are
                // handled by the same case.
                tag = TextHelper.toLowercase(XmlUtils.getLocalName(pullParser));
                switch (tag) {
                    case "accumulationperiods":
                        XmlUtils.collectStrings(pullParser, eventType, accumulationPeriods, "AccumulationPeriods");
                        break;
                    case "customlist":
                        // The parsed CustomListOption items replace whatever the row held before,
                        // through setCustomLists.
                        setCustomLists(XmlUtils.parseList(pullParser, "CustomListOption", "CustomList", CustomListOption.class).getItems());
                        break;
                    case "datatype":
                        setDataType(TrackMyHealthUtils.parseIntOrDefault(pullParser.nextText()));
                        break;
                    case "decimals":
                        setDecimals(TrackMyHealthUtils.parseIntOrDefault(pullParser.nextText()));
                        break;
                    case "graphtypes":
                        XmlUtils.collectStrings(pullParser, eventType, graphTypes, "GraphTypes");
                        break;
                    case "id":
                        setId(pullParser.nextText());
                        // No case sets customLabel or customTitle; those come only from
                        // setCustomLabel, setCustomTitle or a parcel.
                        break;
                    case "instructions":
                        setInstructions(pullParser.nextText());
                        break;
                    case "maxvalue":
                        // A missing or negative maxvalue leaves hasMaxValue false, so parsed
                        // negatives act as "no bound" too.
                        setMaxValue(TrackMyHealthUtils.parseDoubleOrDefault(pullParser.nextText()));
                        break;
                    case "minvalue":
                        setMinValue(TrackMyHealthUtils.parseDoubleOrDefault(pullParser.nextText()));
                        break;
                    case "name":
                        setName(pullParser.nextText());
                        break;
                    case "unit":
                        setUnit(pullParser.nextText());
                        break;
                    case "valuetype":
                        setValueType(RowValueType.toRowValueType(TrackMyHealthUtils.parseIntOrDefault(pullParser.nextText())));
                        break;
                    case "warningmaxvalue":
                        setWarningMaxValue(TrackMyHealthUtils.parseDoubleOrDefault(pullParser.nextText()));
                        break;
                    case "warningminvalue":
                        setWarningMinValue(TrackMyHealthUtils.parseDoubleOrDefault(pullParser.nextText()));
                        break;
                }
            }
        } while (XmlUtils.isWithinElement(pullParser, eventType, sourceTag));
    }

    void setId(String id) {
        this.id = id;
    }

    List<CustomListOption> getCustomLists() {
        return customLists;
    }

    int getDataType() {
        return dataType;
    }

    int getDecimals() {
        return decimals;
    }

    // Picks how the row is graphed. Non-numeric rows always get POINT. Blood glucose rows always
    // get LINE, whatever graphTypes holds. Other numeric rows use the first graphTypes entry
    // through GraphView.GraphType.getEnum, and fall back to LINE when the list is empty.
    GraphView.GraphType getGraphType() {
        if (!isNumeric()) {
            return GraphView.GraphType.POINT;
        }
        if (DataType.toDataType(getDataType()) == DataType.BLOOD_GLUCOSE) {
            return GraphView.GraphType.LINE;
        } else if (graphTypes.size() > 0) {
            return GraphView.GraphType.getEnum(graphTypes.get(0));
        }
        return GraphView.GraphType.LINE;
    }

    List<String> getGraphTypes() {
        return graphTypes;
    }

    String getId() {
        return id;
    }

    String getInstructions() {
        return instructions;
    }

    double getMaxValue() {
        return maxValue;
    }

    double getMinValue() {
        return minValue;
    }

    String getName() {
        return name;
    }

    RowValueType getValueType() {
        return valueType;
    }

    /**
     * Gets a unit from this flowsheet row.
     *
     * @return A unit string
     */
    String getUnit() {
        return unit;
    }

    /**
     * Gets a warning maximum value from this flowsheet row.
     *
     * @return A warning maximum value
     */
    double getWarningMaxValue() {
        return warningMaxValue;
    }

    /**
     * Gets a warning minimum value from this flowsheet row.
     *
     * @return A warning minimum value
     */
    double getWarningMinValue() {
        return warningMinValue;
    }

    /**
     * Checks if the first accumulation period of this flowsheet row is "3".
     *
     * @return True if it is, false if it is not.
     */
    boolean isAccumulationPeriodThree() {
        // Only the first entry is compared, and as the string "3". For example, an
        // accumulationPeriods list of ["3", "1"] returns true, while ["1", "3"] returns false.
        return accumulationPeriods != null && !accumulationPeriods.isEmpty() && accumulationPeriods.get(0).equals("3");
    }

    /**
     * Checks if the first graph type of this flowsheet row is "2".
     *
     * @return True if it is, false if it is not.
     */
    boolean isGraphTypeTwo() {
        // Like isAccumulationPeriodThree, this compares only the first graphTypes entry, against
        // the string "2".
        return getGraphTypes() != null && getGraphTypes().size() != 0 && getGraphTypes().get(0).equals("2");
    }

    boolean isBasalInsulin() {
        return DataType.toDataType(getDataType()) == DataType.INSULIN_DELIVERY_BASAL;
    }

    boolean isBolusInsulin() {
        return DataType.toDataType(getDataType()) == DataType.INSULIN_DELIVERY_BOLUS;
    }

    boolean isCustomList() {
        return getValueType() == RowValueType.CUSTOM_LIST;
    }

    boolean isDiastolic() {
        return DataType.toDataType(getDataType()) == DataType.DIASTOLIC;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is a contract with the Parcel constructor, so both must change
        // together. It writes 16 values, starting with accumulationPeriods and ending with
        // customTitle.
        dest.writeStringList(accumulationPeriods);
        dest.writeList(customLists);
        dest.writeInt(dataType);
        dest.writeInt(decimals);
        dest.writeStringList(graphTypes);
        dest.writeString(id);
        dest.writeString(instructions);
        dest.writeDouble(maxValue);
        dest.writeDouble(minValue);
        dest.writeString(name);
        dest.writeString(unit);
        // valueType is dereferenced here, so it must be set before the row is written to a parcel.
        dest.writeInt(valueType.getValue());
        dest.writeDouble(warningMaxValue);
        dest.writeDouble(warningMinValue);
        dest.writeString(customLabel);
        dest.writeString(customTitle);
    }

    boolean isNumeric() {
        return getValueType() == RowValueType.NUMERIC;
    }

    boolean isString() {
        return getValueType() == RowValueType.STRING;
    }

    boolean isSystolic() {
        return DataType.toDataType(getDataType()) == DataType.SYSTOLIC;
    }

    private void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    private void setWarningMaxValue(double warningMaxValue) {
        this.warningMaxValue = warningMaxValue;
    }

    private void setInstructions(String instructions) {
        // Non-blank instructions are passed through Html.fromHtml and kept as plain text, so
        // markup such as bold tags is dropped and only its text remains. Blank or null input is
        // stored as an empty string.
        if (!StringUtils.isBlank(instructions)) {
            this.instructions = Html.fromHtml(instructions).toString();
        } else {
            this.instructions = "";
        }
    }

    /**
     * Set the name for this flowsheet row
     *
     * @param name The name for this flowsheet row
     */
    void setName(String name) {
        this.name = name;
    }

    /**
     * Set the unit for this flowsheet row
     *
     * @param unit A unit string
     */
    protected void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Sets a warning minimum value for this flowsheet row.
     *
     * @param warningMinValue A warning minimum value
     */
    private void setWarningMinValue(double warningMinValue) {
        this.warningMinValue = warningMinValue;
    }

    String getLabel() {
        // Returns customLabel when it is non-blank, otherwise the row id.
        return StringUtils.isBlank(customLabel) ? getId() : customLabel;
    }

    String getTitle() {
        return StringUtils.isBlank(customTitle) ? getName() : customTitle;
    }

    void setCustomTitle(String title) {
        customTitle = title;
    }

    /**
     * Constructor
     *
     * @param flowsheetRow The flowsheet row to copy
     */
    public FlowsheetRow(FlowsheetRow flowsheetRow) {
        // The getters return the source row's list fields themselves, so the copy shares its
        // accumulationPeriods, customLists and graphTypes with the original. Changing one row's
        // lists changes the other's.
        accumulationPeriods = flowsheetRow.getAccumulationPeriods();
        customLists = flowsheetRow.getCustomLists();
        dataType = flowsheetRow.getDataType();
        decimals = flowsheetRow.getDecimals();
        graphTypes = flowsheetRow.getGraphTypes();
        id = flowsheetRow.getId();
        instructions = flowsheetRow.getInstructions();
        maxValue = flowsheetRow.getMaxValue();
        minValue = flowsheetRow.getMinValue();
        name = flowsheetRow.getName();
        unit = flowsheetRow.getUnit();
        valueType = flowsheetRow.getValueType();
        warningMaxValue = flowsheetRow.getWarningMaxValue();
        warningMinValue = flowsheetRow.getWarningMinValue();
        // getLabel and getTitle are used here rather than the raw fields. When the source had no
        // custom label, the copy's customLabel becomes the source's id; likewise its customTitle
        // becomes the source's name.
        customLabel = flowsheetRow.getLabel();
        customTitle = flowsheetRow.getTitle();
    }

    List<String> getAccumulationPeriods() {
        return accumulationPeriods;
    }

    void setCustomLists(List<CustomListOption> customLists) {
        // The final list is cleared and then refilled, so the caller's list object is not kept by
        // the row.
        this.customLists.clear();
        this.customLists.addAll(customLists);
    }

    public void setDecimals(int decimals) {
        this.decimals = decimals;
    }

    private void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    void setValueType(RowValueType valueType) {
        this.valueType = valueType;
    }

    void setCustomLabel(String customLabel) {
        this.customLabel = customLabel;
    }

}
