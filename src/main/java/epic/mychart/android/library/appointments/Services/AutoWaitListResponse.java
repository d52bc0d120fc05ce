/*
 * Holds the single success flag returned when the wait list is updated, filling it from XML and
 * carrying it across Android Parcels. parse walks the events of one named element and picks out
 * Success. writeToParcel and the Parcel constructor must keep the same layout, a one-element
 * boolean array.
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
 * Represents a response from the web service to a request to update the wait list.
 */
public class AutoWaitListResponse implements IParcelable
{
    private boolean success;
    public boolean getSuccess()
    {
        return success;
    }
    public void setSuccess(boolean success)
    {
        this.success = success;
    }

    // region IParcelable Functions
    public AutoWaitListResponse()
    {
    }

    @Override
    public void parse(XmlPullParser parser, String sectionName)
            throws XmlPullParserException, IOException
    {
        // Starts at the event after the current one and stops once isWithinElement reports the end
        // of sectionName, so the parser must sit on that element's start tag or inside it.
        int xmlEvent = parser.next();
        while (XmlUtils.isWithinElement(parser, xmlEvent, sectionName))
        {
            String curName = null;
            switch (xmlEvent)
            {
                case XmlPullParser.START_TAG:
                    curName = XmlUtils.getLocalName(parser);
                    // The tag name is matched ignoring case. Boolean.valueOf gives true only for
                    // the text true in any case, so text such as 1 or yes sets false, and a
                    // missing Success element leaves the default false.
                    if (curName.equalsIgnoreCase("Success"))
                        setSuccess(Boolean.valueOf(parser.nextText()));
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
        boolean[] boolArray = new boolean[1];
        boolArray[0] = this.success;
        parcel.writeBooleanArray(boolArray);
    }

    public static final Parcelable.Creator<AutoWaitListResponse> CREATOR = new AutoWaitListResponseCreator();

    public AutoWaitListResponse(Parcel parcel)
    {
        boolean[] boolArray = new boolean[1];
        parcel.readBooleanArray(boolArray);

        this.success = boolArray[0];
    }
    // endregion
}
