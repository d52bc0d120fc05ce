package epic.mychart.android.library.billing;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.customobjects.ParcelableObjectList;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Represents a patient's bills and statements.
 */
public class BillingAccountsSummary implements IParcelable
{
    //region Members
    private SignUpStatus paperlessStatus;
    private boolean allowCancelPaperless;
    private ParcelableObjectList<BillSummary> bills;
    private ParcelableObjectList<Statement> pastStatements;
    //endregion

    //region Constructors and Parsing
    /**
     * Constructs an empty {@link BillingAccountsSummary} object.
     */
    public BillingAccountsSummary() {}

    @Override
    public void parse(XmlPullParser parser, String name) throws XmlPullParserException, IOException
    {
        String tagName;

        // Only start tags inside the named element are handled; other tags are ignored by the
        // switch.
        for (int event = parser.next(); XmlUtils.isWithinElement(parser, event, name); event = parser.next())
        {
            if (event != XmlPullParser.START_TAG)
                continue;

            // Lowercased with a fixed locale so the lowercase cases match whatever case the XML
            // uses.
            tagName = XmlUtils.getLocalName(parser).toLowerCase(Locale.US);
            switch (tagName)
            {
                case "paperlessstatus":
                    // An unrecognised status from getEnum leaves paperlessStatus as whatever
                    // getEnum returns for it.
                    setPaperlessStatus(SignUpStatus.getEnum(parser.nextText()));
                    break;
                case "allowcancelpaperless":
                    setAllowCancelPaperless(Boolean.valueOf(parser.nextText()));
                    break;
                case "bills":
                    setBills(XmlUtils.parseParcelableList(parser, "BillSummary", "Bills", BillSummary.class));
                    break;
                case "paststatements":
                    setPastStatements(XmlUtils.parseParcelableList(parser, "Statement", "PastStatements", Statement.class));
                    break;
            }
        }
    }
    //endregion

    //region Parcelable Methods
    @Override
    public int describeContents()
    {
        return 0;
    }


    /**
     * Write order must match BillingAccountsSummary(Parcel): flags, status, then bills and past
     * statements only when non-null.
     */
    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        // Two booleans for if bills and past statements are null
        boolean[] boolArray = {this.allowCancelPaperless, this.bills == null, this.pastStatements == null};
        out.writeBooleanArray(boolArray);

        // An empty string stands for a null status on read.
        if (this.paperlessStatus != null)
            out.writeString(this.paperlessStatus.name());
        else
            out.writeString("");

        if (this.bills != null)
            out.writeBundle(this.getBills().toBundle());
        if (this.pastStatements != null)
            out.writeBundle(this.getPastStatements().toBundle());
    }


    public static final Parcelable.Creator<BillingAccountsSummary> CREATOR = new BillingAccountsSummaryCreator();

    /**
     * Restore a bill information object from a parcel.
     *
     * @param in The parcel to read out of.
     */
    public BillingAccountsSummary(Parcel in)
    {
        // Length must be 3 to match the array written in writeToParcel.
        boolean[] boolArray = new boolean[3];
        in.readBooleanArray(boolArray);

        this.setAllowCancelPaperless(boolArray[0]);

        try
        {
            // Reads the enum name written by writeToParcel, which getEnum must accept.
            this.paperlessStatus = SignUpStatus.getEnum(in.readString());
        }
        catch (IllegalArgumentException ignore)
        {
            this.paperlessStatus = null;
        }

        // ParcelableObjectList is restored from a Bundle.
        if (!boolArray[1])
            this.setBills(new ParcelableObjectList<BillSummary>((in.readBundle(BillingAccountsSummary.class.getClassLoader()))));
        // Bundles are read in the same order they were written: bills first, then past statements.
        if (!boolArray[2])
            this.setPastStatements(new ParcelableObjectList<Statement>((in.readBundle(BillingAccountsSummary.class.getClassLoader()))));

    }
    //endregion

    //region Getters and Setters
    /**
     * Sets the past statements for the {@link BillingAccountsSummary}.
     *
     * @param statements a {@link ParcelableObjectList} containing a list of {@link Statement}
     */
    public void setPastStatements(ParcelableObjectList<Statement> statements)
    {
        this.pastStatements = statements;
    }

    /**
     * Sets the paperless status for the {@link BillingAccountsSummary}.
     *
     * @param status a {@link SignUpStatus} containing the status of the user.
     */
    public void setPaperlessStatus(SignUpStatus status)
    {
        this.paperlessStatus = status;
    }

    /**
     * Sets whether the patient can cancel paperless for the {@link BillingAccountsSummary}.
     *
     * @param allowCancelPaperless a boolean representing whether or not the user is allowed to cancel paperless.
     */
    public void setAllowCancelPaperless(boolean allowCancelPaperless)
    {
        this.allowCancelPaperless = allowCancelPaperless;
    }

    /**
     * Gets the patient's bill summaries.
     *
     * @return A {@link ParcelableObjectList} of {@link BillSummary} objects.
     */
    public ParcelableObjectList<BillSummary> getBills()
    {
        return bills;
    }

    /**
     * Sets the patient's bill summaries.
     *
     * @param bills A {@link ParcelableObjectList} of {@link BillSummary} objects.
     */
    public void setBills(ParcelableObjectList<BillSummary> bills)
    {
        this.bills = bills;
    }

    /**
     * Returns the user's paperless signup status.
     * @return A {@link epic.mychart.android.library.billing.SignUpStatus}.
     */
    public SignUpStatus getPaperlessStatus()
    {
        return paperlessStatus;
    }

    /**
     * Returns the user's past statements.
     * @return A {@link ParcelableObjectList} of {@link epic.mychart.android.library.billing.Statement} objects.
     */
    public ParcelableObjectList<Statement> getPastStatements()
    {
        return pastStatements;
    }

    /**
     * Gets the {@code allowCancelPaperless} boolean.
     *
     * @return {@code true} if the patient can cancel paperless.
     */
    public boolean isAllowCancelPaperless()
    {
        return allowCancelPaperless;
    }

    //endregion
}
