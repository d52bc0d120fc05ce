/*
 * Shows the details screen for one billing account and sends the user on to payment, statements,
 * recent payments and paperless sign-up. onRestore reads the selected bill, its account and the
 * paperless extras, along with colors and icon size. initialize shows a loading overlay and
 * loadData asks BillingRequests for the bill detail through resultListener. displayData hides the
 * overlay and binds the header and four cards from billDetail, selectedBill and the paperless
 * fields. Clicks start child screens with request codes 1 (payment), 2 (statements) and 3
 * (paperless), and handleActivityResult folds their outcomes into resultIntent, which finish
 * returns.
 */
package epic.mychart.android.library.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivitra.patientengagement.core.utilities.UiUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customobjects.ItemCollection;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.BrandedViewUtil;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.MyChartFileUtil;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.ViewUtils;
import epic.mychart.android.library.webapp.WebAppHelper;

import java.util.Arrays;
import java.util.HashSet;

/**
 * The Activity that is responsible for consuming and navigating the billing account details.
 * It shows the basic information for the billing account as well as some links to navigate the payment process.
 */
public class BillingDetailsActivity extends TitledMyChartActivity implements View.OnClickListener
{
	/**
	 * Package-visible and not assigned by any method of this class; every binder except
	 * bindPaymentCard uses it without a null check.
	 */
	BillDetail billDetail;
	/**
	 * Returned by isDataLoaded; no method in this class assigns it.
	 */
	boolean shouldRefresh;
	/**
	 * One callback instance, bound to this activity, handles the result of every fetchBillDetails
	 * call.
	 */
	private BillingRequests.BillDetailCallback resultListener = new BillingDetailsCallback(this);
	private Account account;
	private BillSummary selectedBill;
	private boolean dataLoaded;
	private int primaryTextColor;
	private int disabledTextColor;
	private int iconSize;
	/**
	 * Set only after the paperless screen reports a successful update; finish adds the status
	 * extra to the result only when this is true.
	 */
	private boolean paperlessUpdated;
	/**
	 * Null when the extra is missing or cannot be mapped to a status, in which case
	 * bindPaperlessCard leaves the card untouched.
	 */
	private SignUpStatus paperlessStatus;
	private boolean paperlessAllowCancel;
	private View loadingContainer;
	/**
	 * The launching intent itself is reused as the result, so the extras set here travel back to
	 * the caller along with the original ones.
	 */
	private Intent resultIntent;

	/**
	 * Shows the payment card only when the selected bill accepts payment; the outstanding
	 * balance card is shown either way.
	 */
	private void bindPaymentCard() {
		// displayData can run before any detail has arrived, so the card is left as it is until
		// billDetail exists.
		if (billDetail == null) { return; }
		View card = findViewById(R.id.wp_billingaccountdetails_paycard);

		// Whether the payment card appears depends on the bill summary passed in, not on the
		// fetched detail.
		if (selectedBill.canAcceptPayment()) {
			TextView amountText = (TextView) card.findViewById(R.id.wp_billingaccountdetails_payamount);
			// Shows the resolved amount, while the outstanding card below shows the raw amount
			// from getAmount.
			amountText.setText(AuthState.formatAmount(billDetail.getResolvedAmount()));
			amountText.setTextColor(BillingUtils.getAccountStatusColor(getBaseContext(), billDetail));

			TextView payText = (TextView) card.findViewById(R.id.wp_billingaccountdetails_paytext);
			payText.setText(BillingUtils.getAccountSummaryText(getBaseContext(), billDetail));

			// The US locale gets its own pay icon and every other locale gets the world variant.
			BrandedViewUtil.setIconAndTint(this, (TextView)card.findViewById(R.id.BillingAccountDetails_PayButtonText),
							LocaleUtil.isUsLocale() ? R.drawable.wp_icon_pay_copay : R.drawable.wp_icon_pay_copay_world, 
							iconSize, primaryTextColor);

			// The card and its inner button frame both send clicks to onClick, which treats either
			// id as a payment request.
			card.setOnClickListener(this);
			card.findViewById(R.id.wp_billingaccountdetails_paybuttonframe).setOnClickListener(this);

			card.setVisibility(View.VISIBLE);
		}
		else {
			// No payment option displayed
			card.setVisibility(View.GONE);
		}

		// Outstanding balance section is always displayed
		findViewById(R.id.wp_billingaccountdetails_outstandingcard).setVisibility(View.VISIBLE);
		TextView outText = (TextView) findViewById(R.id.wp_billingaccountdetails_outstandingamount);
		outText.setText(AuthState.formatAmount(billDetail.getAmount()));
	}

