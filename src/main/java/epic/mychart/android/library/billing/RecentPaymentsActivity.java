package epic.mychart.android.library.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;

import java.util.ArrayList;

/**
 * Lists recent payments.
 */
public class RecentPaymentsActivity extends TitledMyChartActivity
{
    /**
     * Filled either from the "PaymentList" intent extra or from the restored host state. It may be
     * null when neither supplies it.
     */
    private ArrayList<RecentPayment> payments;
    private boolean isCreated;
    private boolean isDataReady;
    private boolean isRestored;
    private ListView listView;

    private void setupList()
    {
        // Bind the payments to the list view through an adapter
        RecentPaymentListAdapter adapter = new RecentPaymentListAdapter(this, R.layout.wp_bil_recent_payment_list_item, payments);

        // Runs from initialize, so the layout must already be set. The list starts hidden until
        // displayData shows it.
        listView = (ListView)findViewById(R.id.RecentPayments_HeaderList);

        listView.setAdapter(adapter);
        listView.setVisibility(View.GONE);
    }

    /**
     * Called when the data is present. Tells the activity it is ready to be displayed.
     */
    @Override
    protected void displayData()
    {
        // Assumes setupList has already run. Otherwise listView is null here.
        listView.setVisibility(View.VISIBLE);
        isDataReady = true;
    }

    /**
     * Called when the data is missing
     */
    @Override
    protected void loadData()
    {

    }

    /**
     * @return If the data is displayed
     */
    @Override
    protected boolean isDataDisplayed()
    {
        // Reports the data-ready flag, which only becomes true once the data is displayed.
        return isDataReady;
    }

    /**
     * @param hostState   The state of the host activity
     *
     * @return  Whether the state was restored
     */
    @Override
    protected boolean restoreRetainedData(Object hostState)
    {
        // If the state isn't null, then restore it
        if (hostState != null)
        {
            // Unchecked cast: the host state is whatever createHostState returned, which is the
            // payments list.
            payments = (ArrayList<RecentPayment>)hostState;
            isRestored = true;
        }

        // Stays true after the first restore, even if a later call passes null.
        return isRestored;
    }

    /**
     * @return Whether the data of this action is loaded
     */
    @Override
    protected boolean isDataLoaded()
    {
        // Becomes true only once onRestore has run.
        return isCreated;
    }

    /**
     * Save the activity state
     *
     * @param savedInstanceState  Bundle to store data
     */
    @Override
    protected void saveState(Bundle savedInstanceState)
    {

    }

    /**
     * @param savedInstanceState  Bundle to restore data from
     */
    @Override
    public void onRestore(Bundle savedInstanceState)
    {
        super.onRestore(savedInstanceState);

        // Get the intent extras
        Intent callingIntent = getIntent();
        // Payments from the intent replace any list already restored from host state.
        Bundle extras = callingIntent.getExtras();

        if (extras != null)
        {
            // Get the data to display from the intent
            payments = extras.getParcelableArrayList("PaymentList");
        }

        isCreated = true;
    }

    /**
     * @return the object containing the state of the host activity
     */
    @Override
    protected Object createHostState()
    {
        // Handed back later through restoreRetainedData so the list survives without reparsing.
        return payments;
    }

    /**
     * @param savedInstanceState  Bundle to restore data from
     */
    @Override
    protected void restoreData(Bundle savedInstanceState)
    {

    }

    /**
     * Do any initialization.
     */
    @Override
    protected void initialize()
    {
        // Set the title
        setTitle(getString(R.string.wp_billing_recentpaymentstitle));
        // Fill in the background color
        findViewById(R.id.RecentPayments_Container).setBackgroundColor(epic.mychart.android.library.utilities.Session.getServerColor9());

        // Setup a list
        setupList();
    }

    /**
     * Implemented by subclasses as a convenience method to setup the content view.
     *
     * @return The XML Layout Id that will be used with {@link Activity#setContentView(int)}.
     */
    @Override
    protected int getLayoutResId()
    {
        return R.layout.wp_bil_recent_payments;
    }

    /**
     * @param context Activity used to create the intent.
     * @param payments Payments that will be shown in the activity
     *
     * @return the intent that will open this activity
     */
    public static Intent createIntent(Context context, ArrayList<RecentPayment> payments)
    {
        Intent intent = new Intent(context, RecentPaymentsActivity.class);

        if (payments != null)
        {
            intent.putExtra("PaymentList", payments);
        }
        else
        {
            // Callers must handle a null intent. No activity is built when there is no payment
            // list.
            return null;
        }

        return intent;
    }
}
