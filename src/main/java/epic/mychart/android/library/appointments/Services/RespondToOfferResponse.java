/*
 * Holds the server's reply to an offer response: the resulting appointment, whether a redirect is
 * allowed, the offer's status and the request's own status. parse fills these from one named XML
 * element. writeToParcel and the Parcel constructor carry them as the appointment, a one-element
 * boolean array and two int codes, in that order.
 */
package epic.mychart.android.library.appointments.Services;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.Offer;
import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RespondToOfferResponse implements IParcelable
{
    private final Appointment appointment;
    /**
     * Stays null until a canredirect element is parsed. Being a Boolean, it has three states
     * before parceling and only two after.
     */
    private Boolean canRedirect;
    private Offer.OfferStatus offerStatus;
    private ResponseStatus status;

    public Appointment getAppointment()
    {
        return appointment;
    }

    public Offer.OfferStatus getOfferStatus()
    {
        return offerStatus;
    }

    public ResponseStatus getStatus()
    {
        return status;
    }

    // region IParcelable Functions
    public RespondToOfferResponse()
    {
        // The appointment is created up front and filled in place by parse, so getAppointment
        // returns an object even when no appointment element appears.
        appointment = new Appointment();
    }

    @Override
    public void parse(XmlPullParser parser, String sectionName)
            throws XmlPullParserException, IOException
    {
        // Starts at the current event, so the parser is expected to be on the section's start tag
        // when called.
        int xmlEvent = parser.getEventType();
        String curName = null;
        while(XmlUtils.isWithinElement(parser, xmlEvent, sectionName)) {
            switch(xmlEvent) {
                case XmlPullParser.START_TAG:
                    curName = XmlUtils.getLocalName(parser).toLowerCase(Locale.US);
                    if(curName.equals("appointment")) {
                        // The nested appointment consumes its own element through
                        // Appointment.parse before the loop moves on.
                        appointment.parse(parser, "Appointment");
                    }

                    else if(curName.equals("canredirect")) {
                        canRedirect = Boolean.valueOf(parser.nextText());
                    }

                    else if(curName.equals("offerstatus")) {
                        try {
                            offerStatus = Offer.OfferStatus.valueOf(Integer.parseInt(parser.nextText()));
                        }
                        catch(NumberFormatException e) {
                            offerStatus = Offer.OfferStatus.Error;
                        }
                    }

                    else if(curName.equals("status")) {
                        try {
                            // Non-numeric text falls back to Unknown here, and a number that
                            // matches no ResponseStatus code also becomes Unknown through valueOf.
                            // For example, 2 gives Pending and 9 gives Unknown.
                            status = ResponseStatus.valueOf(Integer.parseInt(parser.nextText()));
                        }
                        catch(NumberFormatException e) {
                            status = ResponseStatus.Unknown;
                        }
                    }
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
        parcel.writeParcelable(appointment, flags);
        boolean[] boolArray = new boolean[1];
        // Boolean.TRUE.equals maps a null canRedirect to false, so after a round trip through a
        // Parcel a missing value reads back as false rather than null.
        boolArray[0] = Boolean.TRUE.equals(this.canRedirect);
        parcel.writeBooleanArray(boolArray);

        // Null statuses are written as -1. On reading, ResponseStatus.valueOf turns -1 into
        // Unknown, while the offer status is rebuilt by Offer.OfferStatus.valueOf.
        parcel.writeInt(offerStatus == null ? -1 : this.offerStatus.getValue());
        parcel.writeInt(status == null ? -1 : this.status.getValue());
    }

    public static final Parcelable.Creator<RespondToOfferResponse> CREATOR = new RespondToOfferResponseCreator();

    public RespondToOfferResponse(Parcel parcel)
    {
        appointment = parcel.readParcelable(Appointment.class.getClassLoader());
        boolean[] boolArray = new boolean[1];
        parcel.readBooleanArray(boolArray);
        this.canRedirect = boolArray[0];

        offerStatus = Offer.OfferStatus.valueOf(parcel.readInt());
        status = ResponseStatus.valueOf(parcel.readInt());
    }
    // endregion

    public enum ResponseStatus
    {
        Unknown(-1),
        Failure(0),
        Success(1),
        Pending(2);

        private final int value;

        ResponseStatus(int value)
        {
            this.value = value;
        }

        public int getValue()
        {
            return value;
        }

        /**
         * Codes that match no constant return Unknown, so this never yields null.
         */
        static ResponseStatus valueOf(int value)
        {
            for(ResponseStatus rs : values())
            {
                if(rs.getValue() == value)
                {
                    return rs;
                }
            }

            return Unknown;
        }
    }
}
