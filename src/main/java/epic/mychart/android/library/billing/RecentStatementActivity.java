package epic.mychart.android.library.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Lists recent statement PDFs
 */
public class RecentStatementActivity extends TitledMyChartActivity
{
    // The statements shown in this activity
    ArrayList<Statement> statements;

    /**
     * True if there is a statement that can't be viewed in a PDF, otherwise, this is false.
     */
    boolean hasUnviewableStatements;
    /**
     * Statement IDs of the statements that have been read by the user from this Activity.
     */
    private final Set<String> readStatementIds = new HashSet<>();
    /**
     * Adapter used to provide data for the statementList.
     */
    private StatementAdapter statementAdapter;
    /**
     * Statement that the user has selected
     */
    Statement selectedStatement;
    /**
     * Index of the statement that the user has selected
     */
    int selectedIndex;
    /**
     * True if the content of the activity is loaded, otherwise, this is false.
     */
    private boolean contentLoaded;
    /**
     * True if the ability to view in a PDF is enabled, otherwise, false
     */
    private boolean pdfEnabled;
    /**
     * Account ID of the statements
     */
    String accountId;
    /**
     * Account type of the statements
     */
    BillSummary.BillingAccountType accountType;

    /**
     * This bool is set to true when bill details need to be downloaded from
     * the web.
     */
    private boolean loadFromWeb;

    /**
     * This string is retained when bill details need to be downloaded from
     * the web.
     */
    private String requestAccountId;

    /**
     * This string is retained when bill details need to be downloaded from
     * the web.
     */
    private String requestAccountIdType;

    /**
     * The callback used for loading and processing data
     */
    private BillingRequests.BillDetailCallback loadCallback = new RecentStatementCallback(this);

    /**
     * This activity never reports its data as displayed.
     */
    @Override
    protected boolean isDataDisplayed()
    {
        return false;
    }

    @Override
    protected boolean restoreRetainedData(Object hostState)
    {
        // Always false, so no host state is ever restored. createHostState returns null to match.
        return false;
    }

    @Override
    protected boolean isDataLoaded()
    {
        // Turns true once the statements are shown, either as a list or as a single PDF.
        return this.contentLoaded;
    }

    @Override
    protected void saveState(Bundle savedInstanceState)
    {
    }

    @Override
    protected void restoreData(Bundle savedInstanceState)
    {
    }

    @Override
    protected Object createHostState()
    {
        return null;
    }

    @Override
    protected void initialize()
    {
        // Set the title
        this.setTitle(getString(R.string.wp_billing_recentstatementstitle));

        // Fill in the background color
        findViewById(R.id.RecentStatements_Container).setBackgroundColor(epic.mychart.android.library.utilities.Session.getServerColor9());

        // PDFs are enabled by default. Only PB accounts without the PBSTMTDTL feature lose them.
        // accountType is null at this point on the web-load path, so that path keeps PDFs on.
        this.pdfEnabled = true;

        // Check to see if this patient has access to the PBSTMTDTL feature in MyChart
        if (this.accountType == BillSummary.BillingAccountType.PB && !epic.mychart.android.library.utilities.Session.patientHasFeature("PBSTMTDTL", epic.mychart.android.library.utilities.Session.getPatient()))
        {
            this.pdfEnabled = false;
        }

    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.wp_bil_recent_statements;
    }

    // <editor-fold defaultstate="collapsed" desc="Network Methods">

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final Bundle extras = getIntent().getExtras();

