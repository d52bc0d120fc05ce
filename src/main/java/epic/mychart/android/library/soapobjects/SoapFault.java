/*
 * Holds the four parts of a SOAP fault (code, reason, detail and actor), each as a SoapNode, and
 * can be filled from XML or carried through a Parcel. parse scans the children of the named fault
 * element and hands each recognised child to its own SoapNode's parse, passing that child's name
 * as the element to stay within. The Parcel constructor reads the four nodes back in the order
 * writeToParcel writes them.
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
 * A class that represents a SOAP fault object.
 *
 */
public class SoapFault implements IParcelable {

    private final SoapNode code;
    private final SoapNode reason;
    private final SoapNode detail;
    private final SoapNode actor;

    /**
     * Creates the empty nodes up front so parse can fill them in place; the fields are final and
     * cannot be swapped for other nodes later.
     */
    public SoapFault() {
        code = new SoapNode();
        reason = new SoapNode();
        detail = new SoapNode();
        actor = new SoapNode();
    }

    //region Parsing

    @Override
    public void parse(final XmlPullParser xmlPullParser, final String topElementName) throws XmlPullParserException, IOException {
        int eventType = xmlPullParser.next();

        while (XmlUtils.isWithinElement(xmlPullParser, eventType, topElementName)) {
            if (eventType == XmlPullParser.START_TAG) {
                String dataPointName = XmlUtils.getLocalName(xmlPullParser);

                if (dataPointName.equalsIgnoreCase("Code")) {
                    // Gives the parser to the node, which reads this child's events itself before
                    // control returns to this loop.
                    code.parse(xmlPullParser, "Code");
                } else if (dataPointName.equalsIgnoreCase("Reason")) {
                    reason.parse(xmlPullParser, "Reason");
                } else if (dataPointName.equalsIgnoreCase("Detail")) {
                    detail.parse(xmlPullParser, "Detail");
                } else if (dataPointName.equalsIgnoreCase("Actor")) {
                    actor.parse(xmlPullParser, "Actor");
                }
            }

            eventType = xmlPullParser.next();
        }
    }

    //endregion

    //region IParcelable

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records each node's class name along with its data, so readParcelable
        // can recreate it later with a class loader.
        dest.writeParcelable(this.code, flags);
        dest.writeParcelable(this.reason, flags);
        dest.writeParcelable(this.detail, flags);
        dest.writeParcelable(this.actor, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public SoapFault(Parcel in) {
        // The SoapNode class loader resolves the class name stored by writeParcelable. The read
        // order must match the write order: code, reason, detail, actor.
        this.code = in.readParcelable(SoapNode.class.getClassLoader());
        this.reason = in.readParcelable(SoapNode.class.getClassLoader());
        this.detail = in.readParcelable(SoapNode.class.getClassLoader());
        this.actor = in.readParcelable(SoapNode.class.getClassLoader());
    }

    public static final Parcelable.Creator<SoapFault> CREATOR = new SoapFaultCreator();

    //endregion

}
