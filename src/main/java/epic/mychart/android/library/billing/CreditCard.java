/*
 * Holds one payment card, filled by parsing server XML or by setters, and turns it back into
 * CardDetails XML for requests. parse reads the id, last four digits, brand, expiry and holder
 * name but not the full number or token, which come only through setters or a parcel.
 * getCardDetailsXml builds the XML as a string and writeCardXml streams the same elements to an
 * XmlWriter. writeToParcel and the Parcel constructor must keep the same field order.
 */
package epic.mychart.android.library.billing;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.utilities.XmlUtils;
import epic.mychart.android.library.utilities.XmlWriter;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A Creditcard object serialized by {@link Parcelable} containing various credit card info.
 */
public class CreditCard implements IParcelable {

    /**
     * -1 marks a card with no server id, set by the no-argument constructor.
     */
    private int paymentCardId;
    private String cardNumber;
    private String cardHolderName;
    /**
     * Filled either from parsed XML or from the full card number by setCardNumber and
     * getLastFourDigits.
     */
    private String lastFourDigits;
    private String expirationMonth;
    private String expirationYear;
    private Category brand;
    private boolean selected;
    private String cardToken;

    public CreditCard() {
        paymentCardId = -1;
        selected = false;
    }

    /**
     * Stores the last four digits of the card number.
     * @param lastFourDigits - String holding the last four digits
     *                       of the card number
     */
    private void setLastFourDigits(String lastFourDigits) {
        this.lastFourDigits = lastFourDigits;
    }

    /**
     * Called from setCardNumber so the suffix follows the number; for "4111111111111111" it
     * becomes "1111", and a null number clears it.
     */
    private void updateLastFourDigits() {
        if (this.cardNumber != null) {
            this.lastFourDigits = this.cardNumber.substring(this.cardNumber.length() - 4);
        } else { this.lastFourDigits = null; }
    }

