/*
 * Holds the id and name of the user who responded to an offer, filled from an XML element by parse
 * or restored from a Parcel. Offer creates one per non-nil RespondingMyChartUser element and
 * parses it with that tag name as the end marker.
 */
package epic.mychart.android.library.appointments.Models;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RespondingMyChartUser implements IParcelable {

    private String id;
    private String name;

    public String getName() {
        return name;
    }

    @Override
    public void parse(XmlPullParser parser, String endingTag) throws XmlPullParserException, IOException {
        // Steps past the opening tag and reads ID and Name children, with names compared
        // case-insensitively, until the ending tag; other tags are ignored.
        int eventType = parser.next();

        while (XmlUtils.isWithinElement(parser, eventType, endingTag)) {
            if (eventType == XmlPullParser.START_TAG) {
                String tagName = XmlUtils.getLocalName(parser);

                if (tagName.equalsIgnoreCase("ID")) {
                    setId(parser.nextText());
                } else if (tagName.equalsIgnoreCase("Name")) {
                    setName(parser.nextText());
                }
            }
            eventType = parser.next();
        }
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id then name; the Parcel constructor reads them in that order.
        dest.writeString(id);
        dest.writeString(name);
    }

    public static final Parcelable.Creator<RespondingMyChartUser> CREATOR = new RespondingMyChartUserCreator();

    public RespondingMyChartUser(Parcel source) {
        // Delegates to the empty constructor, which sets nothing, before reading the two strings.
        this();
        id = source.readString();
        name = source.readString();
    }

    public RespondingMyChartUser() {}
}
