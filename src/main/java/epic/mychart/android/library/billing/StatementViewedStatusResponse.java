package epic.mychart.android.library.billing;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Class that represents the status response for a viewed statement.
 */
public class StatementViewedStatusResponse implements IParcelable
{
    // <editor-fold defaultstate="collapsed" desc="Properties">
    private int status;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="IParcelable Implementation">

    /**
     * Parses the given XML into this response
     *
     * @param xpp            The parser containing the XML of the response being parsed.
     * @param currentElement The current element of the parsing
     */
    @Override
    public void parse(XmlPullParser xpp, String currentElement) throws XmlPullParserException, IOException
    {
        // Starts inside currentElement and scans until its matching end tag.
        int event = xpp.next();
        while (epic.mychart.android.library.utilities.XmlUtils.isWithinElement(xpp, event, currentElement))
        {
            if (event == XmlPullParser.START_TAG)
            {
                // Get the current tag
                String nodeName = epic.mychart.android.library.utilities.XmlUtils.getLocalName(xpp).toLowerCase(Locale.US);

                // status
                if (nodeName.equals("status"))
                {
                    try
                    {
                        // A status that is not an integer leaves the status unchanged, which is 0
                        // unless set earlier.
                        setStatus(Integer.parseInt(xpp.nextText()));
                    }
                    catch (NumberFormatException ignored)
                    {
                    }
                }
            }

            event = xpp.next();
        }
    }

    /** Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation
     *
     * @return a bitmask indicating the set of special object types marshalled
     * by the Parcelable.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Describes how to write this object to a Parcel
     *
     * @param parcel  Parcel to populate
     * @param flags  Optional flags describing how to write this object to a parcel
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        // Status is the only field, so the parcel holds exactly one int.
        parcel.writeInt(this.status);
    }

    public static final Parcelable.Creator<StatementViewedStatusResponse> CREATOR = new StatementViewedStatusResponseCreator();

    /**
     * Default constructor
     */
    public StatementViewedStatusResponse()
    {

    }

    /**
     * Special constructor used for creating objects via Parcels
     *
     * @param parcel  Parcel holding object data
     */
    public StatementViewedStatusResponse(Parcel parcel)
    {
        // Reads the single int written by writeToParcel.
        this.status = parcel.readInt();
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Getters and Setters">

    /**
     * @return the status
     */
    public int getStatus()
    {
        return status;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(int status)
    {
        this.status = status;
    }

    // </editor-fold>
}