    @Override
    public void parse(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        int event = parser.next();
        while (XmlUtils.isWithinElement(parser, event, endTag)) {
            if (event == XmlPullParser.START_TAG) {
                // Tag names are lowered with Locale.US so matching ignores case and the device
                // locale.
                String localName = XmlUtils.getLocalName(parser).toLowerCase(Locale.US);
                if (localName.equals("paymentcardid")){
                    try {
                        // A non-numeric id is ignored and the id keeps its earlier value, -1 by
                        // default.
                        setPaymentCardId(Integer.parseInt(parser.nextText()));
                    } catch (NumberFormatException ignored) {}
                }
                else if (localName.equals("lastfourdigits")) {
                    setLastFourDigits(parser.nextText());
                }
                else if (localName.equals("brand")){
                    Category category = new Category();
                    // The brand element is parsed by Category itself up to its own "Brand" end
                    // tag.
                    category.parse(parser, "Brand");
                    setBrand(category);
                }
                else if (localName.equals("expirationyear")) {
                    setExpirationYear(parser.nextText());
                }
                else if (localName.equals("expirationmonth")) {
                    // Numeric months are stored as two digits, so "3" becomes "03"; non-numeric
                    // text leaves the month unchanged.
                    try {
                        // Zero-pad the month
                        setExpirationMonth(String.format("%02d", Integer.parseInt(parser.nextText())));
                    } catch (NumberFormatException ignored) {}
                }
                else if (localName.equals("cardholdername")) {
                    setCardHolderName(parser.nextText());
                }
            }
            event = parser.next();
        }
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
        updateLastFourDigits();
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setExpirationMonth(String expirationMonth) {
        this.expirationMonth = expirationMonth;
    }

    public int getPaymentCardId() {
        return paymentCardId;
    }

    public String getExpirationYear() {
        return expirationYear;
    }

    public String getLastFourDigits() {
        // Derives the suffix lazily only when none was parsed and the number is longer than four
        // characters.
        if (lastFourDigits == null && cardNumber != null && cardNumber.length() > 4) {
            lastFourDigits = cardNumber.substring(cardNumber.length() - 4);
        }
        return lastFourDigits;
    }

    public String getCardDetailsXml() {
        // getBrand() must be non-null here. The holder name goes in a CDATA section with any "]]>"
        // split, so "a]]>b" becomes "a]]]]><![CDATA[>b"; a null name is written as "null" by
        // String.valueOf.
        return XmlUtils.openTag("CardDetails")
                + XmlUtils.wrapElement("Number", getCardNumber())
                + XmlUtils.wrapElement("Brand", getBrand().getValue())
                + XmlUtils.wrapElement("ExpirationMonth", getExpirationMonth())
                + XmlUtils.wrapElement("ExpirationYear", getExpirationYear())

                // Name needs a CDATA wrapper; split any "]]>" so it cannot end the section early
                + XmlUtils.wrapElement("CardHolderName", "<![CDATA[" + String.valueOf(getCardHolderName()).replace("]]>", "]]]]><![CDATA[>") + "]]>")

                // Close details tag
                + XmlUtils.closeTag("CardDetails");

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes must match the reads in the Parcel constructor exactly.
        dest.writeInt(paymentCardId);
        dest.writeString(cardNumber);
        dest.writeString(cardHolderName);
        dest.writeString(lastFourDigits);
        dest.writeString(expirationMonth);
        dest.writeString(expirationYear);
        dest.writeParcelable(brand, flags);
        // The single boolean is written as a one-element array and read back into one.
        dest.writeBooleanArray(new boolean[]{ selected });
        dest.writeString(cardToken);
    }

    /**
     * Creator constant required by {@link Parcelable} interface
     */
    public static final Parcelable.Creator<CreditCard> CREATOR
            = new CreditCardCreator();

    public CreditCard(Parcel parcel) {
        boolean[] booleans = new boolean[1];
        paymentCardId = parcel.readInt();
        cardNumber = parcel.readString();
        cardHolderName = parcel.readString();
        lastFourDigits = parcel.readString();
        expirationMonth = parcel.readString();
        expirationYear = parcel.readString();
        // Category's class loader is passed so the brand parcelable can be rebuilt.
        brand = parcel.readParcelable(Category.class.getClassLoader());
        parcel.readBooleanArray(booleans);
        selected = booleans[0];
        cardToken = parcel.readString();
    }

    public void setCardToken(String cardToken)
    {
        this.cardToken = cardToken;
    }

    public String getCardToken()
    {
        return cardToken;
    }

    /**
     * Writes out the card xml.
     *
     * @param writer the writer that receives the card details
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     * @throws IOException
     */
    public void writeCardXml(XmlWriter writer) throws IllegalArgumentException, IllegalStateException, IOException {
        // Writes the same elements as getCardDetailsXml, but leaves the holder name to the writer
        // rather than wrapping it in CDATA.
        writer.startTag("CardDetails");
        writer.writeElement("Number", getCardNumber());
        writer.writeElement("Brand", getBrand().getValue());
        writer.writeElement("ExpirationMonth", getExpirationMonth());
        writer.writeElement("ExpirationYear", getExpirationYear());
        writer.writeElement("CardHolderName", getCardHolderName());
        writer.endTag("CardDetails");

    }

    //region Setters And Getters
    public void setPaymentCardId(int paymentCardId) {
        this.paymentCardId = paymentCardId;
    }
    public void setExpirationYear(String expirationYear) {
        this.expirationYear = expirationYear;
    }
    public String getExpirationMonth() {
        return expirationMonth;
    }
    public String getCardHolderName() {
        return cardHolderName;
    }
    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }
    public Category getBrand() {
        return brand;
    }
    public void setBrand(Category brand) {
        this.brand = brand;
    }
    public boolean isSelected(){
        return selected;
    }
    public void setSelected(boolean selected){
        this.selected = selected;
    }
    //endregion
}
