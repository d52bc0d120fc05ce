/*
 * Extends PaymentAmounts with a bill's account demographics, statements, recent payments and two
 * statement flags. An instance is built from an XML element by parse or restored from a Parcel.
 * parse routes each child tag to a field, handing nested elements to the child types' own parse
 * methods or to XmlUtils.parseParcelableList. writeToParcel and the Parcel constructor share a
 * fixed layout that includes the inherited payment plan, amount and override amount, so any change
 * to one must be mirrored in the other.
 */
package epic.mychart.android.library.billing;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.customobjects.ParcelableObjectList;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BillDetail extends PaymentAmounts implements IParcelable {
    private AccountDemographics demographics;
    private ParcelableObjectList<Statement> statements;
    private ParcelableObjectList<RecentPayment> recentPayments;
    private boolean recentStatementsEnabled;
    private boolean unviewableStatementsAvailable;

    public static final Parcelable.Creator<BillDetail> CREATOR = new BillDetailCreator();

    public void setStatements(ParcelableObjectList<Statement> statements) {
        this.statements = statements;
    }

    private void setDemographics(AccountDemographics demographics) {
        this.demographics = demographics;
    }

    private void setRecentPayments(ParcelableObjectList<RecentPayment> recentPayments) {
        this.recentPayments = recentPayments;
    }

    private void setRecentStatementsEnabled(boolean recentStatementsEnabled) {
        this.recentStatementsEnabled = recentStatementsEnabled;
    }

    private void setUnviewableStatementsAvailable(boolean unviewableStatementsAvailable) {
        this.unviewableStatementsAvailable = unviewableStatementsAvailable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The layout is: demographics, payment plan, statements bundle, recent payments bundle, a
        // one-element null flag for amount, the amount text only when non-null, the override
        // amount text, then the two flags. Both lists go through toBundle, so they must be
        // non-null here.
        parcel.writeParcelable(this.demographics, i);
        parcel.writeParcelable(this.paymentPlan, i);
        parcel.writeBundle(this.statements.toBundle());
        parcel.writeBundle(this.recentPayments.toBundle());
        // Null check on amount
        boolean[] booleanList = {this.amount == null};
        // The flag is written even when amount is set, so the reader always consumes one boolean
        // array before deciding whether a string follows.
        parcel.writeBooleanArray(booleanList);
        if (this.amount != null) {
            parcel.writeString(this.amount.toString());
        }
        // A null override is written as an empty string rather than flagged; the reader's
        // BigDecimal parse rejects it and leaves overrideAmount null. Amounts travel as
        // BigDecimal.toString text, so 12.50 keeps its scale and comes back as 12.50.
        parcel.writeString(this.overrideAmount == null ? "" : this.overrideAmount.toString());
        parcel.writeBooleanArray(new boolean[] {this.recentStatementsEnabled, this.unviewableStatementsAvailable});
    }

    public ParcelableObjectList<Statement> getStatements() {
        return statements;
    }

    public ParcelableObjectList<RecentPayment> getRecentPayments() {
        return recentPayments;
    }

    public boolean isRecentStatementsEnabled() {
        return recentStatementsEnabled;
    }

    public boolean hasUnviewableStatementsAvailable() {
        return unviewableStatementsAvailable;
    }

    /**
     * Must read in the same order writeToParcel writes. The class loaders let readParcelable build
     * the nested AccountDemographics and PaymentPlan objects.
     */
    BillDetail(Parcel in) {
        this.demographics = in.readParcelable(AccountDemographics.class.getClassLoader());
        this.paymentPlan = in.readParcelable(PaymentPlan.class.getClassLoader());
        this.setStatements(new ParcelableObjectList<Statement>(in.readBundle()));
        this.setRecentPayments(new ParcelableObjectList<RecentPayment>(in.readBundle()));
        // Parse amount for null values
        boolean[] nullList = new boolean[1];
        in.readBooleanArray(nullList);
        // True means amount was null and no amount string follows.
        if (nullList[0]) {
            this.setAmount(null);
        }
        else {
            this.setAmount(new BigDecimal(in.readString()));
        }
        // The override string is always present in the parcel, so reading it here keeps the stream
        // aligned for the boolean flags that follow, whether or not the string parses.
        try {
            this.overrideAmount = new BigDecimal(in.readString());
        }
        catch (NumberFormatException e) {
            // An empty or invalid value leaves the override amount unset
        }
        // Index 0 is recentStatementsEnabled and index 1 is unviewableStatementsAvailable,
        // matching the written array.
        boolean[] flags = new boolean[2];
        in.readBooleanArray(flags);
        this.recentStatementsEnabled = flags[0];
        this.unviewableStatementsAvailable = flags[1];
    }

    public BillDetail() {}

    @Override
    public void parse(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        // Walks child events until endTag closes, matching lowercased local names, so tag case
        // does not matter. AmountDue sets the inherited override amount and OutstandingBalance
        // sets the amount. Text that BigDecimal rejects, such as 12,50, leaves the field as it
        // was, and unknown tags are ignored.
        for (int event = parser.next(); XmlUtils.isWithinElement(parser, event, endTag);
             event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                switch (XmlUtils.getLocalName(parser).toLowerCase(Locale.US)) {
                    case "accountdemographics" :
                        AccountDemographics demographics = new AccountDemographics();
                        demographics.parse(parser, "AccountDemographics");
                        this.setDemographics(demographics);
                        break;

                    case "amountdue" :
                        try {
                            this.setOverrideAmount(new BigDecimal(parser.nextText()));
                        }
                        catch (NumberFormatException e) {
                            // An invalid value leaves the amount unset
                        }
                        break;

                    case "outstandingbalance" :
                        try {
                            this.setAmount(new BigDecimal(parser.nextText()));
                        }
                        catch (NumberFormatException e) {
                            // An invalid value leaves the amount unset
                        }
                        break;

                    case "recentpayments" :
                        // Each list parse is given the item tag name and the enclosing tag name.
                        this.setRecentPayments(XmlUtils.parseParcelableList(parser, "RecentPayment",
                                "RecentPayments", RecentPayment.class));
                        break;

                    case "statements" :
                        this.setStatements(XmlUtils.parseParcelableList(parser, "Statement", "Statements",
                                Statement.class));
                        break;

                    case "recentstatementsenabled":
                        // Boolean.valueOf gives true only for the text true in any letter case;
                        // any other text, including 1, gives false.
                        this.setRecentStatementsEnabled(Boolean.valueOf(parser.nextText()));
                        break;

                    case "unviewablestatementsavailable":
                        this.setUnviewableStatementsAvailable(Boolean.valueOf(parser.nextText()));
                        break;

                    case "paymentplan" :
                        PaymentPlan plan = new PaymentPlan();
                        plan.parse(parser, "PaymentPlan");
                        this.setPaymentPlan(plan);
                        break;

                    default:
                        break;
                }
            }
        }
    }
}
