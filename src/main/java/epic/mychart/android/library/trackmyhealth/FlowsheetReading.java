package epic.mychart.android.library.trackmyhealth;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A class representing a Flowsheet Reading.
 */
@SuppressWarnings("WeakerAccess")
public class FlowsheetReading implements IParcelable {
    public static final Parcelable.Creator<FlowsheetReading> CREATOR = new FlowsheetReadingCreator();
    private HealthDataSource source = HealthDataSource.UNKNOWN;
    private boolean abnormal;
    private Date instantTaken;
    private CustomListOption customList;
    private boolean editable;
    private int dataType;
    private int line;
    private double numericValue;
    private RowValueType valueType;
    private String text = "";
    private Date originalInstantTaken;
    private String rowId;
    private String stringValue;
    private Map<String, String> metadata;

    /**
     * Constructor
     */
    public FlowsheetReading() {
        // Starts with an empty option so the custom-list getters have an object to call into
        // before parsing.
        customList = new CustomListOption();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void parse(XmlPullParser pullParser, String sourceTag) throws XmlPullParserException, IOException {
        String tag;
        int eventType;
        // Reads events until the parser leaves sourceTag. Unknown tags are skipped, and later
        // duplicates of a tag overwrite earlier values.
        do {
            eventType = pullParser.next();
            if (eventType == XmlPullParser.START_TAG) {
                tag = TextHelper.toLowercase(XmlUtils.getLocalName(pullParser));
                switch (tag) {
                    case "customlistvalue":
                        CustomListOption option = new CustomListOption();
                        option.parse(pullParser, "CustomListValue");
                        setCustomList(option);
                        break;
                    case "datatype":
                        setDataType(TrackMyHealthUtils.parseIntOrDefault(pullParser.nextText()));
                        break;
                    case "externalsource":
                        String sourceText = pullParser.nextText();
                        // A blank or non-integer external source leaves source at its current
                        // value, which defaults to UNKNOWN.
                        if (!StringUtils.isBlank(sourceText)) {
                            try {
                                setSource(HealthDataSource.getExternalSource(Integer.parseInt(sourceText)));
                            } catch (NumberFormatException e) {
                                // Do Nothing
                            }
                        }
                        break;
                    case "instanttaken":
                        String instantTakenText = pullParser.nextText();
                        // Blank date text leaves the date as it was, which is null for a newly
                        // built reading.
                        if (!StringUtils.isBlank(instantTakenText)) {
                            setInstantTaken(MyChartDateUtil.parseDate(instantTakenText, MyChartDateUtil.DateFormatType.SERVER));
                        }
                        break;
                    case "isabnormal":
                        // Boolean.valueOf is true only for "true" in any case; any other text,
                        // including an empty string, gives false.
                        setAbnormal(Boolean.valueOf(pullParser.nextText()));
                        break;
                    case "iseditable":
                        setEditable(Boolean.valueOf(pullParser.nextText()));
                        break;
                    case "line":
                        setLine(TrackMyHealthUtils.parseIntOrDefault(pullParser.nextText()));
                        break;
                    case "numericvalue":
                        setNumericValue(TrackMyHealthUtils.parseDoubleOrDefault(pullParser.nextText()));
                        break;
                    case "originalinstanttaken":
                        String originalInstantTakenText = pullParser.nextText();
                        if (!StringUtils.isBlank(originalInstantTakenText)) {
                            setOriginalInstantTaken(MyChartDateUtil.parseDate(originalInstantTakenText, MyChartDateUtil.DateFormatType.SERVER));
                        }
                        break;
                    case "rowid":
                        setRowId(pullParser.nextText());
                        break;
                    case "stringvalue":
                        // The string value is stored after XML entities have been transformed, not
                        // as the raw element text.
                        setStringValue(XmlUtils.transformXmlEntities(pullParser.nextText(), true));
                        break;
                    case "valuetype":
                        setValueType(RowValueType.toRowValueType(TrackMyHealthUtils.parseIntOrDefault(pullParser.nextText())));
                        break;
                    case "strictmetadata":
                        // Metadata stays null until a strictmetadata element is parsed;
                        // getMetadataLabel returns null while it is null.
                        setMetadata(XmlUtils.parseKeyValuePairs(pullParser, "strictmetadata"));
                        break;
                }
            }
        } while (XmlUtils.isWithinElement(pullParser, eventType, sourceTag));
    }

    public Map<String, String> getMetadata() {
        return metadata;
    }

    /**
     * Get the name of the custom list.
     *
     * @return The name of the custom list
     */
    String getCustomListName() {
        return getCustomList().getValue();
    }

    /**
     * Get the Data Type for this Reading
     *
     * @return The reading's data type
     */
    public int getDataType() {
        return dataType;
    }

    /**
     * Get the value of the custom list.
     *
     * @return The value of the custom list
     */
    String getCustomListValue() {
        return getCustomList().getDisplayName();
    }

    /**
     * Get the origin of this Reading
     *
     * @return The Reading's external source
     */
    public HealthDataSource getSource() {
        return source;
    }

    /**
     * Get the date/time when this Reading was taken.
     *
     * @return The reading date/time
     */
    public Date getInstantTaken() {
        return instantTaken;
    }

    /**
     * Get the line index for this Reading
     *
     * @return The line index
     */
    int getLine() {
        return line;
    }

    /**
     * Get the numeric value of this Reading
     *
     * @return The Reading's numeric value
     */
    public double getNumericValue() {
        return numericValue;
    }

    /**
     * Get the unformatted text of this Reading
     *
     * @return The Reading's text value
     */
    public String getText() {
        return text;
    }

    /**
     * Get the date/time the reading was originally taken
     *
     * @return The Reading's original instant taken
     */
    Date getOriginalInstantTaken() {
        return originalInstantTaken;
    }

    /**
     * Get the Row ID for this Reading
     *
     * @return The Row ID
     */
    String getRowId() {
        return rowId;
    }

    /**
     * Get the Value Type of this Reading
     *
     * @return The Reading's Value Type
     */
    public RowValueType getValueType() {
        return valueType;
    }

    /**
     * Get the raw string value for this Reading
     *
     * @return The Reading's raw string value
     */
    String getStringValue() {
        return stringValue;
    }

    /**
     * Gets if this reading is abnormal.
     *
     * @return If this reading is abnormal
     */
    boolean isAbnormal() {
        return abnormal;
    }

    /**
     * Check if the Value Type of this Reading is numeric and that its value matches the sign
     * allowed by its data type.
     *
     * @return <b>True</b> if this Reading is not numeric or if its values have proper positivity/negativity, otherwise <b>false</b>
     */
    public boolean isValueWithinSignRange() {
        if (!isNumeric()) {
            // Only numeric values should have their positivity/negativity checked
            return true;
        }

        // The allowed sign comes from the reading's data type. Zero passes the *_OR_ZERO signs and
        // fails the *_ONLY signs. A data type with no sign rule always passes.
        switch (DataType.toDataType(dataType).getSign()) {
            case POSITIVE_ONLY:
                return numericValue > 0.0;
            case POSITIVE_OR_ZERO:
                return numericValue >= 0.0;
            case NEGATIVE_ONLY:
                return numericValue < 0.0;
            case NEGATIVE_OR_ZERO:
                return numericValue <= 0.0;
            default:
                return true;
        }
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
     * Gets if this reading is editable.
     *
     * @return If this reading is editable
     */
    boolean isEditable() {
        return editable;
    }

    boolean isNumeric() {
        return getValueType() == RowValueType.NUMERIC;
    }

    boolean isSystolic() {
        return DataType.toDataType(getDataType()) == DataType.SYSTOLIC;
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
        // Field order here is the wire format; the Parcel constructor must read the same fields in
        // exactly this order and with the same types, or every later field is misread.
        dest.writeParcelable(customList, flags);
        dest.writeInt(dataType);
        dest.writeInt(source.getValue());
        dest.writeLong(MyChartDateUtil.toMillis(instantTaken));
        // Both flags travel as one two-element array; the reader must unpack them in the same
        // order.
        dest.writeBooleanArray(new boolean[]{abnormal, editable});
        dest.writeInt(line);
        dest.writeDouble(numericValue);
        dest.writeLong(MyChartDateUtil.toMillis(originalInstantTaken));
        dest.writeString(rowId);
        dest.writeString(stringValue);
        dest.writeInt(valueType.getValue());
        dest.writeString(text);
        dest.writeMap(metadata);
    }

    private void setAbnormal(boolean isAbnormal) {
        abnormal = isAbnormal;
    }

    private void setStringValue(String text) {
        stringValue = text;
    }

    private void setLine(int line) {
        this.line = line;
    }

    void setOriginalInstantTaken(Date originalInstantTaken) {
        this.originalInstantTaken = originalInstantTaken;
    }

    /**
     * Constructor
     *
     * @param flowsheetReading The Flowsheet Reading to copy
     */
    public FlowsheetReading(FlowsheetReading flowsheetReading) {
        // The custom list, metadata map and Date objects are shared with the source reading, so
        // changing one of them changes both readings.
        customList = flowsheetReading.getCustomList();
        dataType = flowsheetReading.getDataType();
        source = flowsheetReading.getSource();
        instantTaken = flowsheetReading.getInstantTaken();
        abnormal = flowsheetReading.isAbnormal();
        editable = flowsheetReading.isEditable();
        line = flowsheetReading.getLine();
        numericValue = flowsheetReading.getNumericValue();
        originalInstantTaken = flowsheetReading.getOriginalInstantTaken();
        rowId = flowsheetReading.getRowId();
        stringValue = flowsheetReading.getStringValue();
        valueType = flowsheetReading.getValueType();
        text = flowsheetReading.getText();
        metadata = flowsheetReading.getMetadata();
    }

    void setRowId(String rowId) {
        this.rowId = rowId;
    }

    /**
     * Constructor
     *
     * @param source The source to copy
     * @see #writeToParcel(Parcel, int)
     * @see #CREATOR
     */
    @SuppressWarnings("unchecked")
    public FlowsheetReading(Parcel source) {
        customList = source.readParcelable(CustomListOption.class.getClassLoader());
        dataType = source.readInt();
        // Reads in the same order writeToParcel wrote; keep both lists in step when adding or
        // moving a field.
        this.source = HealthDataSource.getExternalSource(source.readInt());
        instantTaken = MyChartDateUtil.fromMillis(source.readLong());
        // The array must be sized 2 to match the two-element array written by writeToParcel: index
        // 0 is abnormal, index 1 is editable.
        boolean[] flags = new boolean[2];
        source.readBooleanArray(flags);
        abnormal = flags[0];
        editable = flags[1];
        line = source.readInt();
        numericValue = source.readDouble();
        originalInstantTaken = MyChartDateUtil.fromMillis(source.readLong());
        rowId = source.readString();
        stringValue = source.readString();
        valueType = RowValueType.toRowValueType(source.readInt());
        text = source.readString();
        // A fresh map is always created here, so a reading restored from a Parcel never has null
        // metadata, even if the map written was empty.
        metadata = new HashMap<>();
        source.readMap(metadata, HashMap.class.getClassLoader());
    }

    /**
     * Formats a Flowsheet Reading's value based on its value type.
     *
     * @param includeUnit Whether to include the unit in the text
     * @param decimals    The number of decimals to include in numeric value text
     * @return The Flowsheet Reading's value as a formatted string
     */
    public String formatValue(boolean includeUnit, int decimals) {
        String value;
        switch (getValueType()) {
            case NUMERIC:
                // The default locale is swapped only around the number formatting and then
                // restored, so the format locale applies to this call alone. Other code that reads
                // the default locale while this runs sees the format locale.
                Locale saveLocale = Locale.getDefault();
                Locale.setDefault(LocaleUtil.getFormatLocale());
                // The boxed Double picks the formatNumber overload used when the unit is wanted;
                // the primitive double picks the overload used without it.
                value = includeUnit ? AuthState.formatNumber((Double) getNumericValue(), decimals) : AuthState.formatNumber(getNumericValue(), decimals);
                Locale.setDefault(saveLocale);
                break;
            case STRING:
                value = getStringValue();
                break;
            // Any value type other than NUMERIC or STRING, including CUSTOM_LIST, is shown from
            // the custom list. With includeUnit it shows the display name; without it, the raw
            // value.
            default:
                value = includeUnit ? getCustomListValue() : getCustomListName();
        }

        return value;
    }

    CustomListOption getCustomList() {
        return customList;
    }

    void setCustomList(CustomListOption customList) {
        this.customList = customList;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setSource(HealthDataSource source) {
        this.source = source;
    }

    public void setInstantTaken(Date instantTaken) {
        this.instantTaken = instantTaken;
    }

    void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setNumericValue(double numericValue) {
        this.numericValue = numericValue;
    }

    public void setValueType(RowValueType valueType) {
        this.valueType = valueType;
    }

    public void setText(String text) {
        this.text = text;
    }

    private void setMetadata(Map<String, String> metadata) {
        this.metadata = metadata;
    }

    public String getMetadataLabel(Context context) {
        String completeLabel;

        if (getMetadata() == null) {
            return null;
        }

        // Returns the first non-empty meal-context label found. Maps such as HashMap have no fixed
        // key order, so with several keys the label chosen is not predictable. Returns null when
        // no key yields a label.
        for (String key : getMetadata().keySet()) {
            completeLabel = MealContextFormatter.getMealContextLabel(context, key, getMetadata().get(key));

            if (completeLabel != null && completeLabel.length() > 0) {
                return completeLabel;
            }
        }

        return null;
    }

}