	private void bindPastPaymentCard() {
		View pastPaymentCard = findViewById(R.id.wp_billingaccountdetails_pastpaymentcard);
		pastPaymentCard.setVisibility(View.VISIBLE);

		TextView pastAmount = (TextView) pastPaymentCard.findViewById(R.id.wp_billingaccountdetails_pastpaymentamount);
		TextView pastText = (TextView) pastPaymentCard.findViewById(R.id.wp_billingaccountdetails_pastpaymenttext);
		View pastFrame = pastPaymentCard.findViewById(R.id.wp_billingaccountdetails_pastpaymentbuttonframe);
		TextView pastButtonText = (TextView) pastPaymentCard.findViewById(R.id.wp_billingaccountdetails_pastpaymentbuttontext);

		// Without this per-patient feature the whole past-payment card is hidden, whatever
		// payments exist.
		if (Session.currentPatientHasFeature("ACCOUNTRECENTPAYMENTS"))
		{
			ItemCollection<RecentPayment> recentPayments = billDetail.getRecentPayments();
			pastPaymentCard.setVisibility(View.VISIBLE);
			int icon = LocaleUtil.isUsLocale() ? R.drawable.wp_icon_payments : R.drawable.wp_icon_payments_world;
			// The first item is taken as the latest payment; for example, a list of three payments
			// shows the amount and date of item 0 only.
			if (recentPayments != null && recentPayments.getItems().size() > 0)
			{
				pastFrame.setEnabled(true);
				pastPaymentCard.setEnabled(true);
				pastAmount.setVisibility(View.VISIBLE);
				pastAmount.setText(AuthState.formatAmount(
								recentPayments.getItems().get(0).getAmount()));

				// Get the date
				pastText.setText(getString(R.string.wp_billing_accountlastrecentpayment,
						MyChartDateUtil.formatDateStyle(getBaseContext(), recentPayments.getItems().get(0).getDate(),
														   MyChartDateUtil.DateFormatType.DATE)));

				BrandedViewUtil.setIconAndTint(this, pastButtonText, icon, iconSize, primaryTextColor);
				pastFrame.setOnClickListener(this);
				pastPaymentCard.setOnClickListener(this);
			}
			else
			{
				// With no payments the card shows a placeholder and is disabled, and no click
				// listener is attached in this branch.
				pastAmount.setText(R.string.wp_billing_accountsummarynoamount);
				pastAmount.setTextColor(ViewUtils.getColorSafe(this, R.color.wp_general_dark_text_color));

				pastText.setText(R.string.wp_billing_accountdetailsnorecentpayments);

				BrandedViewUtil.setIconAndTint(this, pastButtonText, icon, iconSize, disabledTextColor);

				pastFrame.setEnabled(false);
				pastPaymentCard.setEnabled(false);
			}

		}
		else
		{
			pastPaymentCard.setVisibility(View.GONE);
		}
	}

