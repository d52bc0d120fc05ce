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
 * Class representing a payment.
 */
public class RecentPayment implements IParcelable
{
    // A semaphore that serializes the date parse calls made within this class
    private static Semaphore dateSemaphore = new Semaphore(1);

    private BigDecimal amount;
    private String source;
    private Date date;
    private String description;
    private String reference;

    /**
     * Parses the given XML into this payment
     *
     * @param xpp            The parser containing the XML of the payment being parsed.
     * @param currentElement The current element of the parsing
     */
    @Override
    public void parse(XmlPullParser xpp, String currentElement) throws XmlPullParserException, IOException
    {
        // Reads past the opening tag first, so the loop sees only events inside currentElement and
        // stops at its closing tag.
        int event = xpp.next();
        while (epic.mychart.android.library.utilities.XmlUtils.isWithinElement(xpp, event, currentElement))
        {
            if (event == XmlPullParser.START_TAG)
            {
                // Get the current tag
                String nodeName = epic.mychart.android.library.utilities.XmlUtils.getLocalName(xpp).toLowerCase(Locale.US);
                if (nodeName.equals("amount"))
                {
                    try
                    {
                        // An amount that is not a valid decimal is dropped and leaves the previous
                        // amount, null by default, in place.
                        setAmount(new BigDecimal(xpp.nextText()));
                    }
                    catch (NumberFormatException ignored)
                    {
                    }
                }
                else if (nodeName.equals("date"))
                {
                    // Acquire the semaphore lock, parse the date, and release the lock
                    dateSemaphore.acquireUninterruptibly();
                    // A date that parseServerDate cannot read is stored as whatever it returns. If
                    // nextText or the parse throws, the semaphore is still released so later date
                    // parses in this class do not block.
                    try
                    {
                        Date date = epic.mychart.android.library.utilities.MyChartDateUtil.parseServerDate(xpp.nextText());
                        setDate(date);
                    }
                    finally
                    {
                        dateSemaphore.release();
                    }
                }
                else if (nodeName.equals("source"))
                {
                    String val = xpp.nextText();
                    setSource(val);
                }
                else if (nodeName.equals("description"))
                {
                    setDescription(xpp.nextText());
                }
                else if (nodeName.equals("reference"))
                {
                    setReference(xpp.nextText());
                }
            }

            // Advances after every event, including after nextText, which already leaves the
            // parser on the matching end tag.
            event = xpp.next();
        }
    }

    /**
     * @return the date
     */
    public Date getDate()
    {
        return date;
    }

    /**
     * @param source the source to set
     */
    public void setSource(String source)
    {
        this.source = source;
    }

    /**
     * @return the reference
     */
    public String getReference()
    {
        return reference;
    }

    /**
     * @return the source
     */
    public String getSource()
    {
        return source;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Describes how to write this object to a Parcel
     *
     * @param parcel  Parcel to populate
     * @param flags   Optional flags describing how to write this object to a parcel
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        // The write order must match the Parcel constructor exactly: three strings, a two-item
        // null-flag array, then the date and amount only when present.
        parcel.writeString(getSource());
        parcel.writeString(getDescription());
        parcel.writeString(getReference());

        // Boolean array to hold booleans that are used for determining non-null data
        boolean[] booleanArray = new boolean[]{getDate() == null, getAmount() == null};
        // Each flag is true when the value is null, so a null date or amount writes nothing for
        // that field.
        parcel.writeBooleanArray(booleanArray);

        // Primitive objects
        if (getDate() != null)
            parcel.writeLong(getDate().getTime());
        // The amount travels as its string form so the scale survives. For example "12.50" is read
        // back as 12.50, not 12.5.
        if (getAmount() != null)
            parcel.writeString(getAmount().toString());
    }

    public static final Parcelable.Creator<RecentPayment> CREATOR = new RecentPaymentCreator();

    /**
     * Default constructor.
     */
    public RecentPayment()
    {
    }

    /**
     * Special constructor used for creating objects via Parcels.
     *
     * @param parcel  A Parcel of data
     */
    public RecentPayment(Parcel parcel)
    {
        setSource(parcel.readString());
        setDescription(parcel.readString());
        setReference(parcel.readString());
        // The array length must equal what writeToParcel wrote (two), or readBooleanArray fails.
        boolean[] booleanArray = new boolean[2];
        parcel.readBooleanArray(booleanArray);

        // Reads the date before the amount, the same order writeToParcel writes them.
        if (booleanArray[0])
        {
            date = null;
        }
        else
        {
            date = new Date(parcel.readLong());
        }

        if (booleanArray[1])
        {
            amount = null;
        }
        else
        {
            setAmount(new BigDecimal(parcel.readString()));
        }
    }

    /**
     * @param reference the reference to set
     */
    public void setReference(String reference)
    {
        this.reference = reference;
    }

    /**
     * @return the description
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * @return the amount
     */
    public BigDecimal getAmount()
    {
        return amount;
    }

    /**
     * @param amount the amount to set
     */
    public void setAmount(BigDecimal amount)
    {
        this.amount = amount;
    }

    /**
     * @param date the date to set
     */
    public void setDate(Date date)
    {
        this.date = date;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description)
    {
        this.description = description;
    }
}
