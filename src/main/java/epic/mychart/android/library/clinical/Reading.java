package epic.mychart.android.library.clinical;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A class that defines a reading parsed from XML.
 */
public class Reading implements IParcelable
{
    private String numericValue;

    private String valueTitle;

    private Date date;

    // region Enums
    public enum ComplianceStatus {
        /**
         * UNKNOWN covers a null or unrecognized status.
         */
        COMPLIANT, NONCOMPLIANT, UNKNOWN;

        public static ComplianceStatus getEnum(String status) {
            if (status == null) {
                return UNKNOWN;
            }
            // Case-insensitive, so "Compliant" and "COMPLIANT" both map to COMPLIANT.
            switch (TextHelper.toLowercase(status)) {
                case "compliant": return COMPLIANT;
                case "noncompliant": return NONCOMPLIANT;
                default: return UNKNOWN;
            }
        }
    }
    // endregion

    private String value;

    private ComplianceStatus compliance;

    public Reading() {
        super();
    }

    // region Parsers
    /**
     * Parses the child elements of the element with the given tag.
     *
     * @param parser The parser positioned at the element to read.
     * @param tag The name of the element encompassing the data we want.
     * @throws XmlPullParserException if a token that is not START_TAG, TEXT or END_TAG is encountered.
     * @throws IOException if an error occurs.
     */
    @Override
    public void parse(org.xmlpull.v1.XmlPullParser parser, String tag) throws XmlPullParserException, IOException
    {
        //Go into the XML document
        int eventType = parser.next();

        //If the end tag has not been found, process the lower tags
        while(XmlUtils.isWithinElement(parser, eventType, tag))
        {
            if(eventType == XmlPullParser.START_TAG)
            {
                String tagName = TextHelper.toLowercase(XmlUtils.getLocalName(parser));
                switch (tagName) {
                    case "value":
                        value = parser.nextText();
                        break;
                    case "numericvalue":
                        this.numericValue = parser.nextText();
                        break;
                    case "valuetitle":
                        this.valueTitle = parser.nextText();
                        break;
                    case "dateiso":
                        // The dateiso text is parsed with the server date format.
                        this.date = MyChartDateUtil.parseDate(parser.nextText(), MyChartDateUtil.DateFormatType.SERVER_DATE);
                        break;
                    case "complianceclass":
                        // Any unrecognized value becomes UNKNOWN rather than failing.
                        this.compliance = ComplianceStatus.getEnum(parser.nextText());
                        break;
                }
            }
            //Find the next token
            eventType = parser.next();
        }
    }
    // endregion

    // region Properties
    public Date getDate() { return date; }

    public String getValue() { return value; }

    public String getValueTitle() { return valueTitle; }
    // endregion

    // region Parcel
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Reading> CREATOR = new ReadingCreator();

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(value);
        out.writeString(numericValue);
        out.writeString(valueTitle);
        // A null date is written as -1. The reader treats any negative value as no date, so dates
        // before 1970 (negative epoch milliseconds) are also read back as null.
        out.writeLong(date == null ? -1 : date.getTime());
        // A reading without a compliance class is written as UNKNOWN
        out.writeString(compliance == null ? ComplianceStatus.UNKNOWN.toString() : compliance.toString());
    }

    /**
     * Field order must match writeToParcel: value, numericValue, valueTitle, date, compliance.
     */
    public Reading(Parcel in) {
        value = in.readString();
        numericValue = in.readString();
        valueTitle = in.readString();
        long dateValue = in.readLong();
        // -1 marks a missing date; for example, 0 becomes the 1970 epoch but -1 stays null.
        if(dateValue >= 0){
            date = new Date(dateValue);
        }
        // valueOf needs an exact enum name; writeToParcel always writes one, using UNKNOWN when
        // compliance is null.
        compliance = ComplianceStatus.valueOf(in.readString());
    }

    public ComplianceStatus getCompliance() {
        return compliance;
    }
    // endregion
}
