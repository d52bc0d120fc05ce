/*
 * Holds the result of a flowsheet info request: whether the status was success, and the parsed
 * flowsheet. The constructor creates an empty Flowsheet that parse fills in place. The Parcel
 * methods carry the same two values in a fixed order.
 */
package epic.mychart.android.library.trackmyhealth;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This class holds the parsed response of a flowsheet info request
 */
public class GetFlowsheetInfoResponse implements IParcelable {
    private boolean success;
    /**
     * Not null after the no-argument constructor. parse writes into this instance rather than
     * replacing it.
     */
    private Flowsheet flowsheet;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void parse(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        // Loops until the parser leaves endTag. Names are lowercased, so matching ignores case,
        // and other tags are skipped.
        int tag;
        do {
            tag = parser.next();
            if (tag == XmlPullParser.START_TAG) {
                String tagName = TextHelper.toLowercase(XmlUtils.getLocalName(parser));
                switch (tagName) {
                    case "status":
                        // Any status text other than SUCCESS, in any letter case, leaves success
                        // false. With no status tag, success keeps its default of false.
                        setSuccess("SUCCESS".equalsIgnoreCase(parser.nextText()));
                        break;
                    case "flowsheet":
                        // The nested flowsheet parses itself up to its closing Flowsheet tag.
                        flowsheet.parse(parser, "Flowsheet");
                        break;
                }
            }
        } while(XmlUtils.isWithinElement(parser, tag, endTag));
    }

    public GetFlowsheetInfoResponse() {
        flowsheet = new Flowsheet();
    }

    /* package */ boolean isSuccess() {
        return success;
    }

    /* package */ Flowsheet getFlowsheet() {
        return flowsheet;
    }

    private void setSuccess(boolean success) {
        this.success = success;
    }

    // region Parcelable data creator
    public static final Parcelable.Creator<GetFlowsheetInfoResponse> CREATOR =
            new Parcelable.Creator<GetFlowsheetInfoResponse>() {
                @Override
                public GetFlowsheetInfoResponse createFromParcel(Parcel source) {
                    return new GetFlowsheetInfoResponse(source);
                }

                @Override
                public GetFlowsheetInfoResponse[] newArray(int size) {
                    return new GetFlowsheetInfoResponse[size];
                }
            };
    // endregion

    public GetFlowsheetInfoResponse(Parcel in) {
        // Read as a one-element array to mirror writeToParcel; the flowsheet follows.
        boolean[] successHolder = new boolean[1];
        in.readBooleanArray(successHolder);
        success = successHolder[0];
        flowsheet = in.readParcelable(Flowsheet.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as an array to match readBooleanArray in the Parcel constructor
        dest.writeBooleanArray(new boolean[] {success});
        dest.writeParcelable(flowsheet, flags);
    }
}
