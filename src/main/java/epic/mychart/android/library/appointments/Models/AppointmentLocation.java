/*
 * Holds one appointment location: ID, name, street address, instructions and time zone. parse
 * fills it from an XML element and writeToParcel and the Parcel constructor copy it across a
 * Parcel. getAddress flattens the address lines into one display string.
 */
package epic.mychart.android.library.appointments.Models;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.sharedmodel.Address;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** Информация о местоположении встречи */
public class AppointmentLocation implements IParcelable {
    /** Идентификатор местоположения. */
    private String locationId = "";
    /** Название местоположения. */
    private String name = "";
    /** Адрес местоположения. */
    private Address address = new Address();
    /** Инструкции по размещению. */
    private final ArrayList<String> instructions = new ArrayList<>();
    /** Часовой пояс местоположения. */
    private String timeZone = "";

    public AppointmentLocation() {}

    /**
     * Each parse call overwrites the scalar fields and replaces address with a new instance, but
     * instructions is final and is added to rather than replaced.
     */
    @Override
    public void parse(XmlPullParser parser, String end) throws XmlPullParserException, IOException {
        // The first next() moves past the opening tag, so the loop sees only the children until
        // the end tag named by end.
        int eventType = parser.next();
        while (XmlUtils.isWithinElement(parser, eventType, end)) {
            if (eventType == XmlPullParser.START_TAG) {
                // Lowercasing with Locale.US makes tag matching case-insensitive ("TimeZone" and
                // "timezone" both match) and independent of the device locale, whose casing rules
                // could otherwise change letters such as "I".
                switch (XmlUtils.getLocalName(parser).toLowerCase(Locale.US)) {
                    case "id":
                        locationId = parser.nextText();
                        break;
                    case "name":
                        name = parser.nextText();
                        break;
                    case "address":
                        address = new Address();
                        // The nested parser stops at the "Address" end tag, so the outer loop
                        // resumes after the whole address block.
                        address.parse(parser, "Address");
                        break;
                    case "instructions":
                        XmlUtils.collectStrings(parser, eventType, instructions, "Instructions");
                        break;
                    case "timezone":
                        timeZone = parser.nextText();
                        break;
                }
            }
            eventType = parser.next();
        }
    }

    /** Возвращает имя местоположения. */
    public String getName() {
        return name;
    }

    /** Возвращает адрес местоположения. */
    public String getAddress() {
        // The field starts as a new Address, but a Parcel read can leave it null, so this guard
        // returns "" instead of throwing.
        if(address == null) {
            return "";
        }

        // String.join exists only from API 26 (O). On those devices the lines ["1 Main St",
        // "Springfield"] become "1 Main St\nSpringfield". Older devices join the lines through
        // TextHelper with ", ".
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return String.join("\n", address.getLines());
        } else {
            return TextHelper.joinStrings(address.getLines(), ", ");
        }
    }

    /** Возвращает часовой пояс, в котором находится местоположение. */
    public String getTimeZone() {
        return timeZone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        // The Parcel constructor reads these five values back in the same order, so both methods
        // must change together.
        dest.writeString(locationId);
        dest.writeString(name);
        dest.writeStringList(instructions);
        dest.writeString(timeZone);
        dest.writeParcelable(address, i);
    }

    public AppointmentLocation(Parcel parcel) {
        locationId = parcel.readString();
        name = parcel.readString();
        parcel.readStringList(instructions);
        timeZone = parcel.readString();
        // The field initializer runs before this constructor body, so address is still the default
        // Address here and its class loader can be taken from it.
        address = parcel.readParcelable(address.getClass().getClassLoader());
    }

    public static final Parcelable.Creator<AppointmentLocation> CREATOR = new AppointmentLocationCreator();
}
