/*
 * Holds the copay state of an appointment: four flags and four amounts. parse fills all of them
 * from XML children. Only the first three flags and amount travel through a Parcel, so a copy
 * rebuilt from a Parcel has paid false and the other three amounts null.
 */
package epic.mychart.android.library.appointments.Models;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** Данные о взносе при встрече. */
public class Copay implements IParcelable{
    /**
     * The flags stay false and the BigDecimal amounts stay null until parse or a setter gives them
     * a value.
     */
    private boolean askPatient;
    private boolean enablePayment;
    private boolean authorized;
    private boolean paid;
    private BigDecimal amount;
    private BigDecimal amountPaid;
    private BigDecimal amountDiscountedRaw;
    private BigDecimal prepayAmount;

    public BigDecimal getPrepayAmount() {
        return prepayAmount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void parse(XmlPullParser parser, String endTagName) throws XmlPullParserException, IOException {
        int eventType = parser.next();

        while(XmlUtils.isWithinElement(parser, eventType, endTagName)) {
            if(eventType == XmlPullParser.START_TAG) {
                // Tags are lowercased with Locale.US, so "IsPaid" and "ispaid" hit the same branch
                // whatever the device locale.
                String tag = XmlUtils.getLocalName(parser).toLowerCase(Locale.US);
                if(tag.equals("amount")) {
                    try {
                        // Text that is not a decimal number, such as "" or "$5", makes the
                        // BigDecimal constructor throw. The exception is swallowed, so amount
                        // keeps its earlier value, null on a fresh instance.
                        setAmount(new BigDecimal(parser.nextText()));
                    }
                    catch(NumberFormatException ignore) {
                    }
                }
                else if(tag.equals("askpatient")) {
                    // Boolean.valueOf gives true only for "true" in any case, so "TRUE" yields
                    // true while "yes", "1" or empty text yields false.
                    setAskPatient(Boolean.valueOf(parser.nextText()));
                }
                else if(tag.equals("enablepayment")) {
                    setEnablePayment(Boolean.valueOf(parser.nextText()));
                }
                else if(tag.equals("authorized")) {
                    setAuthorized(Boolean.valueOf(parser.nextText()));
                }
                else if(tag.equals("ispaid")) {
                    setPaid(Boolean.valueOf(parser.nextText()));
                }
                else if(tag.equals("amountpaid")) {
                    try {
                        setAmountPaid(new BigDecimal(parser.nextText()));
                    }
                    catch(NumberFormatException ignore) {
                    }
                }
                else if(tag.equals("prepayamount")) {
                    try {
                        setPrepayAmount(new BigDecimal(parser.nextText()));
                    }
                    catch(NumberFormatException ignored){}
                }
                else if(tag.equals("amountdiscountedraw")) {
                    try {
                        setAmountDiscountedRaw(new BigDecimal(parser.nextText()));
                    }
                    catch(NumberFormatException ignored){}
                }
            }
            eventType = parser.next();
        }
    }

    /** Ожидание от пациента. */
    public boolean isAskPatient() {
        return askPatient;
    }

    /** Разрешены ли платежи. */
    public boolean isEnablePayment() {
        return enablePayment;
    }

    /** Авторизован ли. */
    public boolean isAuthorized() {
        return authorized;
    }

    /** Уже оплачено. */
    public boolean isPaid() {
        return paid;
    }

    /** Сумма, которую нужно оплатить. */
    public BigDecimal getAmount() {
        return amount;
    }

    /** Сумма, которая уже оплачена. */
    public BigDecimal getAmountPaid() {
        return amountPaid;
    }

    public BigDecimal getAmountDiscountedRaw() {
        return amountDiscountedRaw;
    }

    public void setAmountDiscountedRaw(BigDecimal amountDiscountedRaw) {
        this.amountDiscountedRaw = amountDiscountedRaw;
    }

    public void setAmountPaid(BigDecimal amountPaid) {
        this.amountPaid = amountPaid;
    }

    public void setPrepayAmount(BigDecimal value){
        prepayAmount = value;
    }

    public void setAmount(BigDecimal value) {
        amount = value;
    }

    public void setAskPatient(boolean value) {
        askPatient = value;
    }

    public void setEnablePayment(boolean value) {
        enablePayment = value;
    }

    public void setAuthorized(boolean value) {
        authorized = value;
    }

    public void setPaid(Boolean value) {
        paid = value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fourth entry records whether amount is null, so the reader knows whether a string
        // follows. For amount 12.50 it writes [.., false] and then "12.50".
        dest.writeBooleanArray(new boolean[] {askPatient, enablePayment, authorized, amount == null});
        if(amount != null) {
            dest.writeString(amount.toString());
        }
    }

    /**
     * Строитель из Parcel.
     * @param in Parcel
     */
    public Copay(Parcel in) {
        // The array length must match the four values written, because Parcel.readBooleanArray
        // throws when the lengths differ.
        boolean[] oVals = new boolean[4];
        in.readBooleanArray(oVals);
        setAskPatient(oVals[0]);
        setEnablePayment(oVals[1]);
        setAuthorized(oVals[2]);
        if(oVals[3]) {
            setAmount(null);
        }
        else {
            // Rebuilding from the string keeps the scale, so "12.50" comes back as 12.50, not
            // 12.5.
            setAmount(new BigDecimal(in.readString()));
        }
    }

    /** Строитель. */
    public Copay() {
    }

    public static final Parcelable.Creator<Copay> CREATOR = new CopayCreator();
}
