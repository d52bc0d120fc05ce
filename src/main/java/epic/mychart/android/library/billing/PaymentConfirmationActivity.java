/*
 * Shows the outcome of a completed payment in one of three contexts: a bill, a visit copay or a
 * prescription refill. onRestore reads the payment response, the card, the context ordinal and
 * that context's own details from the launching intent's extras. initialize fills the layout from
 * those fields. It shows one context section through showBillSummary, showVisitPayment or
 * showRefillMedications, a success message that the payment result can replace or add to, the
 * amount, the authorization code, today's date and the card details. The load and display hooks
 * only set two flags and no bundle state is kept. Everything shown therefore comes from the extras
 * plus, for refills, the session's medication list.
 */
package epic.mychart.android.library.billing;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.medications.Medication;
import epic.mychart.android.library.medications.MedicationLookup;
import epic.mychart.android.library.medications.MedicationRefillResponse;
import epic.mychart.android.library.medications.MedicationText;
import epic.mychart.android.library.medications.MedicationsActivity;
import epic.mychart.android.library.sharedmodel.Department;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.ViewUtils;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * {@link TitledMyChartActivity} that displays the confirmation of a completed payment
 */
public class PaymentConfirmationActivity extends TitledMyChartActivity
{
    /**
     * The server's result for the payment. Its result picks the message in initialize, and it
     * supplies the amount text for bill and visit payments and the authorization code for every
     * context.
     */
    private PaymentResponse paymentResponse;
    /**
     * Read only for BILL_PAYMENT. It supplies the account that showBillSummary displays.
     */
    private BillSummary billSummary;
    /**
     * Set only for RX_REFILL, parsed from the RefillAuthAmount extra. For refills it is shown in
     * place of the response's amount.
     */
    private BigDecimal amount;
    /**
     * initialize reads its holder name, expiry month and year, last four digits and brand for
     * every context.
     */
    private CreditCard creditCard;
    /**
     * Set only for VISIT_PAYMENT. It supplies the visit type, date, provider and department.
     */
    private Appointment appointment;
    /**
     * Set only for RX_REFILL. It holds the refilled and renewed medication lists shown in the
     * table.
     */
    private MedicationRefillResponse refillResponse;
    /**
     * The session's medication list for RX_REFILL. It is searched by id to get display details for
     * the response's medications.
     */
    private ArrayList<Medication> medications;

    /**
     * Set from the PaymentContext extra in onRestore. It decides which fields above are filled,
     * which section initialize shows, which message is used and whether finish opens the
     * medications list.
     */
    BillingUtils.PaymentType paymentContext;

    /**
     * Both flags start false and are only ever set to true, by displayData and loadData; no code
     * here resets them.
     */
    private boolean billLoaded;
    private boolean copayLoaded;

