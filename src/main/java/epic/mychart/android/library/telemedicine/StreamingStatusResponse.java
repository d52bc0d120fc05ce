/*
 * Reads the video streaming state and an error from an XML response and carries them as a
 * Parcelable. parse matches the StreamingStatus and error children without regard to case and
 * hands the error element to the VideoError built in the no-argument constructor. The Parcel
 * methods store the state as its integer value followed by the error.
 */
package epic.mychart.android.library.telemedicine;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StreamingStatusResponse implements IParcelable {

    /**
     * Stays Undefined when the response has no StreamingStatus element.
     */
    private VideoPauseState streamingStatus = VideoPauseState.Undefined;
    private final VideoError error;

    public StreamingStatusResponse() {
        error = new VideoError();
    }

    @Override
    public void parse(final XmlPullParser xpp, final String namespace) throws XmlPullParserException, IOException {
        int eventType = xpp.next();
        while(XmlUtils.isWithinElement(xpp, eventType, namespace)) {
            if(eventType == XmlPullParser.START_TAG) {
                String tag = XmlUtils.getLocalName(xpp);
                if(tag.equalsIgnoreCase("StreamingStatus")) {
                    setStreamingStatus(VideoPauseState.getEnum(xpp.nextText()));
                }
                else if(tag.equalsIgnoreCase("error")) {
                    error.parse(xpp, tag);
                }
            }
            eventType = xpp.next();
        }

    }

    /**
     * Parcelable/CREATOR implementation.
     */

    public static final Parcelable.Creator<StreamingStatusResponse> CREATOR = new StreamingStatusResponseCreator();

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Must match the Parcel constructor's order: the state integer first, then the error
        // parcelable.
        out.writeInt(streamingStatus.getValue());
        out.writeParcelable(error, flags);
    }

    public StreamingStatusResponse(Parcel in) {
        // The stored integer is turned back into a state by getEnum.
        streamingStatus = VideoPauseState.getEnum(in.readInt());
        error = in.readParcelable(VideoError.class.getClassLoader());
    }

    public void setStreamingStatus(VideoPauseState streamingStatus) { this.streamingStatus = streamingStatus; }
}
