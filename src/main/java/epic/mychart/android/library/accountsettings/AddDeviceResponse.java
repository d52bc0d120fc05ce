/*
 * Holds the reply to an add-device request, read from XML by parse and passed between components
 * as a Parcelable. parse sets the status and token from their child elements and ignores all other
 * elements. When the reply has no status element, the status stays UNKNOWN.
 */
package epic.mychart.android.library.accountsettings;

import android.os.Parcel;
import android.os.Parcelable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

/**
 * The server's reply to adding a device for passcode or fingerprint login: a status and the token
 * the device logs in with.
 */
public class AddDeviceResponse implements IParcelable {
    public enum AddDeviceStatus {
        UNKNOWN,
        ADD_DEVICE_SUCCEEDED,
        ADD_DEVICE_FAILED
    }

    public static final Parcelable.Creator<AddDeviceResponse> CREATOR = new AddDeviceResponseCreator();

    /**
     * Stays UNKNOWN until parse meets a status element.
     */
    private AddDeviceStatus status = AddDeviceStatus.UNKNOWN;
    private String token;

    public AddDeviceResponse() {
    }

    public AddDeviceResponse(Parcel in) {
        // The status is read back as an enum ordinal written by writeToParcel, so the order of
        // AddDeviceStatus must not change, and both sides must handle status before token.
        status = AddDeviceStatus.values()[in.readInt()];
        token = in.readString();
    }

    @Override
    public void parse(XmlPullParser xpp, String endTag) throws XmlPullParserException, IOException {
        int eventType = xpp.getEventType();
        while (XmlUtils.isWithinElement(xpp, eventType, endTag)) {
            if (eventType == XmlPullParser.START_TAG) {
                // Tag names are lowercased, so the match ignores case.
                String tagName = TextHelper.toLowercase(XmlUtils.getLocalName(xpp));
                if (tagName.equals("status")) {
                    String text = xpp.nextText().trim();
                    // Only "Success" in any case, after trimming, is a success; any other text,
                    // including empty text, is a failure.
                    status = text.equalsIgnoreCase("Success") ? AddDeviceStatus.ADD_DEVICE_SUCCEEDED : AddDeviceStatus.ADD_DEVICE_FAILED;
                } else if (tagName.equals("token")) {
                    token = xpp.nextText();
                }
            }
            eventType = xpp.next();
        }
    }

    public AddDeviceStatus getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(status.ordinal());
        parcel.writeString(token);
    }
}