	private void bindStatementCard() {
		ItemCollection<Statement> statements = billDetail.getStatements();
		View statementCard = findViewById(R.id.wp_billingaccountdetails_statementcard);
		TextView statementAmount = (TextView) statementCard.findViewById(R.id.wp_billingaccountdetails_statementamount);
		TextView statementText = (TextView) statementCard.findViewById(R.id.wp_billingaccountdetails_statementtext);
		View statementFrame = statementCard.findViewById(R.id.wp_billingaccountdetails_statementbuttonframe);
		TextView statementButtonText = (TextView) statementCard.findViewById(R.id.BillingAccountDetails_StatementButtonText);

		// The server-side flag decides whether the statement card is shown at all.
		if (billDetail.isRecentStatementsEnabled())
		{
			statementCard.setVisibility(View.VISIBLE);
			statementAmount.setVisibility(View.VISIBLE);
			// The first statement supplies the amount and date shown; only this branch attaches
			// click listeners while keeping the card enabled.
			if (statements != null && statements.getItems().size() > 0)
			{
				statementFrame.setEnabled(true);
				statementCard.setEnabled(true);
				statementAmount.setText(AuthState.formatAmount(
								statements.getItems().get(0).getAmount()));
				statementFrame.setOnClickListener(this);
				statementCard.setOnClickListener(this);
				statementText.setText(getString(R.string.wp_billing_accountlaststatementdate,
						MyChartDateUtil.formatDateStyle(getBaseContext(), statements.getItems().get(0).getDate(),
														MyChartDateUtil.DateFormatType.DATE)));

				BrandedViewUtil.setIconAndTint(this, statementButtonText, R.drawable.wp_icon_statements, iconSize, primaryTextColor);
			}
			else
			{
				statementAmount.setText(R.string.wp_billing_accountsummarynoamount);
				statementAmount.setTextColor(ViewUtils.getColorSafe(this, R.color.wp_general_dark_text_color));

				// Treat a web-only statement link the same as having statements
				if (billDetail.hasUnviewableStatementsAvailable())
				{
					// Listeners are attached so onClick can show the web-only message, since the
					// statement list is empty here.
					statementText.setText(R.string.wp_billing_accountdetailswebstatements);
					statementFrame.setOnClickListener(this);
					statementCard.setOnClickListener(this);
				}
				else
				{
					// Disabling both the card and its frame keeps the card from reacting to taps
					// when nothing can be shown.
					statementCard.setEnabled(false);
					statementFrame.setEnabled(false);
					statementText.setText(R.string.wp_billing_accountdetailsnostatements);
				}

				// The icon is tinted as disabled in both empty cases, including the web-only one
				// that still responds to clicks.
				BrandedViewUtil.setIconAndTint(this, statementButtonText, R.drawable.wp_icon_statements, iconSize, disabledTextColor);
			}
		}
		else
		{
			statementCard.setVisibility(View.GONE);
		}
	}

	private void bindAccountHeader() {
		// Account name
		((TextView) findViewById(R.id.wp_billingaccountdetails_title)).setText(account.getPatientName());

		// Service area
		TextView serviceArea = (TextView) findViewById(R.id.wp_billingaccountdetails_servicearea);
		serviceArea.setText(account.getServiceAreaName());
		serviceArea.setTextColor(Session.getServerColor8());

		// A resource id of 0 means there is no label for this account type, and the type view is
		// then hidden.
		int accountText = BillingUtils.getAccountTypeResId(selectedBill.getBillingAccountType());
		TextView accountType = (TextView) findViewById(R.id.wp_billingaccountdetails_accounttype);
		accountType.setTextColor(Session.getServerColor8());

		if (accountText != 0)
		{
			accountType.setText(accountText);
		}
		else
		{
			// Hide the view if we don't want to show one
			accountType.setVisibility(View.GONE);
		}

		// Account Identifier
		String accountText2 = BillingUtils.getAccountNumberText(getBaseContext(), account);
		((TextView) findViewById(R.id.wp_billingaccountdetails_accountnumber)).setText(accountText2);
	}

