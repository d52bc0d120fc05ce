/*
 * Holds the server's answer after saving notification preferences: whether the phone number was
 * valid and whether the save succeeded. parse fills both flags from XML, and the two booleans are
 * written to and read from a parcel as one two-element array.
 */
package epic.mychart.android.library.accountsettings;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A wrapper class for the response from server after saving notification preferences.
 */
public class SaveNotificationPreferencesResponse implements IParcelable {
    public static final Parcelable.Creator<SaveNotificationPreferencesResponse> CREATOR = new SaveNotificationPreferencesResponseCreator();

    private boolean isPhoneValid;
    private boolean success;

    public SaveNotificationPreferencesResponse() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void parse(XmlPullParser xpp, String endTag) throws XmlPullParserException, IOException {
        // Calling next() before the loop skips the event the parser currently sits on, so matching
        // starts at the event after it.
        int eventType = xpp.next();

        // While not end tag
        while (XmlUtils.isWithinElement(xpp, eventType, endTag)) {
            // Check start tags
            if (eventType == XmlPullParser.START_TAG) {
                String tagName = TextHelper.toLowercase(XmlUtils.getLocalName(xpp));

                if (tagName.equals("isphonevalid")) {
                    // Boolean.valueOf gives true only for the text "true" in any case. Any other
                    // text, including empty text, gives false.
                    isPhoneValid = Boolean.valueOf(xpp.nextText().trim());
                } else if (tagName.equals("success")) {
                    success = Boolean.valueOf(xpp.nextText().trim());
                }
            }
            // Move to next xml element
            eventType = xpp.next();
        }
    }

    public boolean isPhoneValid() {
        return isPhoneValid;
    }

    public boolean isSuccess() {         return success;     }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeBooleanArray(new boolean[] { isPhoneValid(), isSuccess() });
    }

    public SaveNotificationPreferencesResponse(Parcel in) {
        // The array length must be 2 to match what writeToParcel writes: index 0 is the phone flag
        // and index 1 is the success flag.
        boolean[] vals = new boolean[2];
        in.readBooleanArray(vals);
        isPhoneValid = vals[0];
        success = vals[1];
    }
}
