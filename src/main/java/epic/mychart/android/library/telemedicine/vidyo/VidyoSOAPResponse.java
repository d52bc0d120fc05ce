/*
 * Holds the result of a Vidyo SOAP call in two parts, a fault and a join-conference response,
 * which parse fills from an XML pull parser. A Parcel carries the result between components. parse
 * hands each recognised element to the matching part's own parse. writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package epic.mychart.android.library.telemedicine.vidyo;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.soapobjects.SoapFault;
import epic.mychart.android.library.soapobjects.SoapResponse;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Represents the basic response from a Vidyo SOAP request.
 */
public class VidyoSOAPResponse implements IParcelable {
    private final SoapFault soapFault;
    private final SoapResponse soapResponse;

    public VidyoSOAPResponse() {
        // Both parts start empty so parse can fill whichever elements appear; a response with no
        // Fault element keeps an empty SoapFault.
        soapFault = new SoapFault();
        soapResponse = new SoapResponse();
    }

    public static final Parcelable.Creator<VidyoSOAPResponse> CREATOR = new VidyoSOAPResponseCreator();

    @Override
    public void parse(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        // Moves past the opening tag, then loops until the parser leaves endTag. Element names
        // match case-insensitively and unknown elements are skipped. Each matching element goes to
        // its part's parse with the element's own name as the end tag.
        int eventType = parser.next();

        while (XmlUtils.isWithinElement(parser, eventType, endTag)) {
            if (eventType == XmlPullParser.START_TAG) {
                String name = XmlUtils.getLocalName(parser);

                if (name.equalsIgnoreCase("Fault")) {
                    soapFault.parse(parser, "Fault");
                } else if (name.equalsIgnoreCase("JoinConferenceResponse")) {
                    soapResponse.parse(parser, "JoinConferenceResponse");
                }
            }

            eventType = parser.next();
        } // end-while
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fault is written before the response because the Parcel constructor reads them in
        // that order; swapping either side would load each part from the other's data.
        dest.writeParcelable(soapFault, flags);
        dest.writeParcelable(soapResponse, flags);
    }

    public VidyoSOAPResponse(Parcel in) {
        soapFault = in.readParcelable(SoapFault.class.getClassLoader());
        soapResponse = in.readParcelable(SoapResponse.class.getClassLoader());
    }
}
