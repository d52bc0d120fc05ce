package epic.mychart.android.library.billing;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Semaphore;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Object representing a Recent statement.
 */
public class Statement implements IParcelable
{
    // A semaphore that serializes the date parse calls made within this class
    private static Semaphore dateSemaphore = new Semaphore(1);

    // bill number
    private String billNumber;
    // statement balance
    private BigDecimal amount;

    // statement date
    private Date date;
    // account ID
    private String accountId;

    /**
     * Set from the "isviewed" XML tag, from the parcel, or by the activity once the PDF has
     * opened.
     */
    private boolean viewed;
    // path of the statement image
    private String imagePath;

    private String serviceAreaName;

    private BillSummary.BillingAccountType accountType;

    /**
     * Parses the given XML into this statement
     *
     * @param xpp            The parser containing the XML of the statement being parsed.
     * @param currentElement The current element of the parsing
     */
    @Override
    public void parse(XmlPullParser xpp, String currentElement) throws XmlPullParserException, IOException
    {
        int event = xpp.next();
        while (epic.mychart.android.library.utilities.XmlUtils.isWithinElement(xpp, event, currentElement))
        {
            if (event == XmlPullParser.START_TAG)
            {
                // Get the current tag
                String nodeName = epic.mychart.android.library.utilities.XmlUtils.getLocalName(xpp).toLowerCase(Locale.US);
                // Tag names are lowercased with Locale.US before matching, so every case label
                // must be lowercase.
                switch(nodeName)
                {
                    // amount
                    case "balance":
                    {
                        try
                        {
                            // The XML tag is "balance", but its value is stored as the amount.
                            // Text that is not a number is ignored.
                            setAmount(new BigDecimal(xpp.nextText()));
                        }
                        catch (NumberFormatException ignored) {}
                        break;
                    }

                    // date
                    case "date":
                    {
                        // Acquire the semaphore lock, parse the date, and release the lock
                        dateSemaphore.acquireUninterruptibly();
                        // The release runs in a finally block, so an exception here still frees the
                        // lock for later date parses in this class.
                        try
                        {
                            Date date = epic.mychart.android.library.utilities.MyChartDateUtil.parseServerDate(xpp.nextText());
                            setDate(date);
                        }
                        finally
                        {
                            dateSemaphore.release();
                        }
                        break;
                    }
                    // bill number
                    case "billnumber":
                    {
                        setBillNumber(xpp.nextText());
                        break;
                    }
                    case "imagepath":
                    {
                        setImagePath(xpp.nextText());
                        break;
                    }
                    case "serviceareaname":
                    {
                        setServiceAreaName(xpp.nextText());
                        break;
                    }
                    case "accounttype":
                    {
                        // The account type comes from the tag text through getEnum. Its result for
                        // unknown text is stored as-is.
                        setAccountType(BillSummary.BillingAccountType.getEnum(xpp.nextText()));
                        break;
                    }
                    case "accountid":
                    {
                        setAccountId(xpp.nextText());
                        break;
                    }
                    case "isviewed":
                    {
                        // Boolean.valueOf gives true only for "true" in any letter case. Anything
                        // else, including null, gives false.
                        this.setViewed(Boolean.valueOf(xpp.nextText()));
                        break;
                    }

                    default:
                    {
                        break;
                    }
                }
            }

            // Also advances past the end tag that nextText leaves the parser on.
            event = xpp.next();
        }
    }

    /**
     * @return the amount
     */
    public BigDecimal getAmount()
    {
        return amount;
    }

    /**
     * @return the bill number
     */
    public String getBillNumber()
    {
        return billNumber;
    }

    /**
     * @return the date
     */
    public Date getDate()
    {
        return date;
    }

    public boolean isPositiveBalance()
    {
        // A missing amount counts as not positive, and so does zero: 0.00 compareTo ZERO is 0.
        if (getAmount() == null)
        {
            return false;
        }
        return getAmount().compareTo(BigDecimal.ZERO) > 0;
    }

