/*
 * Holds whether an appointment cancellation succeeded, read from XML and written to or restored
 * from an Android Parcel as a one-element boolean array. Unlike the other responses here, the flag
 * comes from bare text rather than from a child element.
 */
package epic.mychart.android.library.appointments.Services;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Represents a response from the web service to a request to cancel an appointment.
 */
public class CancelAppointmentResponse implements IParcelable
{
    private boolean success;

    public boolean getSuccess()
    {
        return success;
    }
    private void setSuccess(boolean success)
    {
        this.success = success;
    }

    // region IParcelable Functions
    public CancelAppointmentResponse()
    {
    }

    @Override
    public void parse(XmlPullParser parser, String sectionName)
            throws XmlPullParserException, IOException
    {
        // Only the single next event is examined. If it is text, that text becomes the flag, so
        // true or TRUE gives true through parseBoolean. Any other event, such as a child start
        // tag, leaves success false, and the parser is not advanced further.
        int xmlEvent = parser.next();

        if (xmlEvent == XmlPullParser.TEXT)
        {
            setSuccess(Boolean.parseBoolean(parser.getText()));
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
        boolean[] boolArray = new boolean[1];
        boolArray[0] = this.success;
        parcel.writeBooleanArray(boolArray);
    }

    public static final Parcelable.Creator<CancelAppointmentResponse> CREATOR = new CancelAppointmentResponseCreator();

    public CancelAppointmentResponse(Parcel parcel)
    {
        boolean[] boolArray = new boolean[1];
        parcel.readBooleanArray(boolArray);

        this.success = boolArray[0];
    }
    // endregion
}
