/*
 * Runs one credit-card payment screen for three contexts: a billing-account balance, a visit
 * copay, or a prescription refill, picked from the "PaymentContext" intent extra in onRestore.
 * loadData either asks the "billing/storedcards" service for cards and settings, passing the reply
 * to StoredCardsCallback, or, when cardsAndSettings is already set from saved state or refill
 * extras, calls initCardData and displayData directly. Selection, text and focus listeners call
 * isPaymentReady to set the pay button's state. validatePayment, showConfirmationDialog and
 * setupFooter then build the XML payment request, and navigateToConfirmation opens the
 * confirmation screen, sets a per-context result and finishes. Much of the state is shared fields:
 * selectedCardIndex, savedCardCount, isOtherAmount and amountConfirmed.
 */
package epic.mychart.android.library.billing;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.customviews.CustomButton;
import epic.mychart.android.library.customviews.CustomSpinner;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.medications.Medication;
import epic.mychart.android.library.medications.MedicationLookup;
import epic.mychart.android.library.medications.MedicationText;
import epic.mychart.android.library.medications.Pharmacy;
import epic.mychart.android.library.sharedmodel.Department;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.ServiceRequest;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.XmlUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class BillPaymentActivity extends TitledMyChartActivity implements AdapterView.OnItemSelectedListener
{
    /**
     * Upper bound for a typed "other amount". validateAmountInput checks it only after
     * isAmountExceedingDue has already reported that the amount is more than is due.
     */
    private static final BigDecimal MAX_PAYMENT_AMOUNT = new BigDecimal(1000000000);

    //Saved States
    private static final String CARDS_AND_SETTINGS_KEY = ".billing.BillPaymentActivity#_cardsAndSettings";
    /**
     * These keys pair saveState with restoreData. In the refill context the same values arrive as
     * intent extras instead, read in onRestore.
     */
    private static final String IS_OTHER_AMOUNT_KEY = ".billing.BillPaymentActivity#_isOtherAmount";
    private static final String SELECTED_CARD_INDEX_KEY = ".billing.BillPaymentActivity#_selectedCardIndex";
    private static final String SAVED_CARD_COUNT_KEY = ".billing.BillPaymentActivity#_savedCardCount";

    /**
     * Each constant carries the numeric brand code that appears as a Category object id in the
     * card settings.
     */
    public enum CardBrand
    {
        VISA (1), MASTERCARD (2), AMERICAN_EXPRESS (3), DISCOVER (4), DINNER_CLUB (5);

        private int value;

        CardBrand(int value)
        {
            this.value = value;
        }

        public int getValue()
        {
            return this.value;
        }

        /**
         * Maps a brand code to the id of its icon view, for example 3 to the American Express
         * icon. Any other code returns 0, and showCardBrandIcons skips a lookup that finds no
         * view.
         */
        public static int getView(int value)
        {
            switch(value)
            {
                case 1:
                    //Visa
                    return R.id.wp_allowedcardbrand_visa;
                case 2:
                    //Master Card
                    return R.id.wp_allowedcardbrand_mastercard;
                case 3:
                    //Amex
                    return R.id.wp_allowedcardbrand_americanexpress;
                case 4:
                    //Discover
                    return R.id.wp_allowedcardbrand_discover;
                case 5:
                    //Diners Club
                    return R.id.wp_allowedcardbrand_dinersclub;
                default:
                    return 0;
            }
        }
    }

    /**
     * Set only in onRestore. Almost every method switches on it, and a context that a switch does
     * not list falls to its default or does nothing.
     */
    BillingUtils.PaymentType paymentContext;
    private BillSummary billSummary;
    private Appointment appointment;
    private List<String> refillMedications;
    private BigDecimal refillAmountDue;
    private Pharmacy pharmacy;
    CreditCardsAndSettings cardsAndSettings;
    /**
     * True when the user pays a typed amount instead of a listed option. Restored across
     * recreation and forced true in setUpBillPaymentView when the typed amount is the only choice.
     */
    boolean isOtherAmount = false;

    /**
     * Adapter position of the chosen card, with -1 meaning none, which makes validateCardSelected
     * fail. Positions below savedCardCount are stored cards, which may need a CVV. Higher
     * positions are cards added during this visit through AddNewCardActivity.
     */
    int selectedCardIndex = -1;
    /**
     * Number of leading adapter entries that are stored cards. updateCvvVisibility,
     * validatePayment and setupFooter all compare selectedCardIndex against it to decide whether
     * the CVV field applies.
     */
    int savedCardCount;
    /**
     * Last CVV text accepted by validateCvv. displayData puts it back into the field, and the
     * refill context receives it as an extra.
     */
    String securityCode;

    String pendingAmountText = "";

    private LinearLayout sectionContainer;
    private View loadingContainer;
    private ArrayList<Category> categories;
    private CreditCard selectedCard;
    private BigDecimal paymentAmount;
    private boolean dataLoaded;
    /**
     * Reported through isDataLoaded. loadData sets it once the card data is ready.
     */
    boolean cardsReady ;
    private View creditCardContainer;
    private TextView titleTextView;
    View cvvContainer;
    View amountToPayLabel;
    private CustomButton makePaymentButton;

    CustomSpinner paymentAmountSpinner;
    private CustomSpinner cardsSpinner;

    EditText amountEditText;
    EditText cvvEditText;

    private CreditCardSpinnerAdapter cardAdapter;
    PaymentAmountAdapter paymentOptionAdapter;
    List<BillItem> paymentOptions;

    InputMethodManager inputMethodManager;
    AlertDialog confirmationDialog;
    private String amountErrorMessage;
    /**
     * Cleared by showAmountInput. While it is true, isFormValid accepts an amount above what is
     * due and validateAmountInput skips the confirmation dialog.
     */
    boolean amountConfirmed;

    /**
     * Builds the confirmation dialog and stores it in confirmationDialog without showing it. It
     * also fixes paymentAmount and selectedCard, which setupFooter and navigateToConfirmation read
     * later. A typed amount of zero or less shows an error and returns before any dialog is built.
     */
    final void showConfirmationDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        switch(paymentContext){
            case BILL_PAYMENT:
                if(isOtherAmount)
                {
                    // For example, a field reading "$25.00" gives 25.00; an empty field gives zero
                    // and takes the error path.
                    paymentAmount = parseEnteredAmount();
                    if(paymentAmount.compareTo(BigDecimal.ZERO) <= 0)
                    {
                        showErrorMessage(R.string.wp_billing_billpaymentinvalidamounterror);
                        return;
                    }
                }
                else
                {
                    paymentAmount = ((BillItem)paymentAmountSpinner.getSelectedItem()).getAmount();
                }

                break;
            case VISIT_PAYMENT:
                paymentAmount = appointment.getCopay().getAmount();
                break;
        }

        String amountString = AuthState.formatAmount(paymentAmount);
        // The card is read from the spinner position at confirmation time, so a later card change
        // needs this method to run again.
        selectedCard = cardAdapter.getItem(cardsSpinner.getSelectedItemPosition());
        builder.setMessage(getString(R.string.wp_billing_confirmpaymentpopupheader, amountString, getString(BillingUtils.getCardBrandNameRes(selectedCard.getBrand().getValue())), selectedCard.getLastFourDigits()));
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.wp_billing_confirmpaymentpopuptitle));
        builder.setPositiveButton(R.string.wp_billing_confirmpaymentpopupbtn, new BillPaymentConfirmListener(this));
        builder.setNegativeButton(R.string.wp_billing_confirmpaymentpopupcancel, new BillPaymentDismissListener(this));
        confirmationDialog = builder.create();
    }

    /**
     * Builds the XML body for the stored-cards request. The identifying element depends on the
     * context: account id, appointment DAT, or pharmacy id. The Workflow element is the BillType
     * ordinal from getWorkflowType, and the closing tag is written by hand to match
     * openTagWithNamespace.
     */
    private String buildStoredCardsRequest()
    {
        StringBuilder request = new StringBuilder();

        request.append(XmlUtils.openTagWithNamespace("StoredCardsAndSettingsRequest", ServiceRequest.ServiceType.MyChart_2012_Service));

        switch(paymentContext)
        {
            case BILL_PAYMENT:
                request.append(XmlUtils.wrapElement("BillingAccountID", billSummary.getAccount().getId()));
                break;
            case VISIT_PAYMENT:
                request.append(XmlUtils.wrapElement("AppointmentDAT", appointment.getDat()));
                break;
            case RX_REFILL:
                request.append(XmlUtils.wrapElement("PharmacyID", pharmacy.getId()));
                break;
        }

        request.append(XmlUtils.wrapElement("Workflow", Integer.toString(getWorkflowType())));

        request.append("</StoredCardsAndSettingsRequest>");

        return request.toString();
    }

    /**
     * Decides only whether the pay button looks enabled. Every check is passed false, so nothing
     * here shows a dialog or sets a field error, unlike validatePayment.
     */
    final boolean isPaymentReady()
    {
        // The CVV check applies only while its field is on screen, which updateCvvVisibility and
        // displayData control.
        return isFormValid() && validateCardSelected(false) && (!cvvContainer.isShown() || validateCvv(false));
    }

    /**
     * Shows the amount field and reformats whatever it already holds through parseEnteredAmount,
     * so "1234" becomes the formatted 12.34. It also clears amountConfirmed, so an amount above
     * what is due must be confirmed again, and moves the cursor to the end.
     */
    final void showAmountInput()
    {
        amountConfirmed = false;
        amountEditText.setVisibility(View.VISIBLE);
        amountEditText.setText(AuthState.formatAmount(parseEnteredAmount()));
        amountEditText.setSelection(amountEditText.getText().length());
        amountEditText.requestFocus();
    }

    final BigDecimal parseEnteredAmount()
    {
        BigDecimal enteredAmount;
        try
        {
            // Only the digits are kept and read as cents
            String amount = amountEditText.getText().toString();
            // Worked example: "$1,234.56" becomes "123456", which scales to 1234.56, and "12"
            // becomes 0.12. An empty result makes the BigDecimal constructor throw, and the catch
            // turns that into zero.
            amount = amount.replaceAll("\\D", "");
            enteredAmount = new BigDecimal(amount).scaleByPowerOfTen(-2);
        }
        catch(Exception e)
        {
            enteredAmount = BigDecimal.ZERO;
        }

        return enteredAmount;
    }

    /**
     * The list always starts with the resolved amount due and always ends with an "other amount"
     * entry that has no amount, so it holds two to four options. The outstanding balance is added
     * when it is positive and differs from the amount due. The statement balance is added only
     * when it is positive and below the outstanding balance.
     */
    private List<BillItem> buildPaymentOptions()
    {
        List<BillItem> paymentOptions = new ArrayList<>();
        BigDecimal amountDue = billSummary.getResolvedAmount();
        paymentOptions.add(new BillItem(getString(R.string.wp_billing_amountdueselectionlabel), amountDue));

        if(billSummary.isPositive() && !billSummary.isAmountEqual())
        {
            BigDecimal outstandingBalance = billSummary.getAmount();
            paymentOptions.add(new BillItem(getString(R.string.wp_billing_outstandingbalancelabelsetencecase), outstandingBalance));
        }

        Statement statement = billSummary.getStatement();
        if(statement != null && statement.isPositiveBalance() && billSummary.isPositive())
        {
            BigDecimal statementBalance = statement.getAmount();
            if(statementBalance.compareTo(billSummary.getAmount()) < 0)
            {
                paymentOptions.add(new BillItem(getString(R.string.wp_billing_statementbalancelabel), statementBalance));
            }
        }

        paymentOptions.add(new BillItem(getString(R.string.wp_billing_otheramountlabel)));

        return paymentOptions;
    }

    /**
     * Returns the BillType ordinal sent as Workflow, so reordering BillType constants changes the
     * value on the wire. An unlisted account type or context yields 0.
     */
    private int getWorkflowType()
    {
        switch(paymentContext)
        {
            case BILL_PAYMENT:
                switch(billSummary.getBillingAccountType())
                {
                    case PB:
                        return BillPaymentRequest.BillType.ProfessionalBill.ordinal();
                    case HB:
                        return BillPaymentRequest.BillType.HospitalBill.ordinal();
                    case SBO:
                        return BillPaymentRequest.BillType.SBO.ordinal();
                    default:
                        return 0;
                }
            case VISIT_PAYMENT:
                return BillPaymentRequest.BillType.Copay.ordinal();
            case RX_REFILL:
                return BillPaymentRequest.BillType.MedRefill.ordinal();
            default:
                return 0;
        }
    }

    /**
     * Only bill payments have anything to check here. A typed amount must be positive, and it must
     * either not exceed what is due or already be confirmed. A listed option only needs a
     * selection.
     */
    private boolean isFormValid()
    {
        if(paymentContext == BillingUtils.PaymentType.BILL_PAYMENT)
        {
            if(isOtherAmount)
            {
                BigDecimal enteredAmount = parseEnteredAmount();
                return enteredAmount.compareTo(BigDecimal.ZERO) > 0 && (!isAmountExceedingDue() || amountConfirmed);
            }
            else
            {
                return paymentAmountSpinner.getSelectedItem() != null;
            }
        }
        else
        {
            return true;
        }
    }

    /**
     * The request runs without the shared progress indicator, because this screen shows its own
     * loading view until displayData hides it. The last argument is -1 unless the session is a
     * child proxy and is not an active user paying a bill; in that case it is
     * Session.getLocalUserIndex().
     */
    private void loadStoredCards()
    {
        ServiceRequest request = new ServiceRequest<>(this, new StoredCardsCallback(this));
        request.setShowProgress(false);
        request.setServiceType(ServiceRequest.ServiceType.MyChart_2012_Service);

        if (!Session.isChildProxy() || (Session.isUserActive() && paymentContext == BillingUtils.PaymentType.BILL_PAYMENT))
        {
            request.sendRequest("billing/storedcards", buildStoredCardsRequest(), -1);
        }
        else
        {
            request.sendRequest("billing/storedcards", buildStoredCardsRequest(), Session.getLocalUserIndex());
        }
    }

    /**
     * The CVV field is shown only when a stored card is selected and the settings require a
     * security code, and its text is cleared on every change. Example: with savedCardCount 2,
     * index 1 shows an empty field, while index 2, a newly added card, hides it.
     */
    private void updateCvvVisibility()
    {
        if(selectedCardIndex < savedCardCount && cardsAndSettings.isRequiresSecurityCode() && savedCardCount > 0)
        {
            cvvContainer.setVisibility(View.VISIBLE);
            cvvEditText.setText("");
        }
        else
        {
            cvvContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after setUpBillPaymentView has found amountToPayLabel, paymentAmountSpinner and
     * amountEditText, because each listener attaches to those fields.
     */
    private void setListeners()
    {
        amountToPayLabel.setOnClickListener(new BillPaymentFieldClickListener(this));

        paymentAmountSpinner.setOnItemSelectedEvenIfUnchangedListener(new BillPaymentItemSelectedListener(this));

        amountEditText.addTextChangedListener(new AmountTextWatcher(this));

        amountEditText.setOnFocusChangeListener(new AmountFocusChangeListener(this));

        amountEditText.setOnEditorActionListener(new AmountEditorActionListener(this));
    }

    /**
     * Fills the account header and builds the payment options. When isOtherAmount was restored as
     * true, the amount input is reopened and the flag is then cleared. When the typed amount is
     * the only choice, the spinner is hidden and the flag stays true.
     */
    private void setUpBillPaymentView()
    {
        Account account = billSummary.getAccount();
        LinearLayout section = (LinearLayout) getLayoutInflater().inflate(R.layout.wp_bil_pay_layout, sectionContainer, false);

        setTitle(getString(R.string.wp_billing_billpaymenttitle));
        amountEditText = section.findViewById(R.id.wp_billpayment_txtpaymentamount);

        titleTextView = section.findViewById(R.id.wp_billpayment_title);
        titleTextView.setText(account.getPatientName());

        TextView tvPayerName = section.findViewById(R.id.wp_billpayment_servicearea);
        tvPayerName.setText(account.getServiceAreaName());
        tvPayerName.setTextColor(Session.getServerColor8());

        TextView tvAccountNumber = section.findViewById(R.id.wp_billpayment_accountnumber);
        tvAccountNumber.setText(getString(R.string.wp_billing_accountnumber, account.getId()));

        int billTypeId = BillingUtils.getAccountTypeResId(billSummary.getBillingAccountType());
        TextView tvAccountType = section.findViewById(R.id.wp_billpayment_accounttype);

        // A resource id of 0 means the account type has no label, so the view is hidden.
        if(billTypeId != 0)
        {
            tvAccountType.setText(billTypeId);
            tvAccountType.setTextColor(Session.getServerColor8());
        }
        else
        {
            tvAccountType.setVisibility(View.GONE);
        }

        section.findViewById(R.id.wp_billpayment_billingcard).setVisibility(View.VISIBLE);
        amountToPayLabel = section.findViewById(R.id.wp_billpayment_amounttopaylabel);
        amountToPayLabel.setVisibility(View.VISIBLE);

        paymentOptions= buildPaymentOptions();
        paymentOptionAdapter = new PaymentAmountAdapter(paymentOptions, this);
        paymentAmountSpinner = section.findViewById(R.id.wp_billpayment_paymentamountselection);
        paymentAmountSpinner.setAdapter(paymentOptionAdapter);

        if(paymentOptions.size() > 1)
        {
            paymentAmountSpinner.setVisibility(View.VISIBLE);
            if(isOtherAmount)
            {
                showAmountInput();
            }
            paymentAmountSpinner.setSpinnerEventsListener(new SpinnerVisibilityListener(this));
            isOtherAmount = false;
        }
        else
        {
            paymentAmountSpinner.setVisibility(View.GONE);
            isOtherAmount = true;
            showAmountInput();
        }

        setListeners();

        sectionContainer.addView(section);
    }

    /**
     * Copay sections are read-only. The amount shown and later charged comes from the
     * appointment's copay, so there is no amount input or option spinner.
     */
    private void setUpCopayView()
    {
        LayoutInflater inflater = getLayoutInflater();
        setTitle(getString(R.string.wp_billing_copaypaymenttitle));

        LinearLayout section = (LinearLayout) inflater.inflate(R.layout.wp_bil_copay_layout, sectionContainer, false);
        titleTextView = section.findViewById(R.id.wp_billpayment_copaytitle);

        titleTextView.setText(getString(R.string.wp_billing_copaytitle, appointment.getAppointmentType().getString(this),
                MyChartDateUtil.formatDateInZone(this, appointment.getDateTime(), MyChartDateUtil.DateFormatType.DATETIME, appointment.getTimeZone())));
        titleTextView.setTextColor(Session.getServerColor8());

        TextView tvProvider = section.findViewById(R.id.wp_billpayment_copayprovider);

        if(appointment.getProvider() != null)
        {
            tvProvider.setText(appointment.getProvider().getName());
        }

        tvProvider.setTextColor(Session.getServerColor5());

        TextView tvDepartment = section.findViewById(R.id.wp_billpayment_copaydepartment);
        Department department = appointment.getDepartment();

        if(department != null)
        {
            tvDepartment.setText(department.getName());
        }

        View copayCard = section.findViewById(R.id.wp_billpayment_copaycard);

        TextView copayAmount = copayCard.findViewById(R.id.wp_billpayment_copayamount);
        copayAmount.setText(AuthState.formatAmount(appointment.getCopay().getAmount()));

        sectionContainer.addView(section);
    }

    /**
     * Needs cardsAndSettings to be set already. It creates the card adapter and brand list that
     * displayData and showCardBrandIcons use, then builds the section for the current context.
     */
    final void initCardData()
    {
        cardAdapter = new CreditCardSpinnerAdapter(cardsAndSettings.getCards(), this);
        categories = cardsAndSettings.getBrands();
        setUpSectionViews();
    }

    private void setUpSectionViews()
    {
        sectionContainer = findViewById(R.id.wp_billpayment_sectioncontainer);

        switch(paymentContext)
        {
            case BILL_PAYMENT:
                setUpBillPaymentView();
                break;
            case VISIT_PAYMENT:
                setUpCopayView();
                break;
            case RX_REFILL:
                setUpRxRefillView();
                break;
        }

        makePaymentButton.setVisibility(View.VISIBLE);

        if(cardsAndSettings.isRequiresSecurityCode())
        {
            // Attached only when a security code is required, so the CVV field has this text
            // watcher only in that case.
            cvvEditText.addTextChangedListener(new TermsConditionsRepository(this));
        }
    }

    /**
     * With several medications the title shows their count. With exactly one, it is looked up by
     * id in the session's medication list, and its subtext is shown or its view hidden. A null or
     * empty list leaves the layout's own title text. The pay button gets refill-specific text.
     */
    private void setUpRxRefillView()
    {
        LayoutInflater inflater = getLayoutInflater();

        setTitle(CustomStrings.getString(this, CustomStrings.StringType.RxRefillBillingPaymentTitle));
        LinearLayout section = (LinearLayout) inflater.inflate(R.layout.wp_bil_refill_layout, sectionContainer, false);

        titleTextView = section.findViewById(R.id.wp_billpayment_medtitle);
        TextView descriptionTextView = section.findViewById(R.id.wp_billpayment_meddescription);
        if(refillMedications != null && refillMedications.size() > 0)
        {
            if(refillMedications.size() > 1)
            {
                titleTextView.setText(getString(R.string.wp_billing_medrefillpaymenttitle, String.valueOf(refillMedications.size())));
            }
            else
            {
                Medication medication = MedicationLookup.findMedicationById(refillMedications.get(0), Session.getMedicationList());
                titleTextView.setText(MedicationText.getDisplayName(medication, this));

                String description = MedicationText.getSubtext(medication, this);
                if(!StringUtils.isBlank(description))
                {
                    descriptionTextView.setTextColor(Session.getServerColor8());
                    descriptionTextView.setText(description);
                }
                else
                {
                    descriptionTextView.setVisibility(View.GONE);
                }
            }
        }

        titleTextView.setTextColor(Session.getServerColor8());
        titleTextView.setVisibility(View.VISIBLE);

        if(refillAmountDue != null)
        {
            TextView refillAmount = section.findViewById(R.id.wp_billpayment_refillamountdue);
            refillAmount.setText(AuthState.formatAmount(refillAmountDue));
        }

        sectionContainer.addView(section);
        makePaymentButton.setText(getString(R.string.wp_billing_medrefillpaymentselectionButton));
    }

    /**
     * Called only when there are no cards, to show which brands may be added. Each category's
     * object id is cast to a brand code for CardBrand.getView.
     */
    private void showCardBrandIcons()
    {
        for(Category category : categories)
        {
            int categoryId = (int) category.getObjectId();
            int viewId = CardBrand.getView(categoryId);
            ImageView imageView = findViewById(viewId);
            if(imageView != null)
            {
                imageView.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Shows amountErrorMessage, which isAmountExceedingDue must have set first;
     * validateAmountInput calls it before reaching here. The positive button's label includes the
     * typed amount, and both buttons route focus through their own listeners.
     */
    private void showAmountConfirmDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(amountErrorMessage);
        builder.setTitle(R.string.wp_billing_billpaymentamounterrortitle);
        builder.setNegativeButton(R.string.wp_billing_billpaymentamountdeny, new BillPaymentFocusRestoreListener(this));
        String amountString = getString(R.string.wp_billing_billpaymentamountconfirm, amountEditText.getText().toString());
        builder.setPositiveButton(amountString, new BillPaymentRemoveFocusListener(this));
        builder.show();
    }

    /**
     * Full check run before paying, with visible errors (true). For bill payments the amount is
     * checked first, then the card. A CVV is needed only when the settings require one and the
     * selected card is a stored one. validateAmountInput still returns true when it only opens the
     * over-due confirmation dialog.
     */
    final boolean validatePayment()
    {
        if(paymentContext == BillingUtils.PaymentType.BILL_PAYMENT)
        {
            if(validateAmountInput(amountEditText) && validateCardSelected(true))
            {
                return !cardsAndSettings.isRequiresSecurityCode() || selectedCardIndex >= savedCardCount || validateCvv(true);
            }
            else
            {
                return false;
            }
        }
        else if(cardsAndSettings.isRequiresSecurityCode())
        {
            if(validateCardSelected(true))
            {
                return selectedCardIndex >= savedCardCount || validateCvv(true);
            }
            else
            {
                return false;
            }
        }
        else
        {
            return validateCardSelected(true);
        }
    }

    /**
     * Hides the loading view and shows the card area. It restores any previous card selection and
     * CVV text. With no cards it shows the add-card button and allowed brand icons instead of the
     * spinner. Setting dataLoaded marks display as complete for isDataDisplayed.
     */
    @Override
    protected void displayData()
    {
        //Initialize the spinner
        loadingContainer.setVisibility(View.GONE);
        creditCardContainer.setVisibility(View.VISIBLE);

        cardsSpinner.setAdapter(cardAdapter);

        if(cardsAndSettings.getCards().size() > 0)
        {
            //Initialize the card selection
            cardsSpinner.setVisibility(View.VISIBLE);

            if(selectedCardIndex > -1)
            {
                cardAdapter.setSelectedPosition(selectedCardIndex);
                cardsSpinner.setSelection(selectedCardIndex , true);
            }

            cardAdapter.notifyDataSetChanged();

            // This mirrors updateCvvVisibility but keeps the CVV text, so a restored or passed-in
            // securityCode reappears instead of being cleared.
            if(cardsAndSettings.isRequiresSecurityCode() && selectedCardIndex < savedCardCount)
            {
                cvvContainer.setVisibility(View.VISIBLE);
                if(!StringUtils.isBlank(securityCode))
                {
                    cvvEditText.setText(securityCode);
                }
            }
            else
            {
                cvvContainer.setVisibility(View.GONE);
            }
        }
        else
        {
            cardsSpinner.setVisibility(View.GONE);
            findViewById(R.id.wp_billpayment_addnewcardbutton).setVisibility(View.VISIBLE);
            showCardBrandIcons();
        }

        setPayEnabled(isPaymentReady());

        dataLoaded = true;
    }

    /**
     * When cards are not yet known, the service call is the only work done here and display waits
     * for its reply.
     */
    @Override
    public void loadData()
    {
        if(cardsAndSettings == null)
        {
            //Load the stored cards
            loadStoredCards();
        }
        else
        {
            initCardData();
            // cardsReady feeds isDataLoaded, and dataLoaded feeds isDataDisplayed, which lets
            // the base activity know setup has finished.
            cardsReady = true;
            displayData();
        }
    }

    @Override
    protected boolean isDataDisplayed()
    {
        return dataLoaded;
    }

    @Override
    protected boolean isDataLoaded()
    {
        return cardsReady;
    }

    /**
     * No retained host object is used; state survives recreation only through saveState and
     * restoreData.
     */
    @Override
    protected boolean restoreRetainedData(Object hostState)
    {
        return false;
    }

    @Override
    protected Object createHostState()
    {
        return null;
    }

    /**
     * Inflating with a non-null root attaches the loading layout to the root and returns the root,
     * which is why Loading_Container is then looked up inside it. The CVV field uses a password
     * transformation so typed digits are masked.
     */
    @Override
    protected void initialize()
    {
        loadingContainer = getLayoutInflater().inflate(R.layout.wp_loading_dialog, ((ViewGroup)findViewById(R.id.wp_billpayment_rootparent))).findViewById(R.id.Loading_Container);
        findViewById(R.id.wp_billpayment_rootparent).setBackgroundColor(Session.getServerColor9());
        cvvContainer = findViewById(R.id.wp_billpayment_cvvcard);
        View cvvLabel = cvvContainer.findViewById(R.id.wp_billpayment_txtcvvlabel);
        this.cvvEditText = cvvContainer.findViewById(R.id.wp_billpayment_txtcvv);

        creditCardContainer = findViewById(R.id.wp_billpayment_creditcardcard);
        cardsSpinner = creditCardContainer.findViewById(R.id.wp_billpayment_cardsspinner);

        //Initialize the button
        this.makePaymentButton = findViewById(R.id.wp_billpayment_makepaymentbutton);
        this.makePaymentButton.setOnClickListener(new PayButtonClickListener(this));

        // The activity itself handles card spinner selection, through onItemSelected.
        cardsSpinner.setOnItemSelectedEvenIfUnchangedListener(this);

        cvvLabel.setOnClickListener(new BillPaymentFocusListener(this));

        //Set the input type to a hidden password
        this.cvvEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    /**
     * Passes the card settings to AddNewCardActivity with request code 1. Its reply is handled in
     * handleActivityResult.
     */
    public void onAddCardButtonClick(View v)
    {
        Intent addCreditCardIntent = new Intent(this, AddNewCardActivity.class);
        addCreditCardIntent.putExtra("DisplayCVV", cardsAndSettings.isRequiresSecurityCode() );
        addCreditCardIntent.putExtra("AllowedSavingCard", cardsAndSettings.isAllowSavingCards());
        addCreditCardIntent.putParcelableArrayListExtra("AllowedCardBrands", cardsAndSettings.getBrands());
        this.startActivityForResult(addCreditCardIntent, 1);
    }

    /**
     * With two cards, positions 0 and 1 select a card and position 2, the extra entry, opens the
     * add-card screen without changing selectedCardIndex. Either way the CVV field and button
     * state are refreshed.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        view = cardsSpinner.getSelectedView();
        // The entry after the saved cards adds a new card
        if(position == cardsAndSettings.getCards().size())
        {
            onAddCardButtonClick(view);
        }
        else
        {
            selectedCardIndex = position;
            cardAdapter.setSelectedPosition(position);
        }

        updateCvvVisibility();

        setPayEnabled(isPaymentReady());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {

    }

    /**
     * Regaining window focus while the amount spinner reports its popup open is taken as the popup
     * having closed, and the spinner is told so.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if(paymentAmountSpinner != null)
        {
            if(paymentAmountSpinner.isPopupOpen() && hasFocus)
            {
                paymentAmountSpinner.notifyPopupDismissed();
            }
        }
    }

    /**
     * Clears focus and hides the keyboard only when the amount or CVV field has focus, using the
     * given view's window token. It relies on inputMethodManager, which is set in onRestore.
     */
    public void removeFocus(View view)
    {
        if(getCurrentFocus() != null)
        {
            if (getCurrentFocus().getId() == R.id.wp_billpayment_txtpaymentamount)
            {
                amountEditText.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            else if (getCurrentFocus().getId() == R.id.wp_billpayment_txtcvv)
            {
                cvvEditText.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }


    @Override
    protected int getLayoutResId()
    {
        return R.layout.wp_bil_credit_card_payment;
    }

    /**
     * Builds the payment XML from paymentAmount and the card at the spinner position, so
     * showConfirmationDialog must have run first. A card whose payment card id is -1 is sent
     * whole, and its selected flag decides whether it is stored. Other cards are sent by id and
     * never re-stored. Contexts other than bill and visit payment return an empty string.
     */
    public String setupFooter()
    {
        CreditCard card = cardAdapter.getItem(cardsSpinner.getSelectedItemPosition());

        switch(paymentContext)
        {
            case BILL_PAYMENT:
            {
                BillPaymentRequest request = new BillPaymentRequest();
                request.setAmount(paymentAmount);

                // For bill payments, a stored card takes its CVV from the field, while an added
                // card's token is placed in the CVV slot.
                if(selectedCardIndex < savedCardCount)
                {
                    request.setCvv(cvvEditText.getText().toString());
                }
                else
                {
                    request.setCvv(card.getCardToken());
                }

                request.setBillingAccountId(billSummary.getAccount().getId());

                switch(billSummary.getBillingAccountType())
                {
                    case PB:
                        request.setWorkflow(BillPaymentRequest.BillType.ProfessionalBill);
                        break;
                    case HB:
                        request.setWorkflow(BillPaymentRequest.BillType.HospitalBill);
                        break;
                    case SBO:
                        request.setWorkflow(BillPaymentRequest.BillType.SBO);
                        break;
                    default:
                        break;
                }

                if(card.getPaymentCardId() == -1)
                {
                    request.setCard(card);
                    request.setStoreCard(card.isSelected());
                }
                else
                {
                    request.setCardId(card.getPaymentCardId());
                    request.setStoreCard(false);
                }

                return request.toXmlString();
            }
            case VISIT_PAYMENT:
            {
                PaymentRequest request = new PaymentRequest();

                request.setAmount(appointment.getCopay().getAmount());
                request.setAppointmentContactId(appointment.getDat());
                request.setWorkflow(BillPaymentRequest.BillType.Copay);

                // Visit payments choose between token and typed CVV by card id instead of by
                // comparing selectedCardIndex with savedCardCount.
                if(card.getPaymentCardId() == -1)
                {
                    request.setCard(card);
                    request.setStoreCard(card.isSelected());
                    request.setCvv(card.getCardToken());
                }
                else
                {
                    request.setCardId(card.getPaymentCardId());
                    request.setStoreCard(false);
                    request.setCvv(cvvEditText.getText().toString());
                }

                return request.toXmlString();
            }
            default:
                return "";
        }
    }

    final void setPayEnabled(boolean isEnabled)
    {
        makePaymentButton.setPseudoEnabled(isEnabled);
    }

    /**
     * With showDialog true a modal OK dialog explains the missing card. With false it only returns
     * the result, which is how isPaymentReady uses it.
     */
    private boolean validateCardSelected(boolean showDialog)
    {
        // The adapter always holds one extra entry for adding a new card
        if(cardAdapter.getCount() > 1 && cardsSpinner != null && selectedCardIndex > -1)
        {
            return true;
        }
        else if(showDialog)
        {
            // Dialog to notify user that no credit card is selected
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.wp_billing_billpaymentnocreditcarderror));
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.wp_generic_ok, new BillPaymentCancelListener(this));
            builder.show();

            return false;
        }
        else
        {
            return false;
        }
    }

    /**
     * Besides checking for any text, this records securityCode, so displayData can refill the
     * field later. When setError is true, it also marks the field, scrolls to the bottom and
     * focuses it.
     */
    private boolean validateCvv(boolean setError)
    {
        if(cvvEditText.getText().toString().length() <= 0)
        {
            if(setError)
            {
                cvvEditText.setError(getString(R.string.wp_billing_billpaymentnocvverror));
                ScrollView scrollView = findViewById(R.id.wp_billpayment_scrollview);
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                cvvEditText.requestFocus();
            }
            securityCode = "";
            return false;
        }
        else
        {
            securityCode = cvvEditText.getText().toString();
            return true;
        }

    }

    /**
     * Counterpart of saveState. The typed amount, CVV and paymentAmount are not part of the saved
     * bundle.
     */
    @Override
    protected void restoreData(Bundle savedInstanceState)
    {
        cardsAndSettings = savedInstanceState.getParcelable(CARDS_AND_SETTINGS_KEY);
        isOtherAmount = savedInstanceState.getBoolean(IS_OTHER_AMOUNT_KEY);
        selectedCardIndex = savedInstanceState.getInt(SELECTED_CARD_INDEX_KEY);
        savedCardCount = savedInstanceState.getInt(SAVED_CARD_COUNT_KEY);
    }

    /**
     * The context is an index into PaymentType.values(), so a missing extra reads as 0, the first
     * constant, and an index past the end throws. Only the refill context receives cards,
     * selection and CVV here, which lets loadData skip the stored-cards request.
     */
    @Override
    public void onRestore(Bundle savedInstanceState)
    {
        super.onRestore(savedInstanceState);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if(extras != null)
        {
            int paymentType = extras.getInt("PaymentContext");
            paymentContext = BillingUtils.PaymentType.values()[paymentType];

            switch(paymentContext)
            {
                case BILL_PAYMENT:
                    billSummary = extras.getParcelable("SelectBill");
                    break;
                case VISIT_PAYMENT:
                    appointment = extras.getParcelable("SelectedAppt");
                    break;
                case RX_REFILL:
                    refillMedications = extras.getStringArrayList("RefillMedicationInformation");
                    refillAmountDue = (BigDecimal)extras.getSerializable("RefillPaymentInformation");
                    pharmacy = extras.getParcelable("SelectedPharmacy");
                    cardsAndSettings = extras.getParcelable("CreditCardsAndSettings");
                    selectedCardIndex = extras.getInt("SelectedCardIndex");
                    savedCardCount = extras.getInt("SavedCardCount");
                    securityCode = extras.getString("SecurityCode");
                    break;
            }
        }

        inputMethodManager = (InputMethodManager) getBaseContext().getSystemService(INPUT_METHOD_SERVICE);
    }

    /**
     * Saves exactly the four values that restoreData reads back.
     */
    @Override
    protected void saveState(Bundle outState)
    {
        outState.putParcelable(CARDS_AND_SETTINGS_KEY, cardsAndSettings);
        outState.putBoolean(IS_OTHER_AMOUNT_KEY, isOtherAmount);
        outState.putInt(SELECTED_CARD_INDEX_KEY, selectedCardIndex);
        outState.putInt(SAVED_CARD_COUNT_KEY, savedCardCount);
    }

    /**
     * Works out the limit a typed amount may reach and, as a side effect, the message
     * showAmountConfirmDialog will show. The payment plan's amount due is used when it is above
     * the account amount, otherwise the account amount. Example: plan due 150 and balance 100 give
     * a limit of 150, so 160.00 exceeds it. With a balance of zero or less, any positive amount
     * exceeds it.
     */
    final boolean isAmountExceedingDue()
    {
        if(paymentContext != BillingUtils.PaymentType.BILL_PAYMENT)
        {
            return false;
        }
        else
        {
            BigDecimal paymentDue;
            PaymentPlan plan = billSummary.getPaymentPlan();
            if(plan != null && billSummary.getPaymentPlan().getAmountDue().compareTo(billSummary.getAmount()) > 0)
            {
                paymentDue = billSummary.getPaymentPlan().getAmountDue();
                amountErrorMessage = getString(R.string.wp_billing_billpaymentamounterrorwithamountdue, AuthState.formatAmount(billSummary.getPaymentPlan().getAmountDue()));
            }
            else
            {
                paymentDue = billSummary.getAmount();
                if(paymentDue.compareTo(BigDecimal.ZERO) > 0)
                {
                    amountErrorMessage = getString(R.string.wp_billing_billpaymentamounterrorwithoutstandingbalancevalue, AuthState.formatAmount(billSummary.getAmount()));
                }
                else
                {
                    amountErrorMessage = getString(R.string.wp_billing_billpaymentamounterror);
                }
            }

            if(parseEnteredAmount().compareTo(paymentDue) > 0)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
    }

    /**
     * Only a typed amount is checked; a listed option always passes. An empty field, zero, or more
     * than MAX_PAYMENT_AMOUNT sets an error and fails. An amount over what is due but within the
     * maximum opens the confirmation dialog until amountConfirmed is set, and still returns true.
     */
    boolean validateAmountInput(EditText amountInput)
    {
        if(isOtherAmount)
        {
            if(amountInput.getText().toString().length() <= 0)
            {
                amountInput.setError(getString(R.string.wp_billing_billpaymentnoamounterror));
                return false;
            }
            else
            {
                try
                {
                    BigDecimal enteredAmount = parseEnteredAmount();
                    if(enteredAmount.compareTo(BigDecimal.ZERO) <= 0)
                    {
                        amountInput.setError(getString(R.string.wp_billing_billpaymentinvalidamounterror));
                        return false;
                    }
                    else if(isAmountExceedingDue())
                    {
                        if(enteredAmount.compareTo(MAX_PAYMENT_AMOUNT) > 0)
                        {
                            amountInput.setError(getString(R.string.wp_billing_billpaymentamounterrorupperbound, AuthState.formatAmount(MAX_PAYMENT_AMOUNT)));
                            return false;
                        }
                        else if(!amountConfirmed)
                        {
                            showAmountConfirmDialog();
                        }
                    }
                }
                catch(NumberFormatException nfe)
                {
                    amountInput.setError(getString(R.string.wp_billing_billpaymentinvalidamounterror));
                    return false;
                }

                return true;
            }
        }
        else
        {
            return true;
        }
    }

    /**
     * Passes the card chosen in showConfirmationDialog along with the server response. Bill
     * payments also ask AlertManager to refresh the current patient. Each context sets its own
     * result (100, 101 or RESULT_OK) before the screen finishes.
     */
    void navigateToConfirmation(PaymentResponse response)
    {
        Intent intent = new Intent(this, PaymentConfirmationActivity.class);
        intent.putExtra("CreditCard", selectedCard);
        intent.putExtra("ConfirmationDetails", response);

        if(paymentContext == BillingUtils.PaymentType.BILL_PAYMENT)
        {
            intent.putExtra("PaymentContext", BillingUtils.PaymentType.BILL_PAYMENT.ordinal());
            intent.putExtra("SelectBill", billSummary);

            AlertManager alertManager = AlertManager.getInstance();
            alertManager.refreshPatient(this, Session.getCurrentPatientAccess());
        }
        else if(paymentContext == BillingUtils.PaymentType.VISIT_PAYMENT)
        {
            intent.putExtra("PaymentContext", BillingUtils.PaymentType.VISIT_PAYMENT.ordinal());
            intent.putExtra("SelectedAppt", appointment);
        }

        startActivity(intent);

        if(paymentContext == BillingUtils.PaymentType.VISIT_PAYMENT)
        {
            Intent data = new Intent();
            data.putExtra("CopayPaymentMade",true);
            setResult(100, data);
        }
        else if(paymentContext == BillingUtils.PaymentType.BILL_PAYMENT)
        {
            Intent data = new Intent();
            data.putExtra("AccountPaymentMade",true);
            setResult(101, data);
        }
        else if(paymentContext == BillingUtils.PaymentType.RX_REFILL)
        {
            Intent data = new Intent();
            data.putExtra("Success", 1);
            setResult(RESULT_OK, data);
        }

        finish();
    }

    /**
     * Handles the reply from AddNewCardActivity whatever its request or result code. A returned
     * "newCard" is appended after the existing cards and selected; for a first card the spinner is
     * shown and the add button hidden. Example: with two stored cards the new card lands at index
     * 2, at or above savedCardCount, so the CVV field stays hidden. Without an intent the previous
     * selection is restored, and a refill screen with no cards closes.
     */
    @Override
    protected void handleActivityResult(int requestCode, int resultCode, Intent intent)
    {
        if(loadingContainer != null)
        {
            loadingContainer.setVisibility(View.GONE);
        }

        if(intent != null){
            CreditCard newCardInformation = intent.getExtras().getParcelable("newCard");

            if(cardsAndSettings.getCards().size() == 0)
            {
                cardsAndSettings.getCards().add(0, newCardInformation);
                cardsSpinner.setVisibility(View.VISIBLE);
                cardsSpinner.setSelection(0, true);
                findViewById(R.id.wp_billpayment_addnewcardbutton).setVisibility(View.GONE);
                selectedCardIndex = 0;
            }
            else
            {
                cardsAndSettings.getCards().add(cardsAndSettings.getCards().size(), newCardInformation);
                cardsSpinner.setSelection(cardsAndSettings.getCards().size() - 1, true);
                selectedCardIndex = (cardsAndSettings.getCards().size() - 1);
            }

            cardAdapter.setSelectedPosition(selectedCardIndex);
            cardAdapter.notifyDataSetChanged();
        }
        else
        {
            if(cardsAndSettings.getCards().size() > 0)
            {
                cardsSpinner.setSelection(selectedCardIndex, true);
                cardAdapter.notifyDataSetChanged();
            }
            else
            {
                if(paymentContext == BillingUtils.PaymentType.RX_REFILL)
                {
                    finish();
                }
            }
        }

        updateCvvVisibility();
        setPayEnabled(isPaymentReady());
    }
}
