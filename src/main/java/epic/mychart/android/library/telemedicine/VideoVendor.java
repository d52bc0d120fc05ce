package epic.mychart.android.library.telemedicine;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Groups a vendor ID with its room and member; parse fills the nested objects in place.
 */
public class VideoVendor implements IParcelable {
    @Override
    public void parse(XmlPullParser parser, String root) throws XmlPullParserException, IOException {
        // Go to the next element.
        int eventType = parser.next();

        // While we have not reached the end of the current root element yet.
        while (XmlUtils.isWithinElement(parser, eventType, root)) {
            if (eventType == XmlPullParser.START_TAG) {    // This element represents an XML ELEMENT
                String curTagName = XmlUtils.getLocalName(parser);    // Determine which XML element we are dealing with.

                if (curTagName.equalsIgnoreCase("id")) {
                    setVendorId(parser.nextText());
                } else if (curTagName.equalsIgnoreCase("member")) {
                    // The current tag name is passed as the nested root, so the child parser stops
                    // at its own closing tag.
                    member.parse(parser, curTagName);
                } else if (curTagName.equalsIgnoreCase("room")) {
                    room.parse(parser, curTagName);
                }
            }
            eventType = parser.next();
        }
    }

    /**
     * The vendor ID
     */
    private String vendorId = "";

    /**
     * Final and built in the constructor so parse and isReady never meet a null room or member.
     */
    private final VideoRoom room;
    private final VideoUser member;

    public VideoVendor() {
        room = new VideoRoom();
        member = new VideoUser();
    }

    /**
     * Sets the ID of this vendor
     * @param vendorId The ID of this vendor
     */
    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    /**
     * Does this vendor have a room and member credentials
     * @return Flag indicating whether the room has a portal address and the member has credentials
     */
    public boolean isReady() {
        return (room.hasPortalAddress() && member.hasCredentials());
    }

    /**
     * Whether an appointment names a video vendor: its vendor id is -1 when none was sent and 0
     * when the sent one could not be read.
     */
    public static boolean isVendorSet(int vendorId) {
        return vendorId > 0;
    }

    /**
     * Negative statuses and 5 count as unavailable; for example -1 and 5 give true, 0 and 3 give
     * false.
     */
    public static boolean isUnavailableStatus(int connectionStatus) {
        return connectionStatus < 0 || connectionStatus == 5;
    }

    // region Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(vendorId);
        // The room must be written before the member, matching the read order in the Parcel
        // constructor.
        dest.writeParcelable(room, flags);
        dest.writeParcelable(member, flags);
    }

    public VideoVendor(Parcel in) {
        vendorId = in.readString();
        // Each nested object is read with its own class loader so the framework can find its
        // CREATOR.
        room = in.readParcelable(VideoRoom.class.getClassLoader());
        member = in.readParcelable(VideoUser.class.getClassLoader());
    }

    /**
     * The {@link Parcelable.Creator} must have a field called CREATOR.
     */
    public static final Parcelable.Creator<VideoVendor> CREATOR = new VideoVendorCreator();
    // endregion
}
