package epic.mychart.android.library.billing;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Semaphore;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Contains information about a payment plan
 */
public class PaymentPlan implements IParcelable
{
    private boolean overdue;
    private Date nextPaymentDueDate;
    private BigDecimal amountDue;
    private BigDecimal totalDue;
    private BigDecimal overdueAmount;
    private int duration;

    // Serializes the parsing of the next payment due date
    private static Semaphore parseLock = new Semaphore(1);

    /**
     * Instantiates a new {@link PaymentPlan} object
     */
    public PaymentPlan()
    {
    }

    /**
     * Reads child elements until the named element closes. Tag names are matched
     * case-insensitively using lowercase in Locale.US.
     */
    @Override
    public void parse(XmlPullParser xpp, String elementName) throws XmlPullParserException, IOException
    {
        int eventType = xpp.next();
        while (XmlUtils.isWithinElement(xpp, eventType, elementName))
        {

            if (eventType == XmlPullParser.START_TAG)
            {
                String tagName = XmlUtils.getLocalName(xpp).toLowerCase(Locale.US);
                switch (tagName)
                {
                    case "amountdue":
                        try
                        {
                            setAmountDue(new BigDecimal(xpp.nextText()));
                        } catch (NumberFormatException e)
                        {
                        }
                        break;
                    case "totaldue":
                        try
                        {
                            setTotalDue(new BigDecimal(xpp.nextText()));
                        } catch (NumberFormatException e)
                        {
                        }
                        break;
                    case "overdueamount":
                        try
                        {
                            setOverdueAmount(new BigDecimal(xpp.nextText()));
                        } catch (NumberFormatException e)
                        {
                        }
                        break;
                    case "nextpaymentduedate":
                        // The lock is released even if parseServerDate or nextText throws.
                        parseLock.acquireUninterruptibly();
                        try
                        {
                            setNextPaymentDueDate(MyChartDateUtil.parseServerDate(xpp.nextText()));
                        } finally
                        {
                            parseLock.release();
                        }
                        break;
                    case "duration":
                        try
                        {
                            setDuration(Integer.parseInt(xpp.nextText()));
                        }
                        catch (NumberFormatException e)
                        {
                        }
                        break;
                    case "isoverdue":
                        // Any text other than "true", in any case, gives false.
                        setOverdue(Boolean.valueOf(xpp.nextText()));
                        break;
                }
            }

            eventType = xpp.next();
        }
    }

    /**
     * @return the nextPaymentDueDate
     */
    public Date getNextPaymentDueDate()
    {
        return nextPaymentDueDate;
    }

    /**
     * Checks to see if there is an amount due for the payment plan
     *
     * @return {@code true} if there is an amount due for this payment plan or {@code false} otherwise
     */
    public boolean hasAmountDue()
    {
        BigDecimal zero = BigDecimal.ZERO;
        BigDecimal currentAmountDue = getAmountDue();
        if (currentAmountDue == null)
        {
            return false;
        }

        return getAmountDue().compareTo(zero) > 0;
    }

    /**
     * @return if the payment plan is in arrears
     */
    public boolean isOverdue()
    {
        return overdue;
    }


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
        boolean overdue = isOverdue();
        boolean duedateNull = (nextPaymentDueDate == null);
        boolean amountdueNull = (amountDue == null);
        boolean totalDueNull = (totalDue == null);
        boolean overdueAmountNull = (overdueAmount == null);

        boolean[] arrBool = new boolean[] {overdue, duedateNull, amountdueNull, totalDueNull, overdueAmountNull};
        dest.writeBooleanArray(arrBool);

        if (getNextPaymentDueDate() != null)
        {
            dest.writeLong(getNextPaymentDueDate().getTime());
        }

        if (amountDue != null)
        {
            dest.writeString(amountDue.toString());
        }

        if (totalDue != null)
        {
            dest.writeString(totalDue.toString());
        }

        if (overdueAmount != null)
        {
            dest.writeString(overdueAmount.toString());
        }

        dest.writeInt(duration);
    }

    public static final Parcelable.Creator<PaymentPlan> CREATOR =
            new PaymentPlanCreator();

    /**
     * When the object is created by using {@link
     * Parcel#readParcelable(ClassLoader)},
     * this is a constructor used by {@link PaymentPlan#CREATOR}
     * to create an instance of {@link PaymentPlan}
     *
     * @param in A {@link Parcel} with {@link PaymentPlan} object that needs
     *           to be instantiated
     */
    public PaymentPlan(Parcel in)
    {
        // The array size must match the five flags written in writeToParcel.
        boolean[] arrBool = new boolean[5];
        in.readBooleanArray(arrBool);

        setOverdue(arrBool[0]);

        if (arrBool[1])
        {
            nextPaymentDueDate = null;
        } else
        {
            nextPaymentDueDate = new Date(in.readLong());
        }

        if (arrBool[2])
        {
            setAmountDue(null);
        } else
        {
            setAmountDue(new BigDecimal(in.readString()));
        }

        if (arrBool[3])
        {
            setTotalDue(null);
        } else
        {
            setTotalDue(new BigDecimal(in.readString()));
        }

        if (arrBool[4])
        {
            setOverdueAmount(null);
        } else
        {
            setOverdueAmount(new BigDecimal(in.readString()));
        }

        setDuration(in.readInt());
    }

    /**
     * @param overdueAmount the overdueAmount to set
     */
    public void setOverdueAmount(BigDecimal overdueAmount)
    {
        this.overdueAmount = overdueAmount;
    }

    /**
     * @param totalDue the totalDue to set
     */
    public void setTotalDue(BigDecimal totalDue)
    {
        this.totalDue = totalDue;
    }

    /**
     * @param overdue the overdue to set
     */
    public void setOverdue(boolean overdue)
    {
        this.overdue = overdue;
    }

    /**
     * @return the amountDue
     */
    public BigDecimal getAmountDue()
    {
        return amountDue;
    }

    /**
     * @param amountDue the amountDue to set
     */
    public void setAmountDue(BigDecimal amountDue)
    {
        this.amountDue = amountDue;
    }

    /**
     * @param duration the duration to set
     */
    public void setDuration(int duration)
    {
        this.duration = duration;
    }

    /**
     * @param nextPaymentDueDate the nextPaymentDueDate to set
     */
    public void setNextPaymentDueDate(Date nextPaymentDueDate)
    {
        this.nextPaymentDueDate = nextPaymentDueDate;
    }

}
