/*
 * Holds the connection details for a video room: portal address, room id and pin, occupancy, and
 * the service endpoint and namespace. parse fills them from the children of one XML element, and
 * setPortalAddress also lower-cases the address and derives a default endpoint from it when none
 * is set. The Parcel methods move the six fields in a fixed order, with the occupancy flag as a
 * byte.
 */
package epic.mychart.android.library.telemedicine;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VideoRoom implements IParcelable {
    private String portalAddress = "";
    private String roomId = "";
    private boolean isOccupied;
    private String roomPin = "";
    private String serviceEndpoint = "";
    /**
     * Kept unless the response has a ServiceNamespace element.
     */
    private String serviceNamespace = "http://portal.vidyo.com/user";

    public VideoRoom() {}

    @Override
    public void parse(XmlPullParser parser, String namespace) throws XmlPullParserException, IOException {
        int eventType = parser.next();
        while(XmlUtils.isWithinElement(parser, eventType, namespace)) {
            if(eventType == XmlPullParser.START_TAG) { // If a start tag is encountered
                String tag = XmlUtils.getLocalName(parser);
                // Tags match without regard to case; a repeated tag overwrites the earlier value.
                if(tag.equalsIgnoreCase("RoomPin")) {
                    setRoomPin(parser.nextText());
                }
                else if(tag.equalsIgnoreCase("IsOccupied")) {
                    // Boolean.valueOf gives true only for "true" in any case, and the result is
                    // unboxed for setOccupied.
                    setOccupied(Boolean.valueOf(parser.nextText()));
                }
                else if(tag.equalsIgnoreCase("RoomID")) {
                    setRoomId(parser.nextText());
                }
                else if(tag.equalsIgnoreCase("PortalAddress")) {
                    // Element order matters: if ServiceEndpoint came before PortalAddress, that
                    // endpoint is kept; if it comes after, it replaces the derived default.
                    setPortalAddress(parser.nextText());
                }
                else if(tag.equalsIgnoreCase("ServiceEndpoint")) {
                    setServiceEndpoint(parser.nextText());
                }
                else if(tag.equalsIgnoreCase("ServiceNamespace")) {
                    setServiceNamespace(parser.nextText());
                }
            }
            eventType = parser.next();
        }

    }

    public void setRoomId(String roomId) { this.roomId = roomId; }
    public void setRoomPin(String roomPin) { this.roomPin = roomPin; }
    public void setServiceEndpoint(String serviceEndpoint) { this.serviceEndpoint = serviceEndpoint; }
    public void setServiceNamespace(String serviceNamespace) { this.serviceNamespace = serviceNamespace; }

    // Parcelable/CREATOR implementation.
    public static final Parcelable.Creator<VideoRoom> CREATOR = new VideoRoomCreator();

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Occupancy is written as 1 or 0, and the Parcel constructor treats any non-zero byte as
        // true; the strings that follow must be read in the same order.
        out.writeByte((byte) (isOccupied ? 1 : 0));
        out.writeString(portalAddress);
        out.writeString(roomId);
        out.writeString(roomPin);
        out.writeString(serviceEndpoint);
        out.writeString(serviceNamespace);
    }

    public VideoRoom(Parcel in) {
        isOccupied = in.readByte() != 0;
        portalAddress = in.readString();
        roomId = in.readString();
        roomPin = in.readString();
        serviceEndpoint = in.readString();
        serviceNamespace = in.readString();
    }

    public void setOccupied(boolean occupied) { isOccupied = occupied; }
    public void setPortalAddress(String address) {
        // Locale.US keeps lower-casing independent of the device language. For example "ABC" is
        // stored as "abc", and with an empty endpoint the endpoint becomes
        // "abc/services/VidyoPortalUserService".
        portalAddress = address.toLowerCase(Locale.US);
        // Without a service endpoint, default to the portal's user service.
        if (TextHelper.isNullOrEmpty(serviceEndpoint)) {
            serviceEndpoint = portalAddress + "/services/VidyoPortalUserService";
        }
    }

    public boolean hasPortalAddress() {
        // True for any address that TextHelper.isNullOrEmpty does not report as null or empty.
        return !TextHelper.isNullOrEmpty(portalAddress);
    }
}
