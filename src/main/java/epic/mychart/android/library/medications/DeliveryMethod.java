/*
 * Describes how a refill is delivered, as a type (pickup, mail or courier) plus a list of payment
 * categories. The object is filled from XML through parse or rebuilt from a Parcel. XML carries
 * the type as a numeric code, while the Parcel carries the enum constant's name.
 */
package epic.mychart.android.library.medications;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DeliveryMethod implements IParcelable {

    public enum DeliveryType{
        Pickup(1), Mail(2),Courier(3);

        private int id;
        private DeliveryType(int id){
            this.id = id;
        }

        /**
         * Maps the codes "1", "2" and "3" to Pickup, Mail and Courier, and returns null for any
         * other string. A null id throws NullPointerException.
         */
        public static DeliveryType getEnum(String id){
            if(id.equals("1")){
                return DeliveryType.Pickup;
            }
            else if(id.equals("2")){
                return DeliveryType.Mail;
            }
            else if(id.equals("3")){
                return DeliveryType.Courier;
            }
            return null;
        }

        public int getID(){
            return id;
        }
    }

    private DeliveryType type;
    /**
     * This stays null until parse, setPaymentMethods or the Parcel constructor assigns it.
     */
    private ArrayList<Category> paymentMethods;

    public DeliveryMethod(){
    }

    @Override
    public void parse(XmlPullParser parser, String localName) throws XmlPullParserException, IOException {

        int eventType = parser.next();

        while (XmlUtils.isWithinElement(parser, eventType, localName)) {
            if (eventType == XmlPullParser.START_TAG) {
                String currentName = XmlUtils.getLocalName(parser).toLowerCase(Locale.US);

                if (currentName.equals("type")) {
                    // An unrecognized code stores a null type instead of failing the parse.
                    this.setType(DeliveryType.getEnum(parser.nextText()));
                }
                else if(currentName.equals("paymentmethods")){
                    this.setPaymentMethods(XmlUtils.parseParcelableList(parser,"WPObject","PaymentMethods",Category.class).getItems());
                }
            }

            eventType = parser.next();
        }
    }

    public DeliveryType getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        // Writes the constant's name, for example "Mail", not its id. A null type is written as ""
        // so that the Parcel constructor can restore it.
        out.writeString(type == null ? "" : type.name());
        out.writeList(paymentMethods);
    }

    public DeliveryMethod(DeliveryType type){
        this.type = type;
    }

    public DeliveryMethod(Parcel in) {
        try {
            // valueOf("Mail") gives Mail, while valueOf("") throws IllegalArgumentException, which
            // the catch turns back into a null type.
            type = DeliveryType.valueOf(in.readString());
        }
        catch(IllegalArgumentException ex){
            type = null;
        }
        paymentMethods = new ArrayList<>();
        in.readList(paymentMethods, Category.class.getClassLoader());
    }

    public void setType(DeliveryType type) {
        this.type = type;
    }

    public ArrayList<Category> getPaymentMethods() {
        return paymentMethods;
    }

    public void setPaymentMethods(ArrayList<Category> paymentMethods) {
        this.paymentMethods = paymentMethods;
    }

    public static final Parcelable.Creator<DeliveryMethod> CREATOR = new DeliveryMethodCreator();
}
