/*
 * Holds the success flag returned when an appointment is confirmed. The flag is read from a
 * Success element in XML and carried across Android Parcels as a one-element boolean array, a
 * layout that writeToParcel and the Parcel constructor share.
 */
package epic.mychart.android.library.appointments.Services;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Represents a response from the web service to a request to confirm an appointment.
 */
public class ConfirmAppointmentResponse implements IParcelable
{
    private boolean success;

    public boolean getSuccess()
    {
        return success;
    }

    // region IParcelable Functions
    public ConfirmAppointmentResponse()
    {
    }

    @Override
    public void parse(XmlPullParser parser, String sectionName)
            throws XmlPullParserException, IOException
    {
        // Begins at the current event rather than the next, so the parser is expected to rest on
        // the section's start tag. The loop then runs until isWithinElement sees that element
        // close.
        int xmlEvent = parser.getEventType();
        String curName = null;
        while (XmlUtils.isWithinElement(parser, xmlEvent, sectionName)) {
            switch (xmlEvent) {
                case XmlPullParser.START_TAG:
                    // Lowercasing with Locale.US keeps the match independent of the device locale.
                    // Boolean.valueOf yields true only for the text true, ignoring case, and a
                    // missing Success element leaves false.
                    curName = XmlUtils.getLocalName(parser).toLowerCase(Locale.US);
                    if (curName.equals("success"))
                        success = Boolean.valueOf(parser.nextText());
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
        boolean[] boolArray = new boolean[1];
        boolArray[0] = this.success;
        parcel.writeBooleanArray(boolArray);
    }

    public static final Parcelable.Creator<ConfirmAppointmentResponse> CREATOR = new ConfirmAppointmentResponseCreator();

    public ConfirmAppointmentResponse(Parcel parcel)
    {
        boolean[] boolArray = new boolean[1];
        parcel.readBooleanArray(boolArray);

        this.success = boolArray[0];
    }
    // endregion
}
