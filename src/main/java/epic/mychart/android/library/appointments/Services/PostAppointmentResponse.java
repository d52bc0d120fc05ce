/*
 * Holds the result of posting an appointment: a success flag, whether the request timed out, and a
 * CSN string. parse fills them from child elements of one named XML element. writeToParcel and the
 * Parcel constructor carry them as a two-element boolean array followed by the CSN string.
 */
package epic.mychart.android.library.appointments.Services;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Represents a response from the web service to a request to post an appointment.
 */
public class PostAppointmentResponse implements IParcelable
{
    private boolean success;
    private String csn;

    public boolean getSuccess() {
        return success;
    }

    public String getCsn() {
        return csn;
    }

    public void setCsn(String csn) {
        this.csn = csn;
    }

    public void setSuccess(boolean val) {
        success = val;
    }

    private boolean didTimeout;
    public boolean getDidTimeout() { return didTimeout; }
    public void setDidTimeout(boolean val) { didTimeout = val; }

    // region IParcelable Functions
    public PostAppointmentResponse()
    {
    }

    @Override
    public void parse(XmlPullParser parser, String sectionName)
            throws XmlPullParserException, IOException
    {
        int xmlEvent = parser.next();
        while (XmlUtils.isWithinElement(parser, xmlEvent, sectionName))
        {
            String curName = null;
            switch (xmlEvent)
            {
                case XmlPullParser.START_TAG:
                    curName = XmlUtils.getLocalName(parser);
                    // Tag names are compared ignoring case and may arrive in any order. Unlisted
                    // tags are skipped, and a missing Success or DidTimeout element leaves that
                    // flag false.
                    if (curName.equalsIgnoreCase("CSN")) {
                        setCsn(parser.nextText());
                    }
                    else if (curName.equalsIgnoreCase("DidTimeout")) {
                        // Boolean.valueOf gives true only for the text true in any case, so other
                        // text such as 1 sets the flag false.
                        setDidTimeout(Boolean.valueOf(parser.nextText()));
                    }
                    else if (curName.equalsIgnoreCase("Success")) {
                        setSuccess(Boolean.valueOf(parser.nextText()));
                    }
                    break;
                default:
                    break;
            }
            xmlEvent = parser.next();
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        // Index 0 holds success and index 1 holds didTimeout, and the constructor reads the same
        // indexes. Adding a flag therefore means growing both arrays and keeping the order.
        boolean[] boolArray = new boolean[2];
        boolArray[0] = this.success;
        boolArray[1] = this.didTimeout;
        parcel.writeBooleanArray(boolArray);
        // The CSN follows the booleans and may be null, which Parcel writes and reads back as
        // null.
        parcel.writeString(this.getCsn());
    }

    public static final Parcelable.Creator<PostAppointmentResponse> CREATOR = new PostAppointmentResponseCreator();

    public PostAppointmentResponse(Parcel parcel)
    {
        boolean[] boolArray = new boolean[2];
        parcel.readBooleanArray(boolArray);

        this.success = boolArray[0];
        this.didTimeout = boolArray[1];
        this.setCsn(parcel.readString());
    }
    // endregion
}
