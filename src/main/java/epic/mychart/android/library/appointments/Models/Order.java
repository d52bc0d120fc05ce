/*
 * Carries one order's name, codes and type, filled from an XML element by parse or restored from a
 * Parcel. There are only setters here, which parse uses.
 */
package epic.mychart.android.library.appointments.Models;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Order equivalent data object for the past appointment details.
 */
public class Order implements IParcelable{
    /**
     * The name of the order.
     */
    private String name;

    /**
     * The code for the order.
     */
    private String procedureCode;

    /**
     * The object ID.
     */
    private String objectId;

    /**
     * The code type.
     */
    private String codeType;

    /**
     * The type of order.
     */
    private String type;

    //region Getters and Setters

    public void setCodeType(String codeType) {
        this.codeType = codeType;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProcedureCode(String procedureCode) {
        this.procedureCode = procedureCode;
    }

    public void setType(String type) {
        this.type = type;
    }
    //endregion

    //region Parcelable implementation
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here (name, objectId, codeType, procedureCode, type) differs from the
        // field declaration order. The Parcel constructor reads in this same order, and both must
        // change together.
        dest.writeString(name);
        dest.writeString(objectId);
        dest.writeString(codeType);
        dest.writeString(procedureCode);
        dest.writeString(type);
    }

    public Order() { }

    public static final Parcelable.Creator<Order> CREATOR = new OrderCreator();

    /**
     * Must mirror writeToParcel field for field, or values land in the wrong fields.
     */
    public Order(Parcel source) {
        name = source.readString();
        objectId = source.readString();
        codeType = source.readString();
        procedureCode = source.readString();
        type = source.readString();
    }
    //endregion Parcelable

    @Override
    public void parse(XmlPullParser parser, String endingTag)
            throws XmlPullParserException, IOException {
        // Matches child tag names without regard to case and ignores unknown tags. A child nested
        // inside an unknown tag is still visited by this loop, so it would be picked up if it
        // carried one of these names.
        int eventType = parser.next();

        while (XmlUtils.isWithinElement(parser, eventType, endingTag)) {
            if (eventType == XmlPullParser.START_TAG) {
                String tagName = XmlUtils.getLocalName(parser);

                if (tagName.equalsIgnoreCase("Name")) {
                    setName(parser.nextText());
                } else if (tagName.equalsIgnoreCase("ObjectID")) {
                    setObjectId(parser.nextText());
                } else if (tagName.equalsIgnoreCase("CodeType")) {
                    setCodeType(parser.nextText());
                } else if (tagName.equalsIgnoreCase("ProcedureCode")) {
                    setProcedureCode(parser.nextText());
                } else if (tagName.equalsIgnoreCase("Type")) {
                    setType(parser.nextText());
                }
            }

            eventType = parser.next();
        }
    }
}
