/*
 * Stores one text value read from a SOAP element and carries it through a Parcel as a single
 * string. parse scans the element's children and keeps either the text of a Value or Text child or
 * the name of a tag that mentions a fault. Each later match replaces the value stored by an
 * earlier one.
 */
package epic.mychart.android.library.soapobjects;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A class that represents a basic node in a SOAP response.
 *
 */
public class SoapNode implements IParcelable {

    private String value;

    public SoapNode() {}

    //region Parsing

    @Override
    public void parse(final XmlPullParser xmlPullParser, final String topElementName) throws XmlPullParserException, IOException {
        int eventType = xmlPullParser.next();

        while (XmlUtils.isWithinElement(xmlPullParser, eventType, topElementName)) {
            if (eventType == XmlPullParser.START_TAG) {
                String dataPointName = XmlUtils.getLocalName(xmlPullParser);
                // Accepts Value or Text in any letter case; nextText reads the element's text
                // content.
                if (dataPointName.equalsIgnoreCase("Value") || dataPointName.equalsIgnoreCase("Text")) {
                    setValue(xmlPullParser.nextText());
                } else if (dataPointName.toLowerCase(Locale.US).contains("fault")) {
                    setValue(dataPointName);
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
        dest.writeString(this.value);
    }

    public SoapNode(Parcel in) {
        this.value = in.readString();
    }

    public static final Parcelable.Creator<SoapNode> CREATOR = new SoapNodeCreator();

    //endregion

    //region Setters

    public void setValue(String value) {
        this.value = value;
    }

    //endregion
}
