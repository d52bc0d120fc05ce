/*
 * Describes one specimen collected for a test: its ID, type, source and collection time. Values
 * come either from parse, reading the children of a given XML element, or from the Parcel
 * constructor, which mirrors the field order of writeToParcel. TestResultFormatter reads type,
 * source and date from it to build specimen summary lines.
 */
package epic.mychart.android.library.testresults;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TestSpecimen implements IParcelable {
    public static final Parcelable.Creator<TestSpecimen> CREATOR = new TestSpecimenCreator(null);
    /**
     * String fields start empty rather than null, so an element missing from the XML leaves an
     * empty string.
     */
    private String specimenId = "";
    private String type = "";
    private String source = "";
    private Date collectionDate;

    public TestSpecimen() {
    }

    public TestSpecimen(Parcel source) {
        this.specimenId = source.readString();
        this.type = source.readString();
        this.source = source.readString();

        long dateLong = source.readLong();
        // -1 marks a missing date, matching what writeToParcel writes for a null collectionDate;
        // any other value, including 0, becomes a Date.
        if (dateLong != -1) {
            this.collectionDate = new Date(dateLong);
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.specimenId);
        dest.writeString(this.type);
        dest.writeString(this.source);
        dest.writeLong((this.collectionDate == null ? -1 : this.collectionDate.getTime()));
    }

    @Override
    public void parse(XmlPullParser parser, String tagname) throws XmlPullParserException, IOException {
        int eventType = parser.next();

        while (XmlUtils.isWithinElement(parser, eventType, tagname)) {
            if (eventType == XmlPullParser.START_TAG) {
                String xmlLocalName = XmlUtils.getLocalName(parser);
                if (xmlLocalName.equalsIgnoreCase("ID")) {
                    this.specimenId = parser.nextText();
                } else if (xmlLocalName.equalsIgnoreCase("Type")) {
                    this.type = parser.nextText();
                } else if (xmlLocalName.equalsIgnoreCase("Source")) {
                    this.source = parser.nextText();
                } else if (xmlLocalName.equalsIgnoreCase("CollectionInstantISO")) {
                    this.collectionDate = MyChartDateUtil.parseServerDate(parser.nextText());
                }
            }

            eventType = parser.next();
        }

    }

    public String getSource() {
        return this.source;
    }

    public String getType() {
        return this.type;
    }

    public Date getCollectionDate() {
        return this.collectionDate;
    }
}
