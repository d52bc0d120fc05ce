package epic.mychart.android.library.googlefit;

import android.os.Parcel;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.trackmyhealth.DataType;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Class to store information for a Track My Health row that is gettable by Google Fit. This includes the data type of
 * the row and associated information such as the unit of measure.
 */
public class AllowedRowInformation implements IParcelable {
    /**
     * Starts as UNKNOWN so a row with a missing or non-numeric type element keeps a defined value.
     */
    private DataType rowType = DataType.UNKNOWN;
    private String unit = "";

    /**
     * Constructor.
     */
    public AllowedRowInformation() {
    }

    @Override
    public void parse(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        int event;
        do {
            event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                // Tag names are lowercased, so element matching is case-insensitive.
                String tagName = TextHelper.toLowercase(XmlUtils.getLocalName(parser));
                switch (tagName) {
                    case "type": {
                        try {
                            // A non-numeric type is ignored and rowType stays as it was, UNKNOWN
                            // unless an earlier type element set it.
                            rowType = DataType.toDataType(Integer.parseInt(parser.nextText()));
                        }
                        catch (NumberFormatException ignore) {
                        }
                        break;
                    }
                    case "unit": {
                        unit = parser.nextText();
                        break;
                    }
                }
            }
        } while (XmlUtils.isWithinElement(parser, event, endTag));
    }

    /**
     * @return the unit of measure for this row.
     */
    public String getUnit() {
        return unit;
    }

    // region IParcelable Methods

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor: type value, then unit.
        dest.writeInt(rowType.getValue());
        dest.writeString(unit);
    }

    /**
     * Parcelable content, need to do order sensitive read
     */
    public AllowedRowInformation(Parcel source) {
        // Reads in the same order writeToParcel writes; changing one side alone misreads every
        // later field.
        rowType = DataType.toDataType(source.readInt());
        unit = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AllowedRowInformation> CREATOR = new AllowedRowInformationCreator();

    // endregion

    /**
     * @return the Track My Health metadata flowsheet row type.
     */
    public DataType getRowType() {
        return rowType;
    }
}
