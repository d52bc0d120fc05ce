/*
 * Holds a visit guide fetched from the server: its file status and the decoded bytes of the
 * resource. parse reads both from child elements of one named XML element. The Parcel methods move
 * them as a length, the byte array and the status code, in that order, and the constructor reads
 * them back in the same order.
 */
package epic.mychart.android.library.appointments.Services;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Represents a response from the web service for a request to get a visit guide.
 */
public class GetVisitGuideResponse implements IParcelable
{
    private byte[] data;
    /**
     * The body of the resource retrieved from the GetVisitGuide function.
     */
    public byte[] getData() { return data; }

    public enum FileStatus
    {
        FAILED(0),
        SUCCESS(1),
        INPROGRESS(2),
        INVALID(3);

        private int _value;

        private FileStatus(int value)
        {
            this._value = value;
        }

        int getIntValue()
        {
            return this._value;
        }

        /**
         * Maps a numeric code to its constant. Any unlisted code, such as 5 or -1, becomes FAILED
         * instead of null.
         */
        public static FileStatus toFileStatus(int value)
        {
            for (FileStatus status : values())
            {
                if (value == status.getIntValue())
                {
                    return status;
                }
            }
            return FileStatus.FAILED;
        }
    }

    private FileStatus fileStatus;
    public FileStatus getFileStatus() { return fileStatus; }

    public GetVisitGuideResponse()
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
                    if (curName.equalsIgnoreCase("filestatus")) {
                        // A number such as 2 becomes INPROGRESS. Non-numeric text makes
                        // Integer.valueOf throw NumberFormatException, which nothing here catches,
                        // so it propagates out of parse.
                        fileStatus = FileStatus.toFileStatus(Integer.valueOf(parser.nextText()));
                    }
                    else if (curName.equalsIgnoreCase("data")) {
                        data = AuthState.decode(parser.nextText());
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
        // The length is written first so that the constructor can allocate an array of the right
        // size before readByteArray fills it.
        parcel.writeInt(data.length);
        parcel.writeByteArray(data);
        parcel.writeInt(fileStatus.getIntValue());
    }

    public static final Parcelable.Creator<GetVisitGuideResponse> CREATOR = new GetVisitGuideResponseCreator();

    public GetVisitGuideResponse(Parcel parcel)
    {
        // Reads in the same order writeToParcel wrote: length, bytes, then the status code mapped
        // back through toFileStatus.
        int length = parcel.readInt();
        data = new byte[length];
        parcel.readByteArray(data);
        fileStatus = FileStatus.toFileStatus(parcel.readInt());
    }
}