    final void openMedicationsActivity()
    {
        Intent intent = new Intent(this, MedicationsActivity.class);
        // With CLEAR_TOP, if a medications screen is already in the task, the activities above it
        // are cleared instead of a second copy being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Displaying the data only sets billLoaded, which isDataDisplayed then reports.
     */
    @Override
    protected void displayData()
    {
        billLoaded = true;
    }

    /**
     * Loading the data only sets copayLoaded, which isDataLoaded then reports.
     */
    @Override
    protected void loadData()
    {
        copayLoaded = true;
    }

    @Override
    protected boolean isDataDisplayed()
    {
        return billLoaded;
    }

    @Override
    protected boolean isDataLoaded()
    {
        return copayLoaded;
    }

    /**
     * This screen keeps no host state, so restoreRetainedData always returns false for whatever is
     * passed in.
     */
    @Override
    protected Object createHostState()
    {
        return null;
    }

    @Override
    protected boolean restoreRetainedData(Object hostState)
    {
        return false;
    }

    /**
     * No bundle state is kept here; the fields are filled again from the launching intent's extras
     * in onRestore.
     */
    @Override
    protected void saveState(Bundle outState)
    {

    }

    @Override
    protected void restoreData(Bundle savedInstanceState)
    {

    }

    @Override
    public void onRestore(Bundle savedInstanceState)
    {
        super.onRestore(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // Without extras, every payment field above stays null.
        if (extras != null)
        {
            paymentResponse = extras.getParcelable("ConfirmationDetails");
            creditCard = extras.getParcelable("CreditCard");
            // The extra holds the enum ordinal, so the sender and the enum must agree on constant
            // order. A missing key reads as 0, which is the first constant. A number past the last
            // constant throws ArrayIndexOutOfBoundsException.
            paymentContext = BillingUtils.PaymentType.values()[extras.getInt("PaymentContext")];
            // Each context reads only its own extras and the other context fields stay null.
            // initialize therefore shows only the matching section.
            switch (paymentContext)
            {
                case BILL_PAYMENT:
                    billSummary = extras.getParcelable("SelectBill");
                    break;

                case VISIT_PAYMENT:
                    appointment = extras.getParcelable("SelectedAppt");
                    break;

                case RX_REFILL:
                    // This list is taken from the session rather than the intent.
                    // showRefillMedications matches the response's medications against it by id.
                    medications = Session.getMedicationList();
                    refillResponse = extras.getParcelable("RefillPaymentResponse");
                    // The authorized amount arrives as a string and is rebuilt exactly, for
                    // example "25.50" becomes 25.50. A null or non-numeric string throws here.
                    amount = new BigDecimal(extras.getString("RefillAuthAmount"));
                    break;
            }
        }
    }

    @Override
    public void finish()
    {
        //Open medications activity
        if (paymentContext == BillingUtils.PaymentType.RX_REFILL)
        {
            // This runs whenever finish is called on a refill confirmation, so leaving the screen
            // lands on the medications list; the other contexts simply close.
            openMedicationsActivity();
        }

        super.finish();
    }

    @Override
    protected void initialize()
    {
        String message;

        // Set title
        setTitle(getString(R.string.wp_billing_paymentconfirmationtitle));

        // Set background color
        findViewById(R.id.PaymentConfirmation_Root).setBackgroundColor(Session.getServerColor9());

        // Load the appropriate details for the payment context
        message = getString(R.string.wp_billing_paymentconfirmationmessage);
        // The message starts as the generic confirmation text. Visit and refill payments replace
        // it with their own text, and bill payments keep the generic text.
        TextView messageView;
        switch (paymentContext)
        {
            case BILL_PAYMENT:
                showBillSummary();
                break;
            case VISIT_PAYMENT:
                showVisitPayment();
                message = getString(R.string.wp_billing_paymentconfirmationcopayauthmessage);
                break;
            case RX_REFILL:
                showRefillMedications();
                message = getString(R.string.wp_billing_paymentconfirmationrefillauthmessage);
                break;
        }

        // Shows success message
        messageView = findViewById(R.id.PaymentConfirmation_SuccessMessage);
        // This is checked after the context switch, so a posting failure replaces any context
        // message. For example, a refill with SuccessButFailedToPostToCache shows the
        // posting-failed text in the alarm color. A card-save failure keeps the message and only
        // reveals a separate notice.
        if (paymentResponse.getResult() == PaymentResponse.PaymentResult.SuccessButFailedToPostToCache)
        {
            message = getString(R.string.wp_billing_paymentpostingfailed);
            messageView.setTextColor(ViewUtils.getColor(getResources(), R.color.wp_alarm_textcolor));
        }
        else if (paymentResponse.getResult() == PaymentResponse.PaymentResult.SuccessButFailedToSaveCreditCard)
        {
            findViewById(R.id.PaymentConfirmation_SaveCardFailed).setVisibility(View.VISIBLE);
        }

        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);

        // Set the text color for the title views
        ((TextView)findViewById(R.id.PaymentConfirmation_TableTitle)).setTextColor(Session.getServerColor5());
        ((TextView)findViewById(R.id.PaymentConfirmation_CardDetailsTitle)).setTextColor(Session.getServerColor5());

        // Show payment details
        String amount;
        // Refills show the authorized BigDecimal from the extras, and the other contexts show the
        // server's amount string. The local variable shadows the field, which is why the field is
        // read as this.amount.
        if (paymentContext == BillingUtils.PaymentType.RX_REFILL)
        {
            amount = AuthState.formatAmount(this.amount);
        }
        else
        {
            amount = AuthState.formatAmountText(this.paymentResponse.getAmount());
        }
        ((TextView)findViewById(R.id.PaymentConfirmation_Amount)).setText(amount);
        ((TextView)findViewById(R.id.PaymentConfirmation_Code)).setText(this.paymentResponse.getAuthorizationCode());
        // The date shown is the device's current date when the screen is built, not a date taken
        // from the payment response.
        Date transactionDate = new Date();
        ((TextView)findViewById(R.id.PaymentConfirmation_Date)).setText(MyChartDateUtil.formatDateStyle(getBaseContext(), transactionDate, MyChartDateUtil.DateFormatType.DATE));

        // Setup done button
        ((Button)findViewById(R.id.PaymentConfirmation_doneButton)).setOnClickListener(new PaymentConfirmationClickListener(this));

        // Set up card info
        ImageView cardBrandView = findViewById(R.id.PaymentConfirmation_CardBrand);
        TextView cardTitleView = findViewById(R.id.PaymentConfirmation_CardTitle);
        TextView lastFourDigitsView = findViewById(R.id.PaymentConfirmation_CardLast4Digits);
        TextView expirationDateView = findViewById(R.id.PaymentConfirmation_CardExpirationDate);
        ImageView checkmarkView = findViewById(R.id.PaymentConfirmation_CardCheckmark);

        cardTitleView.setText(creditCard.getCardHolderName());
        NumberFormat numberFormat = LocaleUtil.getNumberFormat();
        // Requiring two integer digits pads the month, so expiration month "3" is parsed to 3 and
        // shown as "03". A non-numeric month makes parseInt throw NumberFormatException.
        numberFormat.setMinimumIntegerDigits(2);
        String formattedDate = getString(R.string.wp_billing_creditcardexpirationdate,
                numberFormat.format(Integer.parseInt(creditCard.getExpirationMonth())), creditCard.getExpirationYear());
        expirationDateView.setText(formattedDate);
        checkmarkView.setColorFilter(Session.getServerColor5());

        // Make the card views visible; the last four digits are hidden when missing
        expirationDateView.setVisibility(View.VISIBLE);
        // The view is made visible first and hidden again only when the digits are blank, so no
        // empty line is left.
        lastFourDigitsView.setVisibility(View.VISIBLE);
        checkmarkView.setVisibility(View.VISIBLE);
        if (StringUtils.isBlank(creditCard.getLastFourDigits()))
        {
            lastFourDigitsView.setVisibility(View.GONE);
        }
        else
        {
            lastFourDigitsView.setText(getResources().getString(R.string.wp_billing_creditcardlastfour, creditCard.getLastFourDigits()));
        }
        // The brand's value string is parsed to an int and mapped to a drawable. A result of 0
        // means no icon, and the brand view then keeps its layout visibility.
        int icon = BillingUtils.getCardBrandIconRes(Integer.parseInt(creditCard.getBrand().getValue()));
        if (icon != 0)
        {
            cardBrandView.setVisibility(View.VISIBLE);
            cardBrandView.setImageResource(icon);
        }
    }

    @Override
    protected int getLayoutResId()
    {
        // This layout holds every view id that initialize and the show methods look up.
        return R.layout.wp_bil_payment_confirmation;
    }

    /**
     * Fills the header views from the bill's account with the patient name, service area and
     * account number, and adds the account type label only when one exists.
     */
    private void showBillSummary()
    {
        TextView view;
        Account account = billSummary.getAccount();

        // Show title
        view = findViewById(R.id.PaymentConfirmation_Title);
        view.setText(account.getPatientName());
        view.setVisibility(View.VISIBLE);

        // Show service area
        view = findViewById(R.id.PaymentConfirmation_ServiceArea);
        view.setText(account.getServiceAreaName());
        view.setTextColor(Session.getServerColor5());
        view.setVisibility(View.VISIBLE);

        // Show account number
        view = findViewById(R.id.PaymentConfirmation_AccountNumber);
        view.setText(getString(R.string.wp_billing_accountnumber, account.getId()));
        view.setVisibility(View.VISIBLE);

        // Show the account type.  It is not shown if the account type has no string resource.
        int accountTypeId = BillingUtils.getAccountTypeResId(this.billSummary.getBillingAccountType());
        if (accountTypeId != 0)
        {
            view = findViewById(R.id.PaymentConfirmation_AccountType);
            // accountTypeId is a string resource id, so this overload loads the localized text.
            view.setText(accountTypeId);
            view.setTextColor(Session.getServerColor5());
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reuses the service area view for the visit's type and date and time, then shows the provider
     * and department views.
     */
    private void showVisitPayment()
    {
        Department vDept;

        // Show visit date and type
        TextView visitVw = findViewById(R.id.PaymentConfirmation_ServiceArea);
        visitVw.setText(getString(R.string.wp_billing_copaytitle, appointment.getAppointmentType().getString(this), MyChartDateUtil.formatDateStyle(this, appointment.getDateTime(), MyChartDateUtil.DateFormatType.DATETIME)));
        visitVw.setTextColor(Session.getServerColor5());
        visitVw.setVisibility(View.VISIBLE);

        // Show doctor name
        visitVw = findViewById(R.id.PaymentConfirmation_CopayProvider);
        // The provider view is shown even when there is no provider; it then keeps whatever text
        // the layout gives it.
        if (appointment.getProvider() != null)
        {
            visitVw.setText(appointment.getProvider().getName());
        }

        visitVw.setTextColor(Session.getServerColor5());
        visitVw.setVisibility(View.VISIBLE);

        // Show department name
        visitVw = findViewById(R.id.PaymentConfirmation_CopayDepartment);
        // The department follows the same rule: the view is shown either way and filled only when
        // a department exists.
        if ((vDept = appointment.getDepartment()) != null)
        {
            visitVw.setText(vDept.getName());
        }
        visitVw.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the medications table in two sections, refilled first and renewed second. Each
     * section's header row is added only when its list is non-empty, so an empty list adds no
     * rows.
     */
    private void showRefillMedications()
    {
        TableLayout medicationsTable = findViewById(R.id.PaymentConfirmation_MedicationsTable);
        medicationsTable.setVisibility(View.VISIBLE);

        LayoutInflater inflater = getLayoutInflater();

        TableRow headerRow, infoRow;
        TextView nameText, commonNameText;
        Medication renewedMedication;

        // Get the refilled medications and show them
        ArrayList<Medication> refilledMeds = refillResponse.getRefilledMedications();
        if (refilledMeds.size() > 0)
        {
            // Header
            headerRow = (TableRow) inflater.inflate(R.layout.wp_med_refill_meds_row, medicationsTable, false);
            View headerCell = inflater.inflate(R.layout.wp_med_refill_meds_label, headerRow, false);
            TextView headerText = headerCell.findViewById(R.id.PaymentConfirmation_RefillMedsLabel);
            headerText.setTextColor(Session.getServerColor5());
            headerText.setText(CustomStrings.getString(this, CustomStrings.StringType.RxRefillBillingMedicationLabel));
            headerRow.addView(headerCell);
            medicationsTable.addView(headerRow);

            // Medications
            for (Medication refilledMed : refilledMeds)
            {
                // Look up the full medication by its id
                renewedMedication = MedicationLookup.findMedicationById(refilledMed.getMedicationId(), medications);

                // Add row with name and common name
                infoRow = (TableRow) inflater.inflate(R.layout.wp_med_name_row, medicationsTable, false);
                nameText = infoRow.findViewById(R.id.confirmation_medname);
                commonNameText = infoRow.findViewById(R.id.confirmation_medcommonname);

                // The name comes from the session's record found by id, not from the response's
                // entry. The second line is shown only when getSubtext returns non-blank text.
                nameText.setText(MedicationText.getDisplayName(renewedMedication, this));
                String subtext = MedicationText.getSubtext(renewedMedication, this);
                if (!StringUtils.isBlank(subtext))
                {
                    commonNameText.setVisibility(View.VISIBLE);
                    commonNameText.setText(subtext);
                } else
                {
                    commonNameText.setVisibility(View.GONE);
                }

                medicationsTable.addView(infoRow);
            }
        }

        // Get the renewed medications and show them
        ArrayList<Medication> renewedMeds = refillResponse.getRarMedications();
        // Renewed medications use the same row layout under their own header. Their second line is
        // the common brand name placed in a format string, not the subtext.
        if (renewedMeds.size() > 0)
        {
            // Header
            headerRow = (TableRow) inflater.inflate(R.layout.wp_med_renew_meds_row, medicationsTable, false);
            View headerCell = inflater.inflate(R.layout.wp_med_renew_meds_label, headerRow, false);
            TextView headerText = headerCell.findViewById(R.id.PaymentConfirmation_RenewMedsLabel);
            headerText.setTextColor(Session.getServerColor5());
            headerText.setText(CustomStrings.getString(this, CustomStrings.StringType.RxRefillBillingRenewLabel));
            headerRow.addView(headerCell);
            medicationsTable.addView(headerRow);

            // Medications
            for (Medication renewedMed : renewedMeds)
            {
                // Look up the full medication by its id
                renewedMedication = MedicationLookup.findMedicationById(renewedMed.getMedicationId(), medications);

                // Add row with name and common name
                infoRow = (TableRow) inflater.inflate(R.layout.wp_med_name_row, medicationsTable, false);
                nameText = infoRow.findViewById(R.id.confirmation_medname);
                commonNameText = infoRow.findViewById(R.id.confirmation_medcommonname);

                nameText.setText(MedicationText.getDisplayName(renewedMedication, this));
                if (!StringUtils.isBlank(renewedMedication.getCommonBrandName()))
                {
                    commonNameText.setVisibility(View.VISIBLE);
                    String text = renewedMedication.getCommonBrandName();
                    commonNameText.setText(getString(R.string.wp_medicationrefill_medcommonname, text));
                } else
                {
                    commonNameText.setVisibility(View.GONE);
                }

                medicationsTable.addView(infoRow);
            }
        }
    }
}