        if (extras != null)
        {
            // Chooses the source: true means only account IDs were passed and the statements must
            // be fetched; false means the statements came in the intent.
            this.loadFromWeb = extras.getBoolean("ShouldLoadStatementsFromWeb", false);

            if (this.loadFromWeb)
            {
                this.requestAccountId = extras.getString("AccountID");
                this.requestAccountIdType = extras.getString("AccountIdType");
            }
            else
            {
                // We already have the statements so there's no need to download.

                this.statements = extras.getParcelableArrayList("Statements");
                this.hasUnviewableStatements = extras.getBoolean("HasUnviewableStatements");
                if (this.statements != null && this.statements.size() > 0)
                {
                    // The account ID and type are taken from the first statement, on the
                    // assumption that the whole list shares one account.
                    this.accountId = this.statements.get(0).getAccountId();
                    this.accountType = this.statements.get(0).getAccountType();
                }
            }
        }
    }

    @Override
    protected void displayData()
    {
        // Throws if statements is still null, as on the web path before the fetch returns.
        if (this.statements.size() > 0 && this.statementAdapter != null)
        {
            this.statementAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void loadData()
    {
        if (this.loadFromWeb)
        {
            // Load the Statements from web since accountID was only passed into this activity and not the list of statements.
            BillingRequests.fetchBillDetailsEncrypted(this.loadCallback, true, "000", 0, this.requestAccountId, this.requestAccountIdType);
        }
        else
        {
            // Missing account info shows an error and returns, so showStatements does not run
            // afterwards.
            if (this.accountId == null || this.accountType == null)
            {
                showErrorResult(null, true);
                return;
            }

            // The statements were already passed in to the activity.
            showStatements();
        }
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Completing the Activity">

    /**
     * Finishes the activity and returns the read statement IDs to the caller
     */
    @Override
    public void finish()
    {
        Intent intent = getIntent();

        // Returns the IDs of the bills viewed here in the "readIDs" extra, even when the set is
        // empty.
        String[] stringSet = new String[readStatementIds.size()];
        intent.putExtra("readIDs", readStatementIds.toArray(stringSet));

        // Reuses the launching intent as the result, so its original extras go back along with
        // "readIDs".
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * Handles the result of a started activity.
     *
     * @param requestCode    The integer request code originally supplied to startActivityForResult(),
     *                       allowing you to identify who this result came from.
     * @param resultCode     The integer result code returned by the child activity through its setResult().
     * @param intent  An Intent, which can return result data to the caller (various data can be attached to Intent "extras").
     */
    @Override
    protected void handleActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // Request code 1 matches openStatementPdf, and result code 1 means the PDF was shown.
        super.handleActivityResult(requestCode, resultCode, intent);

        // Request code for the statement PDF
        if (requestCode == 1)
        {
            // PDF returned data
            if (resultCode == 1)
            {
                markStatementViewed();
            }
            else
            {
                // This statement wasn't able to be viewed.
                finishIfSingleStatement();
            }
        }
    }

    //</editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Utility Methods">

    /**
     * Closes itself if there is only one viewable statement
     */
    private void finishIfSingleStatement()
    {
        // Nothing else to show when the only statement is a PDF
        if (this.statements != null && this.statements.size() == 1 && !this.hasUnviewableStatements)
        {
            finish();
        }
    }

    final void showStatements()
    {
        // If there is only one bill (and it's in PDF), just go to it
        if (this.statements.size() == 1 && !this.hasUnviewableStatements && this.pdfEnabled)
        {
            this.selectedIndex = 0;
            this.selectedStatement = this.statements.get(this.selectedIndex);
        }
        else
        {
            // pdfEnabled is passed to the adapter so rows can show or hide PDF access.
            setupStatementList(this.pdfEnabled);
        }

        // Display a message letting the user know this activity contains statements that can't be viewed in the activity
        if (this.hasUnviewableStatements)
        {
            TextView NonPdfAvailable = (TextView)findViewById(R.id.RecentStatements_NonPDFAvailable);

            NonPdfAvailable.setVisibility(View.VISIBLE);
            NonPdfAvailable.setText(R.string.wp_billing_morewebstatements);
        }

        // Requires exactly one statement, so the auto-open never runs on an empty list.
        if (this.statements.size() == 1 && !this.hasUnviewableStatements && this.pdfEnabled)
        {
            openStatementPdf(this.selectedStatement);
        }

        this.contentLoaded = true;
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Statement PDF Handling">

    /**
     * If a bill PDF is successfully opened, then this is what marks it as viewed.
     */
    private void markStatementViewed()
    {
        if (this.statements != null)
        {
            // Uses the index saved at selection time. It must still point into the current list.
            this.statements.get(this.selectedIndex).setViewed(true);
            if (this.readStatementIds != null)
            {
                // The bill number is recorded as the statement ID returned to the caller in
                // finish.
                readStatementIds.add(this.statements.get(this.selectedIndex).getBillNumber());
            }
        }
        if (this.statementAdapter != null)
        {
            this.statementAdapter.notifyDataSetChanged();
        }

        // After viewing the only statement, the activity closes and returns the read IDs.
        finishIfSingleStatement();
    }

    private void setupStatementList(boolean pdfEnabled)
    {
        this.statementAdapter = new StatementAdapter(this, R.layout.wp_bil_recent_statement_list_item, this.statements, pdfEnabled);

        // The view ID string is spelled "Statments" here and must match the layout as written.
        final ListView statementList = (ListView)findViewById(R.id.RecentStatments_HeaderList);

        statementList.setAdapter(this.statementAdapter);

        statementList.setOnItemClickListener(new StatementItemClickListener(this));

        this.contentLoaded = true;
    }

    /**
     * Start new activity displaying the PDF of this statement.
     *
     * @param selectedStatement  The statement corresponding to the user's selection.
     */
    void openStatementPdf(Statement selectedStatement)
    {
        // Request code 1 is the value handleActivityResult checks for.
        startActivityForResult(BillingStatementPdfActivity.createIntent(this, selectedStatement), 1);
    }

    /**
     * Creates an intent that will prompt the activity to use a web statements request.
     *
     * @param context  Activity used to create the intent
     * @param accountId  The account ID of the statements that will shown in the activity.
     * @param accountIdType  The account ID type of the statements that will be shown in the activity.
     *
     * @return  Intent that can be used to launch this activity.
     */
    public static Intent createWebIntent(Context context, String accountId, String accountIdType)
    {
        Intent intent = new Intent(context, RecentStatementActivity.class);
        // The flag is set to true so onCreate reads the account ID and type instead of a statement
        // list.
        intent.putExtra("ShouldLoadStatementsFromWeb",  true);
        intent.putExtra("AccountID", accountId);
        intent.putExtra("AccountIdType", accountIdType);
        return intent;
    }

    /**
     * Creates an intent that will prompt the activity to use a statements list.
     *
     * @param context  Activity used to create the intent
     * @param statements  List of statements to be displayed.
     * @param hasUnviewableStatements  True if this Activity has statements that can't be viewed in this activity, otherwise, false.
     *
     * @return  Intent that can be used to launch this activity.
     */
    public static Intent createIntent(Context context, ArrayList<Statement> statements, boolean hasUnviewableStatements)
    {
        Intent intent = new Intent(context, RecentStatementActivity.class);
        // The flag is set to false so onCreate reads the "Statements" and
        // "HasUnviewableStatements" extras.
        intent.putExtra("ShouldLoadStatementsFromWeb",  false);
        intent.putExtra("Statements", statements);
        intent.putExtra("HasUnviewableStatements", hasUnviewableStatements);
        return intent;
    }

    // </editor-fold>

}
