package epic.mychart.android.library.googlefit;

import android.os.Parcel;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Class to store the information about the account that is linked to Google Fit: whether a device and whether the
 * patient are linked.
 */
public class LinkInformation implements IParcelable {
    private boolean deviceLinked;
    private boolean patientLinked;

    public LinkInformation() {
    }

    @Override
    public void parse(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        int event;
        do {
            event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                String tagName = TextHelper.toLowercase(XmlUtils.getLocalName(parser));
                switch (tagName) {
                    // Only the literal text "true", in any case, sets true; any other text sets
                    // false.
                    case "isdevicelinked": {
                        String linkedText = parser.nextText();
                        deviceLinked = Boolean.parseBoolean(linkedText);
                        break;
                    }
                    case "ispatientlinked": {
                        String linkedText = parser.nextText();
                        patientLinked = Boolean.parseBoolean(linkedText);
                        break;
                    }
                }
            }
        } while (XmlUtils.isWithinElement(parser, event, endTag));
    }

    /**
     * @return whether the patient is linked to Google Fit yet.
     */
    public boolean isPatientLinked() {
        return patientLinked;
    }

    // region IParcelable Methods

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is deviceLinked, then patientLinked; the Parcel constructor relies on this order.
        dest.writeBooleanArray(new boolean[] { deviceLinked, patientLinked });
    }

    /**
     * Parcelable content, need to do order sensitive read
     */
    public LinkInformation(Parcel source) {
        // The array length must equal the written length of 2.
        boolean[] linkedArray = new boolean[2];
        source.readBooleanArray(linkedArray);
        deviceLinked = linkedArray[0];
        patientLinked = linkedArray[1];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LinkInformation> CREATOR = new LinkInformationCreator();

    // endregion

    /**
     * Mark whether the patient is linked to Google Fit yet.
     */
    public void setPatientLinked(boolean isPatientLinked) {
        patientLinked = isPatientLinked;
    }

    /**
     * @return whether a device is linked.
     */
    public boolean isDeviceLinked() {
        return deviceLinked;
    }

    /**
     * Mark whether a device is linked.
     */
    public void setDeviceLinked(boolean deviceLinked) {
        this.deviceLinked = deviceLinked;
    }
}
