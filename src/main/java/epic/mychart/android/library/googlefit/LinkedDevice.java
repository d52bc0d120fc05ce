package epic.mychart.android.library.googlefit;

import android.os.Parcel;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Class to store all information for an individual device that has been associated with the user's Google Fit account.
 */
public class LinkedDevice implements IParcelable {
    private String id;
    private String name;
    private String info;

    /**
     * Fields start empty rather than null, so equals and hashCode work on a device that never saw
     * an id element.
     */
    public LinkedDevice() {
        id = "";
        name = "";
        info = "";
    }

    @Override
    public void parse(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        int event;
        do {
            event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                String tagName = TextHelper.toLowercase(XmlUtils.getLocalName(parser));
                switch (tagName) {
                    case "id": {
                        id = parser.nextText();
                        break;
                    }
                    case "name": {
                        name = parser.nextText();
                        break;
                    }
                    case "info": {
                        info = parser.nextText();
                        break;
                    }
                }
            }
        } while (XmlUtils.isWithinElement(parser, event, endTag));
    }

    /**
     * @return descriptive information for this device.
     */
    String getInfo() {
        return info;
    }

    /**
     * @return the name of this device.
     */
    String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Two devices are equal when their ids match; name and info are ignored.
        if (!(o instanceof LinkedDevice)) return false;

        LinkedDevice otherDevice = (LinkedDevice)o;
        return otherDevice.getId().equals(this.getId());
    }

    @Override
    public int hashCode() {
        // Uses the id only, which matches equals.
        return id.hashCode();
    }

    // region IParcelable Methods

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(info);
    }

    /**
     * Parcelable content, need to do order sensitive read
     */
    public LinkedDevice(Parcel source) {
        // Reads in write order: id, name, info. An id read as null would make equals and hashCode
        // throw.
        id = source.readString();
        name = source.readString();
        info = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LinkedDevice> CREATOR = new LinkedDeviceCreator();

    // endregion

    /**
     * @return the ID of this device.
     */
    public String getId() {
        return id;
    }

    /**
     * @return whether the device can be selected; always true.
     */
    public boolean isSelectable() {
        return true;
    }
}
