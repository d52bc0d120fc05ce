package epic.mychart.android.library.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;

/**
 * The host activity for viewing the billing statement pdf/image.
 */
public class BillingStatementPdfActivity extends TitledMyChartActivity implements BillingStatementPdfFragment.PdfLoadListener
{
	/**
	 * Created once in initialize; the null check stops a second fragment from being added to the
	 * same frame.
	 */
	BillingStatementPdfFragment pdfFragment;
	private Statement statement;
	private BillingRequests.StatementViewedCallback pdfListener = new StatementPdfCallback(this);

	@Override
	protected void onRestore(Bundle bundle) {
		super.onRestore(bundle);

		// Retrieve the statement from the intent extras.
		if (getIntent() != null) {
			// The extra is missing when createIntent got a null statement, and then the fragment
			// receives null.
			statement = getIntent().getParcelableExtra("epic.mychart.android.library.customactivities.WPPdfDisplayActivity#billingStatement");
		}
	}

	@Override
	protected void initialize() {
		// Add the fragment that displays the pdf view
		if (pdfFragment == null) {
			pdfFragment = BillingStatementPdfFragment.newInstance(statement);
			androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.wp_frame, pdfFragment);
			// The statement is already known here, so the fragment can be built before login
			// completes.
			transaction.commit();
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.wp_activity_frame;
	}

	/**
	 * Creates an intent for this activity that will display the given {@link Statement}.
	 *
	 * @param context The context that will launch this activity.
	 * @param statement The Statement that will be displayed via this activity; may be null.
	 * @return An intent for this activity.
	 */
	public static Intent createIntent(Context context, Statement statement)
	{
		Intent intent = new Intent(context, BillingStatementPdfActivity.class);
		// Add the statement to the intent as an extra.
		if (statement != null) {
			// Must use the same key that onRestore reads.
			intent.putExtra("epic.mychart.android.library.customactivities.WPPdfDisplayActivity#billingStatement", statement);
		}
		return intent;
	}

	@Override
	protected void displayData()
	{

	}

	@Override
	protected void loadData()
	{

	}

	@Override
	protected boolean isDataDisplayed()
	{
		return false;
	}

	@Override
	protected void saveState(Bundle stateBundle) { }

	@Override
	protected Object createHostState() { return null; }

	@Override
	protected void restoreData(Bundle retainedData) { }

	@Override
	protected boolean restoreRetainedData(Object hostState) { return false; }

	@Override
	protected boolean isDataLoaded()
	{
		return false;
	}

	/**
	 * The PDF is already showing when this runs; the request only records that the statement was
	 * viewed.
	 */
	private void loadPdf()
	{
		// Mark the statement as viewed
		BillingRequests.updateStatementViewed(statement, pdfListener);
	}

	/**
	 * The fragment calls this once its PDF is loaded, which triggers the viewed update.
	 */
	@Override
	public void onPdfReady()
	{
		loadPdf();
	}
}
