/*
 * Holds the result of starting a video visit: request status, a vendor object, visit key,
 * streaming state, error, and whether and why the patient may join. parse fills the fields from
 * the children of one XML element and hands the nested vendor and error elements to the objects
 * made in the no-argument constructor, which are filled in place. writeToParcel and the Parcel
 * constructor move the same seven values in one fixed order. isJoinable combines the parsed
 * status, vendor readiness and visit key.
 */
package epic.mychart.android.library.telemedicine;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class InitVideoResponse implements IParcelable {

    /**
     * Final and never reassigned by parse; the no-argument constructor makes an empty one that
     * parse fills, while the Parcel constructor takes the one read from the Parcel.
     */
    private final VideoVendor vendor;
    private String videoVisitKey = "";
    private ResponseStatus status = ResponseStatus.Undefined;
    private VideoPauseState streamingStatus = VideoPauseState.Undefined;
    private final VideoError error;
    private boolean canJoinVideoVisit = false;
    private CannotJoinReason cannotJoinReason = CannotJoinReason.UNDEFINED;

    /**
     * Each constant carries the integer that the server sends and that the Parcel stores.
     */
    public enum ResponseStatus { Undefined(-1), Unsuccessful(0), Successful(1);

        private int value;
        ResponseStatus(int val) { value = val; }

        /**
         * Text that is not an integer, null included, gives Undefined; for example "1" gives
         * Successful, "abc" gives Undefined, and "2" parses but falls to Undefined in the int
         * overload.
         */
        public static ResponseStatus getEnum(String val) {
            try { return ResponseStatus.getEnum(Integer.valueOf(val)); }
            catch (NumberFormatException e) { return Undefined; }
        }

        public int getValue() { return value; }
        public static ResponseStatus getEnum(int val) {
            switch(val) {
                case 0:
                    return Unsuccessful;
                case 1:
                    return Successful;
                default:
                    return Undefined;
            }
        }
    }

    public enum CannotJoinReason {
        NONE(0),
        OUTSIDE_WINDOW(1),
        ECHECK_IN_INCOMPLETE(2),
        CONFERENCE_FULL(3),
        HAS_DENY_JOINING_VISIT_SECURITY_POINT(4),
        RULE_PREVENTING_JOINING_VIDEO_VISIT(5),
        UNDEFINED (-1);

        private int value;
        CannotJoinReason(int val) { value = val; }

        public static CannotJoinReason getEnum(String val) {
            try { return CannotJoinReason.getEnum(Integer.valueOf(val)); }
            catch (NumberFormatException e) { return UNDEFINED; }
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear search over the constants by stored value; a number with no match, such as 9,
         * gives UNDEFINED.
         */
        public static CannotJoinReason getEnum(int i) {
            for (CannotJoinReason r : values()) {
                if (r.value == i) {
                    return r;
                }
            }

            return UNDEFINED;
        }
    }

    public InitVideoResponse() {
        vendor = new VideoVendor();
        error = new VideoError();
    }

    @Override
    public void parse(XmlPullParser parser, String namespace) throws XmlPullParserException, IOException {
        int eventType = parser.next();
        while(XmlUtils.isWithinElement(parser, eventType, namespace)) {
            if(eventType == XmlPullParser.START_TAG) { // If a start tag is encountered
                String tag = XmlUtils.getLocalName(parser); // Get the current tag
                // Tag names compare without regard to case; unknown tags are skipped, and a
                // repeated tag overwrites the earlier value.
                if(tag.equalsIgnoreCase("StreamingStatus")) {
                    setStreamingStatus(VideoPauseState.getEnum(parser.nextText()));
                }
                else if(tag.equalsIgnoreCase("vendor")) {
                    // The element's own tag name is passed as the second argument.
                    vendor.parse(parser, tag);
                }
                else if(tag.equalsIgnoreCase("VideoVisitKey")) {
                    setVideoVisitKey(parser.nextText());
                }
                else if(tag.equalsIgnoreCase("Status")) {
                    // status starts as Undefined in the field declaration, so if there is no
                    // Status element it stays Undefined.
                    setStatus(ResponseStatus.getEnum(parser.nextText()));
                }
                else if(tag.equalsIgnoreCase("error")) {
                    error.parse(parser, tag);
                }
                else if(tag.equalsIgnoreCase("CanJoinVideoVisit")) {
                    setCanJoinVideoVisit(Boolean.parseBoolean(parser.nextText()));
                }
                else if(tag.equalsIgnoreCase("CannotJoinReason")) {
                    setCannotJoinReason(CannotJoinReason.getEnum(parser.nextText()));
                }
            }
            eventType = parser.next();
        }
    }

    public VideoError getError() { return error; }

    public boolean isSuccess() { return status == ResponseStatus.Successful; }

    public String getVideoVisitKey() { return videoVisitKey; }

    /**
     * Returns whether the request succeeded, the vendor is ready and a video visit key is present.
     */
    public boolean isJoinable() {
        // All three must hold: a Successful status, a ready vendor and a key that
        // StringUtils.isBlank does not treat as blank; an empty key from a response without
        // VideoVisitKey makes this false even when the status is Successful.
        return (status == ResponseStatus.Successful && vendor.isReady() && !StringUtils.isBlank(videoVisitKey));
    }

    // Parcelable/CREATOR implementation.
    public static final Parcelable.Creator<InitVideoResponse> CREATOR = new InitVideoResponseCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This write order is the read order in the Parcel constructor: vendor, key, status,
        // streaming state, error, join flag, reason; changing one side without the other shifts
        // every later read.
        out.writeParcelable(vendor, flags);
        out.writeString(videoVisitKey);
        out.writeInt(status.getValue());
        out.writeInt(streamingStatus.getValue());
        out.writeParcelable(error, flags);
        out.writeBooleanArray(new boolean[] {canJoinVideoVisit});
        out.writeInt(cannotJoinReason.getValue());
    }

    public InitVideoResponse(Parcel in) {
        vendor = in.readParcelable(VideoVendor.class.getClassLoader());
        videoVisitKey = in.readString();
        // Enums travel as their integer values and come back through getEnum, so an unknown number
        // turns into the Undefined or UNDEFINED constant rather than failing.
        status = ResponseStatus.getEnum(in.readInt());
        streamingStatus = VideoPauseState.getEnum(in.readInt());
        error = in.readParcelable(VideoError.class.getClassLoader());
        // One-element array to match the one written by writeToParcel.
        boolean[] canJoin = new boolean[1];
        in.readBooleanArray(canJoin);
        canJoinVideoVisit = canJoin[0];
        cannotJoinReason = CannotJoinReason.getEnum(in.readInt());
    }

    public void setVideoVisitKey(String key) { videoVisitKey = key; }

    private void setCanJoinVideoVisit(Boolean canJoinVideoVisit) {
        this.canJoinVideoVisit = canJoinVideoVisit;
    }

    private void setCannotJoinReason(CannotJoinReason cannotJoinReason) {
        this.cannotJoinReason = cannotJoinReason;
    }

    public CannotJoinReason getCannotJoinReason() {
        return cannotJoinReason;
    }

    public void setStatus(ResponseStatus status) { this.status = status; }

    public void setStreamingStatus(VideoPauseState streamStat) { streamingStatus = streamStat; }
}
