/*
 * Reads a plain success status and an error from an XML response and passes both between Android
 * components as a Parcelable. parse takes the status and error children of the current element,
 * with the error element parsed into the VideoError made by the no-argument constructor. The
 * Parcel methods carry the status as its integer and then the error.
 */
package epic.mychart.android.library.telemedicine;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OkResponse implements IParcelable {

    public enum OkStatus {
            Undefined (-1),
            OK (1);

        private int value;
        OkStatus(int val) { value = val; }

        /**
         * Anything that is not an integer, null included, gives Undefined.
         */
        public static OkStatus getEnum(String val) {
            try { return OkStatus.getEnum(Integer.valueOf(val)); }
            catch (NumberFormatException e) { return OkStatus.Undefined; }
        }

        public int getValue() { return value; }
        /**
         * Only 1 maps to OK; every other number, such as 0, gives Undefined.
         */
        public static OkStatus getEnum(int val) {
            switch (val) {
                case 1:
                    return OK;
                default:
                    return Undefined;
            }
        }
    };

    /**
     * Remains Undefined if the response has no status element.
     */
    private OkStatus status = OkStatus.Undefined;

    private final VideoError error;

    public OkResponse() {
        error = new VideoError();
    }
    @Override
    public void parse(XmlPullParser parser, String namespace) throws XmlPullParserException, IOException {
        int eventType = parser.next();
        while(XmlUtils.isWithinElement(parser, eventType, namespace)) {
            if(eventType == XmlPullParser.START_TAG) { // If a start tag is encountered
                String tag = XmlUtils.getLocalName(parser); // Get the current tag
                // Tag names compare without regard to case, and other tags are skipped.
                if(tag.equalsIgnoreCase("status")) {
                    setStatus(OkStatus.getEnum(parser.nextText()));
                }
                else if(tag.equalsIgnoreCase("error")) {
                    error.parse(parser, tag);
                }
            }
            eventType = parser.next();
        }
    }

    // Parcelable/CREATOR implementation.
    public static final Parcelable.Creator<OkResponse> CREATOR = new OkResponseCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Status is written before the error, the order in which the Parcel constructor reads
        // them.
        out.writeInt(status.getValue());
        out.writeParcelable(error, flags);
    }

    public OkResponse(Parcel in) {
        status = OkStatus.getEnum(in.readInt());
        error = in.readParcelable(VideoError.class.getClassLoader());
    }

    public void setStatus(OkStatus status) { this.status = status; }
}
