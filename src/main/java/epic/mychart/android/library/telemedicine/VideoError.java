/*
 * Describes a telemedicine error as a type code plus description text, read from an XML error
 * element and carried between components as a Parcelable. parse sets the description from
 * errordescription and turns the errorid number into a VideoErrorType through setErrorId. The
 * Parcel methods write the description first and the type's integer second. The response classes
 * here each hold one of these and fill it by calling parse.
 */
package epic.mychart.android.library.telemedicine;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VideoError implements IParcelable {

    /**
     * Each constant's integer is the value sent as errorid and stored in the Parcel.
     */
    public enum VideoErrorType {
        Undefined(-1),
        UnknownError(0),
        TelemedError(1),
        DeviceNotFound(2),
        SetConnectionStatusError(3),
        RoomError(4),
        MemberError(5),
        StreamStatusError(6),
        PatientAlreadyConnected(7),
        AppointmentNotAvailableToJoin(8),
        VideoHangupError(9);

        private int value;
        VideoErrorType(int val) { value = val; }

        /**
         * Non-integer text, null included, gives Undefined.
         */
        public static VideoErrorType getEnum(String val) {
            try { return VideoErrorType.getEnum(Integer.valueOf(val)); }
            catch (NumberFormatException e) { return Undefined; }
        }

        public int getValue() { return value; }
        /**
         * Only 0 through 9 map to a named type; for example 4 gives RoomError, while 12 or -5 give
         * Undefined.
         */
        public static VideoErrorType getEnum(int val) {
            switch(val) {
                case 0:
                    return UnknownError;
                case 1:
                    return TelemedError;
                case 2:
                    return DeviceNotFound;
                case 3:
                    return SetConnectionStatusError;
                case 4:
                    return RoomError;
                case 5:
                    return MemberError;
                case 6:
                    return StreamStatusError;
                case 7:
                    return PatientAlreadyConnected;
                case 8:
                    return AppointmentNotAvailableToJoin;
                case 9:
                    return VideoHangupError;
                default:
                    return Undefined;
            }
        }
    };

    /**
     * Undefined and empty until parse or a Parcel fills them.
     */
    private VideoErrorType errorType = VideoErrorType.Undefined;
    private String description = "";

    public VideoError() { }

    @Override
    public void parse(XmlPullParser parser, String namespace) throws XmlPullParserException, IOException {
        int eventType = parser.next();
        while(XmlUtils.isWithinElement(parser, eventType, namespace)) {
            if(eventType == XmlPullParser.START_TAG) { // If a start tag is encountered
                String tag = XmlUtils.getLocalName(parser); // Get the current tag
                if(tag.equalsIgnoreCase("errordescription")) {
                    setDescription(parser.nextText());
                }
                else if(tag.equalsIgnoreCase("errorid")) {
                    // The text must be a whole number, since Integer.valueOf throws
                    // NumberFormatException for other text and that exception leaves parse; a
                    // number outside 0 to 9 is stored as Undefined.
                    setErrorId(Integer.valueOf(parser.nextText()).intValue());
                }
            }
            eventType = parser.next();
        }
    }

    // Parcelable/CREATOR implementation.
    public static final Parcelable.Creator<VideoError> CREATOR = new VideoErrorCreator();

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Description goes first and the type integer second; the Parcel constructor reads them in
        // that same order.
        out.writeString(description);
        out.writeInt(errorType.getValue());
    }

    public VideoError(Parcel in) {
        description = in.readString();
        errorType = VideoErrorType.getEnum(in.readInt());
    }

    public void setDescription(String descrip) { description = descrip; }

    public VideoErrorType getErrorType() { return errorType; }

    /**
     * Maps the raw number through getEnum, so 7 becomes PatientAlreadyConnected.
     */
    public void setErrorId(final int val) {
        final VideoErrorType type = VideoErrorType.getEnum(val);
        setErrorType(type);
    }

    public void setErrorType(VideoErrorType errorType) {
        this.errorType = errorType;
    }
}
