package epic.mychart.android.library.billing;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 *  A class representing a summary of a bill.
 */
public class BillSummary extends PaymentAmounts implements IParcelable
{
    //region Fields
    private Account account;
    private Statement statement;
    private BillingAccountType billingAccountType;
    private boolean hasNewInfo;
    private boolean acceptPayment;
    private RecentPayment recentPayment;
    //endregion

    //region Constructors
    /**
     * Creates a BillSummary class.
     */
    public BillSummary()
    {
    }
    //endregion

    //region Parsing, Getters and Setters
    @Override
    public void parse(XmlPullParser parser, String name) throws XmlPullParserException, IOException
    {
        // Reads child elements until the closing tag of the element named by name; only start tags
        // are acted on.
        for (int event = parser.next(); XmlUtils.isWithinElement(parser, event, name); event = parser.next())
        {
            if (event == XmlPullParser.START_TAG)
            {
                // Tags are matched case-insensitively by lowering them with a fixed locale, so the
                // switch cases must stay lowercase.
                String tag = XmlUtils.getLocalName(parser).toLowerCase(Locale.US);
                switch (tag)
                {
                    case "outstandingbalance":
                        try
                        {
                            // An unparseable value throws before setAmount runs, so any earlier
                            // amount is kept.
                            setAmount(new BigDecimal(parser.nextText()));
                        }
                        catch (final NumberFormatException e)
                        {
                            // Leave the amount unchanged if it can't be parsed.
                        }
                        break;
                    case "acceptpayment":
                        setAcceptPayment(Boolean.valueOf(parser.nextText()));
                        break;
                    case "amountdue":
                        try
                        {
                            setOverrideAmount(new BigDecimal(parser.nextText()));
                        }
                        catch (NumberFormatException e1)
                        {
                            // Leave the override amount unchanged if it can't be parsed.
                        }
                        break;
                    case "paymentplan":
                        PaymentPlan plan = new PaymentPlan();
                        plan.parse(parser, "PaymentPlan");
                        // A plan with no next due date is parsed to move the parser past it, then
                        // dropped, leaving any earlier plan in place.
                        if (plan.getNextPaymentDueDate() != null)
                            this.setPaymentPlan(plan);
                        break;
                    case "account":
                        Account account = new Account();
                        account.parse(parser, "Account");
                        this.setAccount(account);
                        break;
                    case "recentstatement":
                        Statement statement = new Statement();
                        statement.parse(parser, "RecentStatement");
                        // A statement with no date is dropped the same way, so getStatement can
                        // return null even when the tag was present.
                        if(statement.getDate() != null)
                            this.setStatement(statement);
                        break;
                    case "recentpayment":
                        RecentPayment recentPayment = new RecentPayment();
                        recentPayment.parse(parser, "RecentPayment");
                        this.setRecentPayment(recentPayment);
                        break;
                    case "hasnewinfo":
                        setHasNewInfo(Boolean.valueOf(parser.nextText()));
                        break;
                    case "billingaccounttype":
                        // Unknown codes give null from getEnum, which leaves the account type
                        // null.
                        setBillingAccountType(BillingAccountType.getEnum(parser.nextText()));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public void setHasNewInfo(boolean hasNewInfo)
    {
        this.hasNewInfo = hasNewInfo;
    }

    /**
     * Returns the stored flag only while billing is enabled; otherwise this always returns false.
     */
    public boolean canAcceptPayment()
    {
        if (BillingUtils.isBillingEnabled())
            return acceptPayment;
        else
            return false;
    }

    public Account getAccount()
    {
        return account;
    }

    public BillingAccountType getBillingAccountType()
    {
        return billingAccountType;
    }

    public Statement getStatement()
    {
        return statement;
    }

    //endregion

    //region Parcelable Methods
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * The write order here must match the read order in BillSummary(Parcel) exactly: flags,
     * amount, type, four parcelables, override amount.
     */
    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        // Booleans are written separately, other elements are saved with a potential flag which signifies that they're null
        boolean[] boolArray = {this.amount == null, this.acceptPayment, this.hasNewInfo};


        out.writeBooleanArray(boolArray);


        // The amount string is written only when it is non-null, matching the flag in slot 0.
        if (this.amount != null)
            out.writeString(this.amount.toString());

        // An empty string stands for a null type; valueOf("") then throws on read and the type is
        // restored as null.
        if (this.billingAccountType != null)
            out.writeString(this.billingAccountType.name());
        else
            out.writeString("");

        out.writeParcelable(this.account, flags);
        out.writeParcelable(this.recentPayment, flags);
        out.writeParcelable(this.paymentPlan, flags);
        out.writeParcelable(this.statement, flags);

        // A null override amount is written as an empty string, which fails BigDecimal parsing on
        // read and leaves it null.
        if (this.overrideAmount != null)
            out.writeString(this.overrideAmount.toString());
        else
            out.writeString("");
    }

    public static final Parcelable.Creator<BillSummary> CREATOR = new BillSummaryCreator();

    /**
     * Restores a billing summary information object in from a parcel.
     * @param in The parcel to read out of.
     */
    public BillSummary(Parcel in)
    {
        // Parse as an array so they can be read out in the same order that they were written
        boolean[] boolArray = new boolean[3];
        // The array length must be 3 to match what writeToParcel wrote.
        in.readBooleanArray(boolArray);

        // The flag indicates if their value is null, use that to avoid NullPointerExceptions
        if (boolArray[0])
            this.setAmount(null);
        else
            this.setAmount(new BigDecimal(in.readString()));

        this.setAcceptPayment(boolArray[1]);
        this.setHasNewInfo(boolArray[2]);

        try
        {
            // Uses the enum name written by writeToParcel, not the numeric code that getEnum reads
            // from XML.
            this.setBillingAccountType(BillingAccountType.valueOf(in.readString()));
        }
        catch (IllegalArgumentException ignore)
        {
            this.billingAccountType = null;
        }

        this.account = in.readParcelable(Account.class.getClassLoader());
        this.recentPayment = in.readParcelable(RecentPayment.class.getClassLoader());
        this.paymentPlan = in.readParcelable(PaymentPlan.class.getClassLoader());
        this.statement = in.readParcelable(Statement.class.getClassLoader());

        try
        {
            // An empty string here means the override amount was null when written.
            this.overrideAmount = new BigDecimal(in.readString());
        }
        catch (NumberFormatException ignore)
        {
        }
    }

    //endregion

    //region Other Methods
    /**
     * Sets the boolean as to whether this billing account supports paying through the app.
     * @param canPay True if the account supports paying in the app.
     */
    public void setAcceptPayment(boolean canPay)
    {
        this.acceptPayment = canPay;
    }

    /**
     * Sets the type of the billing account
     * @param billingAccountType the type of the billing account
     */
    public void setBillingAccountType(BillingAccountType billingAccountType) {
        this.billingAccountType = billingAccountType;
    }

    /**
     * Sets the account to be associated to this bill summary.
     * @param account An {@link epic.mychart.android.library.billing.Account} object.
     */
    public void setAccount(Account account)
    {
        this.account = account;
    }

    /**
     * Sets the most recent payment that has been made on this bill.
     * @param recentPayment A {@link epic.mychart.android.library.billing.RecentPayment} object.
     */
    public void setRecentPayment(RecentPayment recentPayment)
    {
        this.recentPayment = recentPayment;
    }

    /**
     * Sets the most recent statement sent out for this bill.
     * @param statement A {@link epic.mychart.android.library.billing.Statement} object.
     */
    public void setStatement(Statement statement)
    {
        this.statement = statement;
    }
    //endregion

    //region Types
    /**
     * An enum that represents the types of billing accounts.
     */
    public enum BillingAccountType{
        PB(0),
        HB(1),
        SBO(2);

        int value;

        /**
         * The value is the numeric code used in the XML feed; getEnum maps it back.
         */
        BillingAccountType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * Given a string, get the enum value.
         *
         * @param s The string that represents the enum, the same returned by {@link #getValue()}.
         * @return The enum representation given in that string.
         */
        public static BillingAccountType getEnum(String s)
        {
            // Matching is on the numeric text, for example "1" gives HB; any other text, including
            // names like "HB", gives null. A null argument throws in the string switch.
            switch (s)
            {
                case "0" :
                    return PB;
                case "1" :
                    return HB;
                case "2" :
                    return SBO;
                default :
                    return null;
            }
        }
    }
    //endregion

}
