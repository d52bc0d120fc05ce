/*
 * Records whether a SOAP response reported success, either read from XML or restored from a
 * Parcel. parse looks for an ok child of the named element and sets the flag from that child's
 * text. The flag stays false if no such child appears.
 */
package epic.mychart.android.library.soapobjects;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A class that represents the basic SOAP response object.
 *
 */
public class SoapResponse implements IParcelable {

    private boolean ok;

    public SoapResponse() {}

    //region Parsing

    @Override
    public void parse(final XmlPullParser xmlPullParser, final String topElementName) throws XmlPullParserException, IOException {
        int eventType = xmlPullParser.next();

        while (XmlUtils.isWithinElement(xmlPullParser, eventType, topElementName)) {
            if (eventType == XmlPullParser.START_TAG) {
                String dataPointName = XmlUtils.getLocalName(xmlPullParser);
                if (dataPointName.equalsIgnoreCase("ok")) {
                    // Both the tag name and its text must read ok in any letter case: <OK>ok</OK>
                    // sets true, while <ok>true</ok> sets false.
                    setOk(xmlPullParser.nextText().equalsIgnoreCase("ok"));
                }
            }

            eventType = xmlPullParser.next();
        }
    }

    //endregion

    //region IParcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as one byte, 1 for true and 0 for false; the Parcel constructor treats any
        // nonzero byte as true.
        dest.writeByte((byte) (ok ? 1 : 0));
    }

    public SoapResponse(Parcel in) {
        this.ok = in.readByte() != 0;
    }

    public static final Parcelable.Creator<SoapResponse> CREATOR = new SoapResponseCreator();

    //endregion

    //region Setters

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    //endregion
}
