/*
 * Result of a mark-complete request: a success flag and a list of error codes, read from the
 * server's XML by parse and carried through a Parcel. The parcel holds a one-entry boolean array
 * followed by the string list, which the Parcel constructor reads back in that order.
 */
package epic.mychart.android.library.healthadvisories;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class MarkCompleteResponse implements IParcelable
{
    private boolean success;
    private List<String> errorCodes;

    public Parcelable.Creator<MarkCompleteResponse> creator = new MarkCompleteResponseCreator(this);

    MarkCompleteResponse()
    {
    }

    public void setSuccess(boolean success)
    {
        this.success = success;
    }

    boolean isSuccess()
    {
        return success;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeBooleanArray(new boolean[] { success });
        dest.writeStringList(errorCodes);
    }

    List<String> getErrorCodes()
    {
        return errorCodes;
    }

    MarkCompleteResponse(Parcel in)
    {
        final boolean[] boolArr = new boolean[1];
        in.readBooleanArray(boolArr);
        success = boolArr[0];

        // A new list is created for readStringList to fill, so a response read from a parcel
        // always has a non-null errorCodes list.
        errorCodes = new ArrayList<>();
        in.readStringList(errorCodes);
    }

    public void setErrorCodes(List<String> errorCodes)
    {
        this.errorCodes = errorCodes;
    }

    @Override
    public void parse(XmlPullParser xpp, String endTag)
            throws XmlPullParserException, IOException
    {

        int eventType = xpp.next();

        // within the scope of this element
        while (XmlUtils.isWithinElement(xpp, eventType, endTag))
        {
            String node;

            if (eventType == XmlPullParser.START_TAG)
            {
                node = XmlUtils.getLocalName(xpp);

                // Tag names are matched ignoring case. Success is true only when its text is
                // "true" in any letter case.
                if(node.equalsIgnoreCase("Success"))
                {
                    setSuccess(Boolean.valueOf(xpp.nextText()));
                }
                else if (node.equalsIgnoreCase("ErrorCodes"))
                {
                     // collectStrings is given the "ErrorCodes" element name and a new list. Each
                     // ErrorCodes element replaces the previous list rather than adding to it.
                     List<String> errorCodes = new ArrayList<>();
                     XmlUtils.collectStrings(xpp, eventType, errorCodes, "ErrorCodes");
                     setErrorCodes(errorCodes);
                }
            }

            eventType = xpp.next();
        }
    }
}
