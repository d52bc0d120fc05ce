/*
 * Holds the result of a refill request: a status string, the refilled medications and the rar
 * medications, an onShadow flag and an optional payment response. parse fills it from an XML
 * element and leaves both lists non-null afterwards. The object can also travel in a Parcel, whose
 * constructor reads the fields back in the order writeToParcel writes them.
 */
package epic.mychart.android.library.medications;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.billing.PaymentResponse;
import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MedicationRefillResponse implements IParcelable {
    private String status;
    private ArrayList<Medication> refilledMedications;
    private ArrayList<Medication> rarMedications;
    private boolean onShadow;
    private PaymentResponse paymentResponse;

    public static final Parcelable.Creator<MedicationRefillResponse> CREATOR = new MedicationRefillResponseCreator();

    public MedicationRefillResponse() {
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<Medication> getRarMedications() {
        return this.rarMedications;
    }

    public ArrayList<Medication> getRefilledMedications() {
        return this.refilledMedications;
    }

    public String getStatus() {
        return this.status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        // The boolean is written as a one-element array, and the Parcel constructor reads it back
        // the same way.
        dest.writeBooleanArray(new boolean[]{onShadow});
        dest.writeParcelable(getPaymentResponse(), flags);
        dest.writeList(rarMedications);
        dest.writeList(refilledMedications);
    }

    public MedicationRefillResponse(Parcel source) {
        status = source.readString();
        boolean[] temp = new boolean[1];
        source.readBooleanArray(temp);
        setOnShadow(temp[0]);
        paymentResponse = source.readParcelable(PaymentResponse.class.getClassLoader());
        // The lists are created empty first because readList appends into an existing list.
        rarMedications = new ArrayList<>();
        source.readList(rarMedications, Medication.class.getClassLoader());
        refilledMedications = new ArrayList<>();
        source.readList(refilledMedications, Medication.class.getClassLoader());
    }

    public void setOnShadow(boolean value) {
        onShadow = value;
    }

    @Override
    public void parse(XmlPullParser xmlParser, String startTag) throws XmlPullParserException,
            IOException {
        // Walks each child element until the end of startTag. Unknown child tags are skipped, and
        // a repeated tag overwrites the earlier value.
        int next = xmlParser.next();
        while (XmlUtils.isWithinElement(xmlParser, next, startTag)) {
            if (next == XmlPullParser.START_TAG) {
                // Lowercasing with Locale.US keeps the tag match independent of the device
                // language, so "OnShadow" and "onshadow" both match.
                String name = XmlUtils.getLocalName(xmlParser).toLowerCase(Locale.US);
                if (name.equals("status")) {
                    setStatus(xmlParser.nextText());
                } else if (name.equals("onshadow")) {
                    // parseBoolean yields true only for the text true, ignoring case; any other
                    // text gives false.
                    setOnShadow(Boolean.parseBoolean(xmlParser.nextText()));
                } else if (name.equals("paymentresponse")) {
                    PaymentResponse response = new PaymentResponse();
                    response.parse(xmlParser, "PaymentResponse");
                    // A payment response without a result gets Undefined, so getResult is non-null
                    // after parse.
                    if (response.getResult() == null) {
                        response.setResult(PaymentResponse.PaymentResult.Undefined);
                    }
                    setPaymentResponse(response);
                } else if (name.equals("refilledmedications")) {
                    // The list helper collects each RefillMedication item until the closing
                    // RefilledMedications tag.
                    refilledMedications =
                            XmlUtils.parseList(xmlParser, "RefillMedication", "RefilledMedications", Medication.class).getItems();
                } else if (name.equals("rarmedications")) {
                    rarMedications =
                            XmlUtils.parseList(xmlParser, "RefillMedication", "RARMedications", Medication.class).getItems();
                }
            }
            next = xmlParser.next();
        }
        // A response with no list elements still ends with empty lists rather than null.
        if (refilledMedications == null) {
            refilledMedications = new ArrayList<>();
        }
        if (rarMedications == null) {
            rarMedications = new ArrayList<>();
        }
    }

    public PaymentResponse getPaymentResponse() {
        return paymentResponse;
    }

    public void setPaymentResponse(PaymentResponse paymentResponse) {
        this.paymentResponse = paymentResponse;
    }
}
