/*
 * Holds a readings response. It carries a success flag, whether more data remains, the end instant
 * for the next request, the readings, and lists of date and instant strings. parse fills the
 * object from a pull parser, and the object also round-trips through a Parcel; writeToParcel and
 * the Parcel constructor must keep the same field order. The lists are final and created in each
 * constructor, so they are never null, and parsing replaces their contents rather than the lists
 * themselves.
 */
package epic.mychart.android.library.trackmyhealth;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Contains the results from a readings XML document.
 */
public class GetReadingsResponse implements IParcelable {

    /**
     * Used by Android to rebuild instances from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<GetReadingsResponse> CREATOR = new GetReadingsResponseCreator();

    private final List<String> dates;
    private boolean success;
    private boolean hasMoreData;
    private final List<String> instants;
    /**
     * Stays null when the XML has no nextendinstant element or when that element's text is blank.
     */
    private Date nextEndInstant;
    private final List<FlowsheetReading> readings;

    /**
     * Creates an empty response.
     */
    public GetReadingsResponse() {
        dates = new ArrayList<>();
        instants = new ArrayList<>();
        readings = new ArrayList<>();
    }

    /**
     * Sets whether or not the request was processed successfully.
     */
    private void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Parses the XML into a response object.
     */
    @Override
    public void parse(XmlPullParser xmlPullParser, String openingNodeType) throws XmlPullParserException, IOException {
        // Reads events until the parser leaves the element named by openingNodeType, and acts only
        // on start tags. Tag names are lowercased first, so matching ignores the case used in the
        // XML. nextText reads an element's text and leaves the parser on that element's end tag.
        // Unrecognized tags fall to the default case and are skipped.
        int eventType;
        do {
            eventType = xmlPullParser.next();
            if (eventType == XmlPullParser.START_TAG) {
                String tag = TextHelper.toLowercase(XmlUtils.getLocalName(xmlPullParser));
                switch (tag) {
                    case "status":
                        // Any text other than SUCCESS, in any letter case, leaves success false. A
                        // missing status element also leaves it false.
                        setSuccess("SUCCESS".equalsIgnoreCase(xmlPullParser.nextText()));
                        break;
                    case "dates":
                        XmlUtils.collectStrings(xmlPullParser, eventType, dates, "Dates");
                        break;
                    case "hasmoredata":
                        // Boolean.valueOf yields true only for the text "true", ignoring case; any
                        // other text gives false.
                        setHasMoreData(Boolean.valueOf(xmlPullParser.nextText()));
                        break;
                    case "instants":
                        XmlUtils.collectStrings(xmlPullParser, eventType, instants, "Instants");
                        break;
                    case "nextendinstant":
                        String endInstantString = xmlPullParser.nextText();
                        // Blank text is skipped, so nextEndInstant keeps its previous value.
                        if (!StringUtils.isBlank(endInstantString)) {
                            setNextEndInstant(MyChartDateUtil.parseServerDate(endInstantString));
                        }
                        break;
                    case "readings":
                        // The items of the parsed list replace any readings already held.
                        setReadings(XmlUtils.parseList(xmlPullParser, "FlowsheetReading", "Readings", FlowsheetReading.class).getItems());
                        break;
                    default:
                        // Just ignore this section since we don't need it
                }
            }
        } while (XmlUtils.isWithinElement(xmlPullParser, eventType, openingNodeType));
    }

    boolean hasMoreData() {
        return hasMoreData;
    }

    boolean isSuccess() {
        return success;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(dates);
        // Both flags travel in one two-element array with success first; the Parcel constructor
        // reads them back from the same positions.
        dest.writeBooleanArray(new boolean[]{success, hasMoreData});
        dest.writeList(instants);
        // Written with the null-safe conversion so a null nextEndInstant, which happens when the
        // XML had no usable end instant, is kept as null.
        dest.writeLong(MyChartDateUtil.toMillis(nextEndInstant));
        dest.writeList(readings);
    }

    /**
     * Returns the held list itself, not a copy, so callers see later changes made by setReadings.
     */
    List<FlowsheetReading> getReadings() {
        return readings;
    }

    @SuppressWarnings("unchecked")
    public GetReadingsResponse(Parcel source) {
        dates = new ArrayList<>();
        source.readList(dates, String.class.getClassLoader());
        // Sized to match the two flags that were written.
        boolean[] booleans = new boolean[2];
        source.readBooleanArray(booleans);
        success = booleans[0];
        hasMoreData = booleans[1];
        instants = new ArrayList<>();
        source.readList(instants, String.class.getClassLoader());
        nextEndInstant = MyChartDateUtil.fromMillis(source.readLong());
        readings = new LinkedList<>();
        source.readList(readings, FlowsheetReading.class.getClassLoader());
    }

    private void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }

    Date getNextEndInstant() {
        return nextEndInstant;
    }

    private void setNextEndInstant(Date nextEndInstant) {
        this.nextEndInstant = nextEndInstant;
    }

    /**
     * Copies into the existing final list instead of reassigning it, so a list already obtained
     * from getReadings shows the new contents.
     */
    private void setReadings(List<FlowsheetReading> readings) {
        this.readings.clear();
        this.readings.addAll(readings);
    }
}