	private void openStatements() {
		// Request code 2 lets handleActivityResult pick up the readIDs of statements viewed on
		// that screen.
		Intent intent = RecentStatementActivity.createIntent(BillingDetailsActivity.this,
				billDetail.getStatements().getItems(),
				billDetail.hasUnviewableStatementsAvailable());
		startActivityForResult(intent, 2);
	}

	private void bindPaperlessCard() {
		
		// A null status leaves the card in whatever state the layout gives it.
		if (paperlessStatus != null) {
			View paperlessCard = findViewById(R.id.wp_billingaccountdetails_paperlesscard);
			
			TextView label = (TextView) paperlessCard.findViewById(R.id.wp_paperlessbilling_title);
			TextView text = (TextView) paperlessCard.findViewById(R.id.wp_paperlessbilling_text);
			TextView buttonText = (TextView) paperlessCard.findViewById(R.id.wp_paperlessbutton_text);
			buttonText.setTextColor(primaryTextColor);
			// Declined or no response offers sign-up; signed up offers cancel only when the caller
			// allowed it; any other status only gets the click listeners below.
			if (paperlessStatus == SignUpStatus.Declined || paperlessStatus == SignUpStatus.NoResponse)
			{
				paperlessCard.setVisibility(View.VISIBLE);
				label.setVisibility(View.VISIBLE);
				label.setText(R.string.wp_paperlessbilling_buttonlabel);
				
				text.setVisibility(View.VISIBLE);
				text.setText(R.string.wp_billing_accountdetailspaperlesssignup);
				
				buttonText.setText(R.string.wp_paperlessbilling_signup_button);
				BrandedViewUtil.setIconAndTint(this, buttonText, R.drawable.wp_icon_paperless, iconSize, primaryTextColor);

				buttonText.setVisibility(View.VISIBLE);
			}
			else if (paperlessStatus == SignUpStatus.SignedUp)
			{
				paperlessCard.setVisibility(View.VISIBLE);
				label.setVisibility(View.VISIBLE);
				label.setText(R.string.wp_billing_accountdetailspaperlesstitle);

				text.setVisibility(View.VISIBLE);
				text.setText(R.string.wp_billing_accountdetailspaperlesscancel);
				if (paperlessAllowCancel)
				{
					buttonText.setText(R.string.wp_paperlessbilling_cancel_button);
					BrandedViewUtil.setIconAndTint(this, buttonText, R.drawable.wp_icon_cancel, iconSize, primaryTextColor);
					buttonText.setVisibility(View.VISIBLE);
				}
				else {
					buttonText.setVisibility(View.GONE);
				}
			}
			
			// Listeners are set for every non-null status, including ones that did not make the
			// card visible.
			paperlessCard.setOnClickListener(new PaperlessClickListener(this));
			findViewById(R.id.wp_paperlessbutton_frame).setOnClickListener(new BillingDetailsClickListener(this));
		}
	}

	private void fetchBillDetails(boolean canUseCache) {
		// The account id and the ordinal of the billing account type identify the detail;
		// canUseCache is false from loadData and true after a payment.
		BillingRequests.fetchBillDetails(resultListener, canUseCache, selectedBill.getAccount().getId(), selectedBill.getBillingAccountType().ordinal());
	}

	@Override
	protected void initialize() {
		// Kept so finish and handleActivityResult can add result extras to it.
		resultIntent = getIntent();

		// Load the loading dialog
		final ViewGroup container = (ViewGroup)findViewById(R.id.wp_billingaccountdetails_container);
		// Inflating with the container as root attaches the loading layout to it; the inner
		// Loading_Container is what displayData hides.
		View loadingDialog = getLayoutInflater().inflate(R.layout.wp_loading_dialog, container);
		loadingContainer = loadingDialog.findViewById(R.id.Loading_Container);

		setTitle(SpringboardFeature.BILLING_ACCOUNTS_LIST.getName(this));
		findViewById(R.id.wp_billingaccountdetails_container).setBackgroundColor(Session.getServerColor9());
	}

