package epic.mychart.android.library.billing;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Contains information about a payment
 */
public class PaymentResponse implements IParcelable
{
    /**
     * Enum used to identify the result of a payment attempt
     */
    public enum PaymentResult
    {
        /**
         * The numbers are the server codes. Codes 101 and 102 are partial successes.
         */
        Undefined(0),
        Success(1),
        Declined(2),
        SuccessButFailedToPostToCache(101),
        SuccessButFailedToSaveCreditCard(102)
        ;

        /**
         * Converts the XML element text representation of this enum back to the enum
         */
        public static PaymentResult getEnum(String value)
        {
            PaymentResult returnValue;

            try
            {
                // A numeric code with no matching constant also maps to Undefined.
                returnValue = getEnum(Integer.valueOf(value));
            }
            catch (NumberFormatException e)
            {
                //The parse might fail if the server returns a blank element
                returnValue = Undefined;
            }

            return returnValue;
        }

        public int getValue()
        {
            return value;
        }

        public static PaymentResult getEnum(int value)
        {
            for (PaymentResult val : PaymentResult.values())
            {
                if (val.getValue() == value) return val;
            }

            return Undefined;
        }

        PaymentResult(int value)
        {
            this.value = value;
        }

        private int value;
    }

    /**
     * Amount is kept as the server's text.
     */
    private String amount;
    private String authorizationCode;
    private String resultMessage;
    private String transactionId;
    private PaymentResult result;
    private int resultCode;

    //region Properties
    /**
     * Gets the amount
     *
     * @return Amount
     */
    public String getAmount()
    {
        return amount;
    }

    /**
     * Sets the amount
     *
     * @param value Amount
     */
    public void setAmount(String value)
    {
        amount = value;
    }

    /**
     * Gets the authorization code
     *
     * @return Authorization code
     */
    public String getAuthorizationCode()
    {
        return authorizationCode;
    }

    /**
     * Sets the authorization code
     *
     * @param AuthorizationCode Authorization code
     */
    public void setAuthorizationCode(String AuthorizationCode)
    {
        authorizationCode = AuthorizationCode;
    }

    /**
     * Sets the result message
     *
     * @param value Result message
     */
    public void setResultMessage(String value)
    {
        transactionId = value;
    }

    /**
     * Sets the transaction id
     *
     * @param value Transaction id
     */
    public void setTransactionId(String value)
    {
        resultMessage = value;
    }

    /**
     * Gets the result. See {@link PaymentResult} for possible result values
     *
     * @return Result
     */
    public PaymentResult getResult()
    {
        return result;
    }


    /**
     * Sets the result
     *
     * @param value Result
     */
    public void setResult(PaymentResult value)
    {
        result = value;
    }

    /**
     * Sets the result code
     *
     * @param value Result code
     */
    public void setResultCode(int value)
    {
        resultCode = value;
    }
    //endregion

    //region Parsing

    /**
     * Instantiates a new {@link PaymentResponse} object
     */
    public PaymentResponse()
    {
    }

    /**
     * Tag names are mapped to an index, which then picks the setter. Unknown tags are ignored.
     */
    @Override
    public void parse(XmlPullParser xpp, String elementName) throws XmlPullParserException, IOException
    {
        int eventType = xpp.next();
        while (XmlUtils.isWithinElement(xpp, eventType, elementName))
        {
            switch (eventType)
            {
                case XmlPullParser.START_TAG:
                    String tagName = XmlUtils.getLocalName(xpp).toLowerCase(Locale.US);
                    int num;
                    switch (tagName)
                    {
                        case "amount": num = 0; break;
                        case "authorizationcode":  num = 1; break;
                        case "resultcode":  num = 2; break;
                        case "resultmessage":  num = 3; break;
                        case "transactionid":  num = 4; break;
                        case "storecardresponse":  num = 5; break;
                        default: num = -1; break;
                    }
                    switch (num)
                    {
                        case 0:
                            setAmount(xpp.nextText());
                            break;
                        case 1:
                            setAuthorizationCode(xpp.nextText());
                            break;
                        case 2:
                            setResult(PaymentResult.getEnum(xpp.nextText()));
                            break;
                        case 3:
                            setResultMessage(xpp.nextText());
                            break;
                        case 4:
                            setTransactionId(xpp.nextText());
                            break;
                        case 5:
                            // Read the result code of the nested card storage response
                            parseStoreCardResponse(xpp, "StoreCardResponse");
                            break;
                        default:
                            break;
                    }
                    break;
            }

            eventType = xpp.next();
        }
    }

    /**
     * Reads only the nested resultcode. Non-numeric text sets the code to 0.
     */
    private void parseStoreCardResponse(XmlPullParser xpp, String elementName) throws XmlPullParserException, IOException
    {
        int eventType = xpp.next();
        while (XmlUtils.isWithinElement(xpp, eventType, elementName))
        {
            if (eventType == XmlPullParser.START_TAG)
            {
                String tagName = XmlUtils.getLocalName(xpp).toLowerCase(Locale.US);
                if (tagName.equals("resultcode"))
                {
                    try
                    {
                        setResultCode(Integer.parseInt(xpp.nextText()));
                    } catch (NumberFormatException e)
                    {
                        setResultCode(0);
                    }
                }
            }

            eventType = xpp.next();
        }
    }
    //endregion

    //region IParcelable Implementation
    /*
     * (non-Javadoc)
     *
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The order must match PaymentResponse(Parcel). The result is written by its server code,
        // and a null result throws here.
        dest.writeString(amount);
        dest.writeString(authorizationCode);
        dest.writeString(resultMessage);
        dest.writeString(transactionId);
        dest.writeInt(result.getValue());
        dest.writeInt(resultCode);
    }

    public static final Parcelable.Creator<PaymentResponse> CREATOR =
            new PaymentResponseCreator();

    /**
     * When the object is created by using {@link
     * Parcel#readParcelable(ClassLoader)},
     * this is a constructor used by {@link PaymentResponse#CREATOR}
     * to create an instance of {@link PaymentResponse}
     *
     * @param in A {@link Parcel} with {@link PaymentResponse} object that needs
     *           to be instantiated
     */
    public PaymentResponse(Parcel in)
    {
        amount = in.readString();
        authorizationCode = in.readString();
        resultMessage = in.readString();
        transactionId = in.readString();
        // An unknown code comes back as Undefined.
        result = PaymentResult.getEnum(in.readInt());
        resultCode = in.readInt();
    }
    //endregion
}
