/*
 * Reads a provider-connected flag from an XML response and carries it between Android components
 * as a Parcelable. parse walks the child elements of the current element and stores the text of
 * IsProviderConnected. writeToParcel and the Parcel constructor store that single flag as a
 * one-element boolean array, so both sides must keep that shape.
 */
package epic.mychart.android.library.telemedicine;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetProviderStatusResponse implements IParcelable {
    /**
     * Stays false until parse sees the element or a Parcel supplies a value.
     */
    private boolean isProviderConnected;

    public GetProviderStatusResponse() {}

    @Override
    public void parse(final XmlPullParser xpp, final String namespace) throws XmlPullParserException, IOException {
        int eventType = xpp.next();
        while (XmlUtils.isWithinElement(xpp, eventType, namespace)) {
            if (eventType == XmlPullParser.START_TAG) {
                String parser = XmlUtils.getLocalName(xpp);
                if (parser.equalsIgnoreCase("IsProviderConnected")) {
                    // parseBoolean gives true only for "true" in any letter case; "yes", "1" and
                    // empty text all give false.
                    setProviderConnected(Boolean.parseBoolean(xpp.nextText()));
                }
            }
            eventType = xpp.next();
        }
    }

    /**
     *  Parcelable/CREATOR implementation.
     */
    public static final Parcelable.Creator<GetProviderStatusResponse> CREATOR = new GetProviderStatusResponseCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeBooleanArray(new boolean[] {isProviderConnected});
    }

    public GetProviderStatusResponse(Parcel in) {
        // The array length must match the one written by writeToParcel, so a one-element array
        // reads back the single flag.
        boolean[] readBools = new boolean[1];
        in.readBooleanArray(readBools);
        isProviderConnected = readBools[0];
    }

    public boolean getProviderConnected() {
        return isProviderConnected;
    }

    public void setProviderConnected(boolean providerConnected) {
        this.isProviderConnected = providerConnected;
    }

}