	@Override
	public void onClick(View v) {

		// The checks below are independent ifs, each matching one card and its button frame.
		int id = v.getId();
		// Handle payment clicks
		if (id == R.id.wp_billingaccountdetails_paybuttonframe
				|| id == R.id.wp_billingaccountdetails_paycard)
		{
			// The web payment page is used only when the external-billing feature is on and
			// mobile-optimized web is available; otherwise the native payment screen gets the bill
			// under "SelectBill".
			if (Session.hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags.EXTERNALBILLINGPAGE) && WebAppHelper.isMobileOptimizedWeb()) {
				startActivityForResult(WebBillPaymentActivity.createBillPaymentIntent(this, selectedBill), 1);
			} else {
				Intent intent = new Intent(this, BillPaymentActivity.class);
				intent.putExtra("SelectBill", selectedBill);
				startActivityForResult(intent, 1);
			}
		}

		if (id == R.id.wp_billingaccountdetails_pastpaymentbuttonframe
				|| id == R.id.wp_billingaccountdetails_pastpaymentcard)
		{
			// Listeners for this card are attached only when the list is non-empty, which is what
			// a click here relies on.
			ItemCollection<RecentPayment> recentPayments = billDetail.getRecentPayments();
			startActivity(RecentPaymentsActivity.createIntent(this, recentPayments.getItems()));
		}
		
