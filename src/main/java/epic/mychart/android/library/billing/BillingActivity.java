package epic.mychart.android.library.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.BrandedViewUtil;
import epic.mychart.android.library.utilities.ServiceRequest;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.webapp.WebAppHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

/**
 * Logic for displaying a list of bills and statements for this patient.
 */
public class BillingActivity extends TitledMyChartActivity implements AdapterView.OnItemClickListener
{
    //region Members
    private ListView listView;
    private LinearLayout paperlessSignupLayout;
    private BillSummaryListAdapter adapter;
    private View loadingContainer;
    private boolean adapterLoaded;
    private boolean summaryReceived;
    boolean refreshRequested;
    /**
     * Starts empty so getBills is null rather than the field being null before the first response.
     */
    BillingAccountsSummary accountsSummary = new BillingAccountsSummary();

    /**
     * Billing security points checked by createIntent to decide whether this screen may open.
     */
    static final Set<String> securityPoints = Collections.unmodifiableSet(SpringboardFeature.BILLING_ACCOUNTS_LIST.getSecurityPointStrings());
    //endregion

    //region Lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void saveState(Bundle outState) {
        // There is no state to save.
    }

    @Override
    protected void restoreData(Bundle savedState) {
        // There is no state to restore.
    }


    @Override
    protected void initialize()
    {
        // The loading view is inflated into the root layout and shown until displayData hides
        // it.
        loadingContainer = getLayoutInflater().inflate(R.layout.wp_loading_dialog, (ViewGroup)findViewById(R.id.BillingAccount_Root))
                .findViewById(R.id.Loading_Container);

        setTitle(SpringboardFeature.BILLING_ACCOUNTS_LIST.getName(this));

        findViewById(R.id.BillingAccount_Root).setBackgroundColor(Session.getServerColor9());

        // Paperless signup
        this.paperlessSignupLayout = (LinearLayout)findViewById(R.id.BillingAccounts_PaperlessSignup);

        // The list of accounts.
        this.listView = (ListView) this.findViewById(R.id.BillingAccounts_AccountsHeaderList);
        this.listView.setOnItemClickListener(this);
        this.listView.setItemsCanFocus(true);
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id)
    {
        this.openAccountAt(position);
    }

    public void startBillPaymentActivity(final View view)
    {
        BrandedViewUtil.playPulseAnimation(view);

        // Get the selected balance
        BillSummary balance = (BillSummary) view.getTag();

        // Launch the payment page
        Intent billPaymentIntent;
        // The web payment page is used only when both the external billing feature and
        // mobile-optimised web are on; request code 2 is handled in handleActivityResult either
        // way.
        if (Session.hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags.EXTERNALBILLINGPAGE) && WebAppHelper.isMobileOptimizedWeb())
        {
            billPaymentIntent = WebBillPaymentActivity.createBillPaymentIntent(this, balance);
            startActivityForResult(billPaymentIntent, 2);
        }
        else
        {
           billPaymentIntent = new Intent(this, BillPaymentActivity.class);
            billPaymentIntent.putExtra("PaymentContext", BillingUtils.PaymentType.BILL_PAYMENT.ordinal());
            billPaymentIntent.putExtra("SelectBill", balance);
            startActivityForResult(billPaymentIntent, 2);
        }
    }

    @Override
    protected void displayData()
    {
        loadingContainer.setVisibility(View.GONE);

        // Null bills means no response has been parsed yet; nothing is shown in that case.
        if (this.accountsSummary.getBills() != null)
        {
            final ArrayList<BillSummary> bills = accountsSummary.getBills().getItems();

            if (bills != null && bills.size() > 0)
            {
                // if there is exactly one bill that qualifies and the account details are enabled, they should be sent directly to the account details page.
                boolean accountDetailsEnabled = false;

                // Skipping the list applies only to a single bill whose account type has its
                // details feature on.
                if (bills.size() == 1)
                {
                    // A null account type on the only bill throws here, since switching on a null
                    // enum throws.
                    switch (bills.get(0).getBillingAccountType())
                    {
                        case PB:
                            accountDetailsEnabled = Session.patientHasFeature("ACCOUNTDETAILS", Session.getPatient());
                            break;
                        case HB:
                            accountDetailsEnabled = Session.patientHasFeature("HBACCOUNTDETAILS", Session.getPatient());
                            break;
                        case SBO:
                            accountDetailsEnabled = Session.patientHasFeature("SBOACCOUNTDETAILS", Session.getPatient());
                            break;
                        default:
                            break;
                    }
                }

                if(accountDetailsEnabled)
                {
                    this.openBillingDetails(bills.get(0));
                    // Zero transition animations so moving straight to details looks like one
                    // screen; finish removes this list from the back stack.
                    this.overridePendingTransition(0, 0);
                    this.finish();
                }
                else
                {
                    adapter = new BillSummaryListAdapter(this, bills);
                    listView.setAdapter(adapter);
                    this.updatePaperlessSignup(accountsSummary.getPaperlessStatus());
                    // Marks that the list is shown; isDataDisplayed reports it.
                    adapterLoaded = true;
                }
            }
            else
            {
                this.findViewById(R.id.BillingAccounts_Empty).setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void loadData()
    {
        ServiceRequest accountListRequest = new ServiceRequest<BillingAccountsSummary>(this, new BillingActivityCallback(this));
        accountListRequest.setShowProgress(false);
        accountListRequest.setServiceType(ServiceRequest.ServiceType.MyChart_2012_Service);
        // Results arrive through BillingActivityCallback; setupFooter also calls this to reload
        // after a payment or read statement.
        accountListRequest.requestObject("billing/billsandstatements", null, BillingAccountsSummary.class, "BillsAndStatementsSummary", -1);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.wp_bil_accounts;
    }

    @Override
    protected boolean isDataLoaded()
    {
        // Counts as loaded once a summary has arrived or a refresh has been asked for.
        return summaryReceived || refreshRequested;
    }

    @Override
    protected boolean restoreRetainedData( Object callbackData ) {
        if (callbackData != null)
        {
            // Any non-null callback data is taken as the summary; a different type throws a
            // ClassCastException.
            this.accountsSummary = (BillingAccountsSummary) callbackData;
            this.summaryReceived = true;
        }
        return summaryReceived;
    }

    @Override
    protected Object createHostState() {
        return this.accountsSummary;
    }

    @Override
    protected boolean isDataDisplayed()
    {
        return adapterLoaded;
    }
    //endregion

    //region Activity Result
    @Override
    protected void handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 1) // Details view
        {
            if (data != null)
            {
                final Bundle extras = data.getExtras();

                if (extras != null)
                {
                    // A payment or a read statement reloads the whole list; otherwise only the
                    // paperless status is refreshed.
                    if (extras.getBoolean("AccountPaymentMade") || (extras.getBoolean("StatementRead")))
                    {
                        //If the patient made a payment or read a statement, refresh the page.
                        setupFooter();
                    }
                    else
                    {
                        //If the paperless status was changed update it.
                        updatePaperlessStatus(extras);
                    }
                }
            }
        }
        else if (requestCode == 2) // Payment Activity
        {
            // 101 is the result code that marks a finished payment.
            if (resultCode == 101 && data != null)
            {
                final Bundle extras = data.getExtras();

                if (extras != null && extras.getBoolean("AccountPaymentMade"))
                {
                    setupFooter();
                }
            }
        }
        else if (requestCode == 3) // Paperless Summary Activity
        {
            if (data != null)
            {
                final Bundle extras = data.getExtras();

                // 100 is the result code that marks a paperless change.
                if (resultCode == 100 && extras != null && extras.getBoolean("PaperlessUpdateSuccess"))
                    updatePaperlessStatus(extras);
            }
        }
    }
    //endregion

    //region Other Methods
    private void openAccountAt(int position)
    {
        // go to the details view for the billing account item.
        this.openBillingDetails(this.adapter.getItem(position));
    }

    private void openBillingDetails(BillSummary account)
    {
        // Move to the billing account details activity.
        Intent billingDetailsActivityIntent = new Intent(this, BillingDetailsActivity.class);
        billingDetailsActivityIntent.putExtra("SelectBill", account);
        // Throws if the paperless status is null.
        billingDetailsActivityIntent.putExtra("PaperlessStatus", accountsSummary.getPaperlessStatus().getID());
        billingDetailsActivityIntent.putExtra("PaperlessAllowCancel", accountsSummary.isAllowCancelPaperless());
        this.startActivityForResult(billingDetailsActivityIntent, 1);
    }

    private void updatePaperlessStatus(Bundle paperlessExtras)
    {
        // Any exception while reading the new status is ignored, so the old status and view stay
        // as they are.
        try{
            SignUpStatus newStatus = SignUpStatus.getEnum(paperlessExtras.getString("PaperlessStatus"));

            // The view is rebuilt only when the status actually changes.
            if (newStatus != this.accountsSummary.getPaperlessStatus())
            {
                this.accountsSummary.setPaperlessStatus(newStatus);
                this.updatePaperlessSignup(newStatus);
            }
        }
        catch(Exception e){}

    }

    /**
     * Needs an adapter; if the list was never built, clear throws.
     */
    public void setupFooter()
    {
        //Show a loading bar.
        loadingContainer.setVisibility(View.VISIBLE);
        //Clear the array.
        this.adapter.clear();
        // Empty the list before reloading so stale bills do not show while the request runs.
        this.adapter.notifyDataSetChanged();
        //Call loadData to refresh the page.
        this.loadData();
    }

    private void updatePaperlessSignup(SignUpStatus status)
    {
        // Hidden first so any status other than Declined or NoResponse leaves it hidden.
        this.paperlessSignupLayout.setVisibility(View.GONE);

        // If we don't know if they want paperless, or if they've definitely declined, show the view.
        if (status == SignUpStatus.Declined || status == SignUpStatus.NoResponse)
        {
            //----Setup the Paperless tappable button
            this.paperlessSignupLayout.setVisibility(View.VISIBLE);

            this.paperlessSignupLayout.setOnClickListener(new PaperlessSignupClickListener(this));
        }
    }

    //endregion

    // Returns an intent for this activity, or null if the patient lacks the billing security points
    static Intent createIntent( Context context, int patientIndex ) {
        // Null tells callers the patient at patientIndex lacks every billing security point.
        if ( !Session.anyPatientAtHasFeature( securityPoints, patientIndex ))
            return null;
        
        return new Intent( context, BillingActivity.class );
    }
}
