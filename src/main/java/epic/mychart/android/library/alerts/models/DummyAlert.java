/*
 * Holds the fields of an alert read from XML before its concrete type is known, so a concrete
 * alert class can later be built from it. parse walks the child elements of one parent element and
 * fills count, patient index, key, type, priority and the persistent flag, and passes the options
 * element to the AlertInfo it owns. writeToParcel and the Parcel constructor carry the same seven
 * fields in one fixed order, so the two must be changed together.
 */
package epic.mychart.android.library.alerts.models;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.alerts.AlertInfo;
import epic.mychart.android.library.alerts.AlertType;
import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.ServiceRequest;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * An object to represent an alert, but only partially formed.
 *
 *
 */
public class DummyAlert implements IParcelable {
    /**
     * Set from the "count" element; 0 when that element's text is null or empty, and left at 0
     * when the element is absent.
     */
    private int count;
    private String key;
    private AlertType alertType;
    /**
     * Final, so the no-arg constructor must create it and parse fills it in place; the Parcel
     * constructor instead takes whatever readParcelable returns.
     */
    private final AlertInfo alertInfo;
    /**
     * Stays 0 when no "patientindex" element is read.
     */
    private int patientIndex;
    private boolean persistent;
    private int priority;

    /**
     * Constructor
     */
    public DummyAlert() {
        // Defaults that hold for any element the XML leaves out.
        this.alertType = AlertType.NONE;
        this.persistent = false;
        this.priority = 0;
        alertInfo = new AlertInfo();
    }

    /**
     * Parses an Alert object from the current tag in the XmlPullParser. Attempts to fill in as much information as
     * possible without knowing the final Alert Type.
     *
     * @param parser  An XmlPullParser object used to parse the Alert
     * @param elementName The end tag name that identifies the parent.
     * @throws XmlPullParserException if thrown while parsing the XML stream.
     * @throws IOException if thrown while parsing the XML stream.
     */
    @Override
    public void parse(XmlPullParser parser, String elementName) throws XmlPullParserException, IOException {
        // Moves off the parent's start tag so the loop begins at its first child event.
        int eventType = parser.next();

        // The loop stops at the end tag named by elementName; each pass advances one event at the
        // bottom, so unknown tags are stepped over without being read.
        while (XmlUtils.isWithinElement(parser, eventType, elementName)) {
            if (eventType == XmlPullParser.START_TAG) {
                // Lowercasing makes the match case-insensitive, e.g. "PatientIndex" and
                // "patientindex" both hit the same case below.
                String name = TextHelper.toLowercase(XmlUtils.getLocalName(parser));

                switch (name) {
                    case "count":
                        String countString = parser.nextText();
                        // A non-numeric value makes Integer.parseInt throw NumberFormatException,
                        // which leaves parse.
                        count = TextHelper.isNullOrEmpty(countString) ? 0 : Integer.parseInt(countString);
                        break;
                    case "patientindex":
                        // The local user index from Session is passed as the fallback value.
                        patientIndex = TextHelper.parseIntOrDefault(parser.nextText(), Session.getLocalUserIndex());
                        break;
                    case "key":
                        key = parser.nextText();
                        break;
                    case "type":
                        // Read while still on the start tag, before nextText moves the parser on.
                        String namespace = parser.getNamespace();
                        String type = parser.nextText();
                        // A type under the 2010 service namespace is read by name through
                        // fromString; a type under any other namespace is read as a numeric code
                        // through fromInt.
                        if (!namespace.equals(XmlUtils.serviceNamespace(ServiceRequest.ServiceType.MyChart_2010_Service))) {
                            alertType = AlertType.fromInt(Integer.valueOf(type));
                        }
                        else {
                            alertType = AlertType.fromString(type);
                        }
                        break;
                    case "options":
                        alertInfo.parse(parser, "Options");
                        break;
                    case "ispersistent":
                        // Boolean.valueOf yields true only for "true" in any case; any other text
                        // yields false.
                        persistent = Boolean.valueOf(parser.nextText());
                        break;
                    case "priority":
                        // Empty or non-numeric text makes Integer.valueOf throw
                        // NumberFormatException out of parse.
                        priority = Integer.valueOf(parser.nextText());
                        break;
                }
            }

            eventType = parser.next();
        }
    }

    public AlertType getType() { return alertType; }

    public int getCount() { return this.count; }

    public int getPatientIndex() { return this.patientIndex; }

    public int getPriority() {
        return this.priority;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes must keep the same order as the reads in DummyAlert(Parcel); the type goes out as
        // its int value and comes back through fromInt.
        dest.writeInt(this.count);
        dest.writeString(this.key);
        dest.writeInt(this.alertType.getValue());
        dest.writeInt(this.patientIndex);
        dest.writeParcelable(this.alertInfo, flags);
        // Parcel has no boolean writer here, so the flag is stored as 1 or 0 and read back as "not
        // zero".
        dest.writeByte((byte)(persistent ? 1 : 0));
        dest.writeInt(priority);
    }

    public static final Parcelable.Creator<DummyAlert> CREATOR = new AlertParcelCreator();

    /**
     * Reads fields in exactly the order writeToParcel wrote them.
     */
    public DummyAlert(Parcel in) {
        this.count = in.readInt();
        this.key = in.readString();
        this.alertType = AlertType.fromInt(in.readInt());
        this.patientIndex = in.readInt();
        // AlertInfo's class loader is given so the nested Parcelable can be rebuilt.
        this.alertInfo = in.readParcelable(AlertInfo.class.getClassLoader());
        this.persistent = in.readByte() != 0;
        this.priority = in.readInt();
    }

    /**
     * Lets a caller replace the index that parse read or defaulted.
     */
    public void setPatientIndex(int index) {
        this.patientIndex = index;
    }

    public AlertInfo getAlertInfo() {
        return this.alertInfo;
    }
}