		// Handle statements clicks
		if (id == R.id.wp_billingaccountdetails_statementbuttonframe
				|| id == R.id.wp_billingaccountdetails_statementcard)
		{
			ItemCollection<Statement> statements = billDetail.getStatements();
			// A non-empty list opens the statement screen; with none, a web-only statement
			// produces an explanatory error instead.
			if (statements != null && statements.getItems().size() > 0)
			{
				openStatements();
			}
			else if (billDetail.hasUnviewableStatementsAvailable())
			{
				showErrorMessage(R.string.wp_billing_accountdetailsunviewstatavailable);
			}
		}
	}

	/**
	 * Starts sign-up with request code 3, whose result updates paperlessStatus in
	 * handleActivityResult.
	 */
	public void paperlessClick(View view) {
		Intent intent = new Intent(this, PaperlessSignupActivity.class);
		startActivityForResult(intent, 3);
	}
	
	@Override
	public void finish() {
		// The status id is added only after a confirmed update, so callers see the extra only when
		// it changed.
		if (paperlessUpdated) { 
			// Report the updated paperless status to the caller
			resultIntent.putExtra("PaperlessStatus", paperlessStatus.getID());
		}
		
		// The result is always RESULT_OK; callers tell what happened from the extras.
		setResult(Activity.RESULT_OK, resultIntent);
		super.finish();
	}

	@Override
	public void onRestore(Bundle bundle) {
		super.onRestore(bundle);
		// Load the selected bill, its account and the paperless settings from the extras
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			// Without a "SelectBill" extra, account stays null, and bindAccountHeader and
			// fetchBillDetails dereference these fields.
			selectedBill = extras.getParcelable("SelectBill");
			if (selectedBill != null)
			{
				this.account = selectedBill.getAccount();
			}
			
			// A missing or unknown status string falls back to null through the catch.
			try {
				paperlessStatus = SignUpStatus.getEnum(extras.getString("PaperlessStatus"));
			} catch (Exception e) {
				paperlessStatus = null;
			}
			// Defaults to false when the extra is absent, which hides the cancel button for
			// signed-up users.
			paperlessAllowCancel = extras.getBoolean("PaperlessAllowCancel");
		}

		// Set up some view color bindings.
		primaryTextColor = Session.getServerColor5();
		disabledTextColor = UiUtil.getColorFromAttribute(BillingDetailsActivity.this, R.attr.wpTextColorDisabled);
		iconSize = (int) getResources().getDimension(R.dimen.wp_textview_icon_size);

	}

	@Override
	protected int getLayoutResId() {
		return R.layout.wp_bil_account_details;
	}

	@Override
	protected void displayData() {
		// Hiding the overlay first means it goes away even before the detail has loaded.
		loadingContainer.setVisibility(View.GONE);

		// The layout is loaded, so we can start binding data to it.
		bindAccountHeader();
		bindPaymentCard();
		bindPaperlessCard();
		bindStatementCard();
		bindPastPaymentCard();
		// Reported through isDataDisplayed once the cards have been bound.
		dataLoaded = true;
	}

	@Override
	protected void loadData() {
		// Refresh the bill detail data
		fetchBillDetails(false);
		 
	}
	@Override
	protected boolean isDataDisplayed() {
		return dataLoaded;
	}

	@Override
	protected boolean isDataLoaded() {
		// Reports shouldRefresh rather than dataLoaded.
		return shouldRefresh;
	}

	/**
	 * Used in the activity results to handle a return from the billing activity 
	 * @param requestCode - The requestCode of this request.
	 * @param resultCode - The resultCode of the returning request.
	 * @param data - The Intent containing the extras.
	 */
	@Override
	protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
		
		//Capture the bill payable from the billing payment page, if it was made.
		if (requestCode == 1 && resultCode == 101) {
			// Result code 101 from the payment screen means a payment was made; the caller is told
			// through this extra.
			resultIntent.putExtra("AccountPaymentMade", true);

			// Update the alert counts
			AlertManager.getInstance().refreshPatient(this, Session.getCurrentPatientAccess());
			
			// A cached fetch is started and the cards are rebound right away from the detail
			// currently held.
			fetchBillDetails(true);
			displayData();
		}
		
		// Update paperless status if it was changed from the paperless page
		if (requestCode == 3 && data != null) {
			Bundle extras = data.getExtras();
			if (extras != null && extras.getBoolean("PaperlessUpdateSuccess")) {
				try {
					// An unknown status throws out of getEnum; the catch leaves the old status and
					// paperlessUpdated unchanged.
					paperlessStatus = SignUpStatus.getEnum(extras.getString("PaperlessStatus"));
					paperlessUpdated = true;
					bindPaperlessCard();
				}
				catch (Exception e)
				{
					// Invalid status data is ignored
				}
			}
		}
		
		// Update statement list if one of the statements was viewed
		if (requestCode == 2 && data != null) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				// Get the IDs
				String[] readIDArray = extras.getStringArray("readIDs");
				// The set drops duplicate ids, so two reads of the same bill count once.
				HashSet<String> readIDs = new HashSet<String>();
				readIDs.addAll(Arrays.asList(readIDArray));

				// Any read statement refreshes alerts and flags "StatementRead" for the caller.
				if (readIDs.size() > 0)
				{
					// Refresh the alerts
					resultIntent.putExtra("StatementRead", true);
					AlertManager.getInstance().refreshPatient(this, Session.getCurrentPatientAccess());
				}

				// Update statements with read flags
				if (billDetail != null && billDetail.getStatements() != null)
				{
					for (Statement statement : billDetail.getStatements().getItems())
					{
						// Statements are matched by bill number; for example, readIDs {"B2"} marks
						// only the statement whose bill number is "B2" as viewed.
						if (readIDs.contains(statement.getBillNumber()))
						{
							statement.setViewed(true);
						}
					}
				}

				// Invalidate the statement cache
				MyChartFileUtil.refreshStatementCache(this);
			}
		}
	}

	@Override
	protected void saveState(Bundle stateBundle) { }

	/**
	 * No host state is kept across recreation, and restoreRetainedData reports that nothing was
	 * restored.
	 */
	@Override
	protected Object createHostState() {
		return null;
	}

	@Override
	protected void restoreData(Bundle retainedData) { }

	@Override
	protected boolean restoreRetainedData(Object hostState) {
		return false;
	}
}
