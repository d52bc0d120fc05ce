/*
 * Holds a medication's patient-facing name with its caption and caption type. parse reads these
 * from XML, and the Parcel constructor with writeToParcel copies them. parse consumes child
 * elements until the given end tag, and both parcel methods must keep the same field order.
 */
package epic.mychart.android.library.medications;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PatientFriendlyName implements IParcelable {
    public static final Parcelable.Creator<PatientFriendlyName> CREATOR = new PatientFriendlyNameCreator();
    //region Fields
    private String caption;
    private String captionType;
    private String text;

    //endregion
    public PatientFriendlyName() {}

    @Override
    public void parse(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        // The first next() moves past the current event before the loop checks whether it is still
        // inside the element.
        int eventType = parser.next();
        while (XmlUtils.isWithinElement(parser, eventType, endTag)) {
            if (eventType == XmlPullParser.START_TAG) {
                // Tag names are lowercased before matching, so "CaptionType" and "captiontype"
                // both match, and other elements are passed over.
                switch (TextHelper.toLowercase(XmlUtils.getLocalName(parser))) {
                    case "text":
                        // nextText returns the element's text and leaves the parser on its end
                        // tag, so the following next() moves on to the next event.
                        this.text = parser.nextText();
                        break;
                    case "caption":
                        this.caption = parser.nextText();
                        break;
                    case "captiontype":
                        this.captionType = parser.nextText();
                        break;
                }
            }
            eventType = parser.next();
        }
    }

    public String getText() {
        return this.text;
    }

    public String getCaptionType() {
        return this.captionType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order caption, captionType, text must match the Parcel constructor.
        out.writeString(caption);
        out.writeString(captionType);
        out.writeString(text);
    }

    public PatientFriendlyName(Parcel in) {
        caption = in.readString();
        captionType = in.readString();
        text = in.readString();
    }
}
