/*
 * Holds the server's reply to a paperless status change: the new sign-up status and a numeric
 * result code. parse fills it in one pull-parser pass over the child elements, stopping when the
 * containing tag closes. As a Parcelable it can be passed between Android components.
 * writeToParcel and the Parcel constructor must keep the same field order: status as a name
 * string, then the result code.
 */
package epic.mychart.android.library.billing;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UpdatePaperlessStatusResponse implements IParcelable {
    public static final Parcelable.Creator<UpdatePaperlessStatusResponse> CREATOR = new UpdatePaperlessStatusResponseCreator();
    private int resultCode;
    private SignUpStatus status;

    public UpdatePaperlessStatusResponse() {
    }

    @Override
    public void parse(XmlPullParser parser, String containingTag) throws XmlPullParserException, IOException {
        int eventType = parser.next();
        while (XmlUtils.isWithinElement(parser, eventType, containingTag)) {
            // Text and end events are skipped.
            if (eventType == XmlPullParser.START_TAG) {
                // Tag names are lowercased with a fixed locale, so matching ignores case and does
                // not depend on the device locale.
                String localName = XmlUtils.getLocalName(parser).toLowerCase(Locale.US);
                if (localName.equals("newstatus")) {
                    // nextText consumes the element's text and its end tag, so the next() at the
                    // bottom of the loop moves on to the following sibling.
                    setStatus(SignUpStatus.getEnum(parser.nextText()));
                } else if (localName.equals("resultcode")) {
                    try {
                        // A non-numeric result code is ignored and leaves resultCode unchanged,
                        // which is 0 on a fresh object.
                        setResultCode(Integer.parseInt(parser.nextText()));
                    } catch (NumberFormatException e) {
                    }
                }
            }
            eventType = parser.next();
        }
    }

    public int getResultCode() {
        return this.resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public SignUpStatus getStatus() {
        return this.status;
    }

    public void setStatus(SignUpStatus status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        String str;
        SignUpStatus signUpStatus = this.status;
        if (signUpStatus != null) {
            str = signUpStatus.name();
        } else {
            // A null status is written as an empty string; the Parcel constructor's valueOf
            // rejects that string and turns it back into null.
            str = "";
        }
        dest.writeString(str);
        dest.writeInt(this.resultCode);
    }

    public UpdatePaperlessStatusResponse(Parcel in) {
        try {
            // valueOf throws IllegalArgumentException for an empty or unknown name, and the catch
            // maps that to a null status.
            this.status = SignUpStatus.valueOf(in.readString());
        } catch (IllegalArgumentException e) {
            this.status = null;
        }
        this.resultCode = in.readInt();
    }
}
