/*
 * Holds one appointment cancel reason, a display name and an object ID. parse fills it from XML
 * children matched by tag name ignoring case, and it round-trips through a Parcel as two strings
 * in a fixed order.
 */
package epic.mychart.android.library.appointments.Models;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** Причина отмены встречи. */
public class CancelReason implements IParcelable{
    /** Причина отмены название. */
    private String name;
    /** ObjectID of the cancel reason. */
    private String objectId;

    public CancelReason() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only "Name" and "ObjectID" children are read, so "name" also matches. Any other tag is
     * stepped over, and the loop ends at the end tag named endTagName.
     */
    @Override
    public void parse(XmlPullParser parser, String endTagName) throws XmlPullParserException, IOException {
        int eventType = parser.next();

        while(XmlUtils.isWithinElement(parser, eventType, endTagName)) {
            if(eventType == XmlPullParser.START_TAG) {
                String tag = XmlUtils.getLocalName(parser);
                if(tag.equalsIgnoreCase("Name")) {
                    setName(parser.nextText());
                }
                else if(tag.equalsIgnoreCase("ObjectID")) {
                    setObjectId(parser.nextText());
                }
            }
            eventType = parser.next();
        }
    }

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Returns the name, which is null until parse, a setter or the Parcel constructor supplies
        // one.
        return getName();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, name then object ID, is the order the Parcel constructor reads back.
        dest.writeString(getName());
        dest.writeString(getObjectId());
    }

    /**
     * Конструктор из Parcel.
     * @param in Parcel
     */
    public CancelReason(Parcel in) {
        setName(in.readString());
        setObjectId(in.readString());
    }

    public static final Parcelable.Creator<CancelReason> CREATOR = new CancelReasonCreator();
}