    public boolean isViewed() {
        return viewed;
    }

    // <editor-fold defaultstate="collapsed" desc="IParcelable Implementation">

    /** Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation
     *
     * @return a bitmask indicating the set of special object types marshalled
     * by the Parcelable.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Describes how to write this object to a Parcel
     *
     * @param parcel  Parcel to populate
     * @param flags  Optional flags describing how to write this object to a parcel
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        // Boolean array
        boolean[] booleanArray = new boolean[]{this.viewed, this.date == null, this.amount == null};
        // Flag order is viewed, dateIsNull, amountIsNull. The Parcel constructor reads them by
        // these indices.
        parcel.writeBooleanArray(booleanArray);

        // Primitive objects
        if (this.date != null)
        {
            parcel.writeLong(this.date.getTime());
        }
        if (this.amount != null)
        {
            // The string form keeps the scale of the BigDecimal across the parcel.
            parcel.writeString(this.amount.toString());
        }

        parcel.writeString(this.billNumber);
        parcel.writeString(this.imagePath);
        parcel.writeString(this.serviceAreaName);
        if (this.accountType != null) {
            // A null type is written as -1 and read back through getEnum("-1").
            parcel.writeInt(this.accountType.getValue());
        } else {
            parcel.writeInt(-1);
        }
        parcel.writeString(this.accountId);
    }

    public static final Parcelable.Creator<Statement> CREATOR = new StatementCreator();

    /**
     * Default constructor
     */
    public Statement()
    {

    }

    /**
     * Special constructor used for creating objects via Parcels
     *
     * @param parcel  Parcel holding object data
     */
    public Statement(Parcel parcel)
    {
        // The length must be three to match the array written in writeToParcel.
        boolean[] booleanArray = new boolean[3];
        parcel.readBooleanArray(booleanArray);

        setViewed(booleanArray[0]);

        if (booleanArray[1])
        {
            date = null;
        }
        else
        {
            setDate(new Date(parcel.readLong()));
        }

        if (booleanArray[2])
        {
            setAmount(null);
        }
        else
        {
            setAmount(new BigDecimal(parcel.readString()));
        }

        setBillNumber(parcel.readString());
        setImagePath(parcel.readString());
        setServiceAreaName(parcel.readString());
        // The int is turned back to text because getEnum takes the same string form the XML uses.
        setAccountType(BillSummary.BillingAccountType.getEnum(Integer.toString(parcel.readInt())));
        setAccountId(parcel.readString());

    }

    /**
     * @param imagePath the imagePath to set
     */
    private void setImagePath(String imagePath)
    {
        this.imagePath = imagePath;
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Getters and Setters">

    /**
     * @param serviceAreaName the serviceAreaName to set
     */
    private void setServiceAreaName(String serviceAreaName)
    {
        this.serviceAreaName = serviceAreaName;
    }

    public BillSummary.BillingAccountType getAccountType()
    {
        return this.accountType;
    }

    /**
     * @param amount the amount to set
     */
    private void setAmount(BigDecimal amount)
    {
        this.amount = amount;
    }

    /**
     * @param date the date to set
     */
    private void setDate(Date date)
    {
        this.date = date;
    }

    // </editor-fold>

    /**
     * @param viewed to set
     */
    public void setViewed(boolean viewed)
    {
        this.viewed = viewed;
    }

    private void setAccountType(BillSummary.BillingAccountType type)
    {
        this.accountType = type;
    }

    /**
     * Sets the bill number.
     *
     * @param billNumber  New value for the billNumber
     */
    private void setBillNumber(String billNumber)
    {
        this.billNumber = billNumber;
    }

    /**
     * @param accountId to be set
     */
    private void setAccountId(String accountId)
    {
        this.accountId = accountId;
    }

    /**
     * @return the account_id
     */
    public String getAccountId()
    {
        return accountId;
    }
}
