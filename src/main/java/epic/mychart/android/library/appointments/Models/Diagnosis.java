/*
 * Holds one diagnosis, a name and an object ID. parse reads them from XML children matched
 * ignoring case, and writeToParcel and the Parcel constructor carry the two strings in the same
 * order.
 */
package epic.mychart.android.library.appointments.Models;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** Объект диагностики. */
public class Diagnosis implements IParcelable{
    /** Диагностика имени. */
    private String name;
    /** ObjectID of the diagnosis. */
    private String objectId;

    public Diagnosis() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The first next() steps past the opening tag. Each "Name" or "ObjectID" child replaces the
     * stored value, so if a tag repeats, the last occurrence wins. The loop stops at the end tag
     * named endTagName.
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

    public void setName(String name) {
        this.name = name;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    @Override
    public String toString() {
        // Gives the raw name, which is null on an instance nobody has filled.
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads name and then objectId, so this order must stay in step
        // with it.
        dest.writeString(name);
        dest.writeString(objectId);
    }

    /**
     Строитель из Parcel.
     @param in Parcel
     */
    public Diagnosis(Parcel in) {
        name = in.readString();
        objectId = in.readString();
    }

    public static final Parcelable.Creator<Diagnosis> CREATOR = new DiagnosisCreator();
}
