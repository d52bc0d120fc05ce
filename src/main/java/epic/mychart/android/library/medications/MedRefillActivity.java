/*
 * Drives a medication refill request screen. It requests refill settings and a pharmacy list, then
 * lets the user pick a pharmacy, a delivery method, an optional pickup date and time and, when a
 * payment is due, a card, before building the refill XML and sending it. Fields hold the shared
 * state: selectedPharmacyIndex points into visiblePharmacies (or into pharmacies when that list is
 * null), selectedDelivery decides which pharmacies are visible, and paymentInfo, once set, decides
 * whether costs and payment rows appear. applyRefillSettings builds the pharmacy and delivery
 * lists and calls displayData; later choices go through applyDeliveryMethod, setSelectedPharmacy
 * and updateDeliveryView, and nearly every change ends in validateRequest, which enables or
 * disables the request button. Date and time pickers are chained through pendingAction so the app
 * locale and the portrait lock set for them are undone only when the last picker closes.
 */
package epic.mychart.android.library.medications;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.patientengagement.core.utilities.CharacterSetInputFilter;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.billing.BillPaymentActivity;
import epic.mychart.android.library.billing.BillPaymentRequest;
import epic.mychart.android.library.billing.BillingUtils;
import epic.mychart.android.library.billing.CreditCard;
import epic.mychart.android.library.billing.CreditCardsAndSettings;
import epic.mychart.android.library.billing.PaymentConfirmationActivity;
import epic.mychart.android.library.billing.PaymentResponse;
import epic.mychart.android.library.billing.WebBillPaymentActivity;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.customviews.CustomButton;
import epic.mychart.android.library.fragments.DatePickerFragment;
import epic.mychart.android.library.fragments.TimePickerFragment;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.messages.MaxLengthToastFilter;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.ServiceRequest;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;
import epic.mychart.android.library.utilities.XmlWriter;
import epic.mychart.android.library.utilities.BrandedViewUtil;
import epic.mychart.android.library.utilities.ViewUtils;
import epic.mychart.android.library.webapp.WebAppHelper;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Activity to allow user to request a refill.
 */
public class MedRefillActivity extends TitledMyChartActivity implements TimePickerFragment.TimePickerListener, DatePickerFragment.DatePickerCallback
{
    /**
     * Records what should follow when a date or time picker closes. LAUNCHANOTHERDIALOG means a
     * follow-up picker has already been shown, so onDateCancelled and onDismissed only reset the
     * flag and leave the app locale and the portrait lock in place. Every other value makes those
     * handlers restore the saved locale and sensor orientation.
     */
    enum PendingAction
    {
        CANCEL(0), FINISHED(1), LAUNCHANOTHERDIALOG(2), OTHER(3);
        /**
         * Numeric code passed in by each constant (0 to 3); it is read only through getValue.
         */
        private int _value;

        PendingAction(int Value)
        {
            this._value = Value;
        }

        private int getValue()
        {
            return _value;
        }
    }

    /**
     * Bundle keys shared by saveState and restoreData. Each key must be written and read with the
     * same type; for example this one holds the full pharmacies list even though its name mentions
     * medications.
     */
    private static final String m_medicationListParcelName = "ParcelPharmacyList";
    private static final String m_validatedPharmacyListParcelName = "ParcelVisiblePharmacyList";
    private static final String m_deliveryMethodParcelName = "ParcelSupportedDeliveryMethods";
    private static final String m_selectedPharmacyIndexName = "SelectedPharmacyIndex";
    private static final String m_allowFreeTextPharmacyName = "AllowFreeTextPharmacy";
    private static final String m_pickupDateTimeName = "PickupDateTime";
    /**
     * The selected delivery method is saved under this key only when one has been chosen;
     * restoreData accepts it only if the parcel really is a DeliveryMethod.
     */
    private static final String m_selectedDeliveryMethodName = ".medications.MedRefillActivity#selectedDeliveryMethod";

    /**
     * Read once when the activity is constructed. When it is set, the screen adds the delivery
     * method row, payment information, pickup time display, and the delivery and payment fields of
     * the request XML.
     */
    final boolean medsDirectRefill = Session.currentPatientHasFeature("MEDSDIRECTREFILL");
    /**
     * When set, initialize hides the free-form comments box. The per-medication comments from
     * refillComments are shown in the rows either way.
     */
    private final boolean showMedLevelComments = Session.hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags.MED_LEVEL_COMMENTS);

    /**
     * The session's medication list; each id in medicationIds is resolved against it through
     * MedicationLookup.
     */
    private ArrayList<Medication> medications;

    /**
     * A list of prescription IDs of the medications that we are requesting to refill
     */
    private ArrayList<String> medicationIds;
    /**
     * A parallel list to medicationIds, which contains the refill comment for each medication
     */
    private ArrayList<String> refillComments;

    /**
     * Index of the chosen pharmacy, where -1 means none. It normally indexes visiblePharmacies
     * (pharmacies while that list is still null), and filterPharmacies remaps it whenever the
     * visible list is rebuilt.
     */
    int selectedPharmacyIndex;
    /**
     * Every pharmacy that can be offered: the server's preferred list, possibly fill pharmacies
     * from the intent, plus any free-text pharmacy the user adds.
     */
    private ArrayList<Pharmacy> pharmacies;
    /**
     * The subset of pharmacies that offers the current delivery method (Pickup when none is set).
     * It stays null until filterPharmacies first builds it.
     */
    ArrayList<Pharmacy> visiblePharmacies;
    /**
     * At most one DeliveryMethod per DeliveryType, collected by buildDeliveryMethods and then
     * sorted. Its size decides whether a delivery choice is offered at all.
     */
    private ArrayList<DeliveryMethod> deliveryMethods;
    private DeliveryMethod selectedDelivery;
    /**
     * Filled elsewhere from the refill response and passed on to the payment confirmation screen.
     */
    MedicationRefillResponse refillResponse;
    private int textColor;
    private boolean pharmaciesLoaded;
    private boolean allowFreeTextPharmacy;
    /**
     * Whether the server allows a preferred pickup time. updateDeliveryView shows the pickup row
     * only when this is set and the pharmacy is integrated.
     */
    private boolean allowPickupTime;
    /**
     * Set while the Pickup delivery view is active. It switches off the delivery and card checks
     * in validateRequest, makes hasPayableAmount false, and limits when a free-text pharmacy can
     * be typed.
     */
    private boolean pickupOnly;
    /**
     * Set when the delivery method has payment categories and a positive pre-authorization amount
     * exists; validateRequest then requires a card.
     */
    private boolean paymentRequired;
    /**
     * True when only a pickup date was chosen (the time step returned negative values), so the
     * display shows the date alone.
     */
    private boolean showRelativeTime;
    /**
     * Formatted pickup date and time sent as the Date and Time elements; both are empty strings
     * when no pickup time has been chosen.
     */
    private String pickupDate;
    private String pickupTime;
    private Date pickupDateTime;
    /**
     * Starts as CANCEL. The picker callbacks set it before opening another picker, and the close
     * handlers read it.
     */
    private PendingAction pendingAction = PendingAction.CANCEL;
    private CreditCardsAndSettings cardSettings;
    /**
     * Position of the chosen card inside cardSettings' card list, or -1 when none has been picked
     * there.
     */
    private int selectedCardIndex = -1;
    private int savedCardCount;
    /**
     * Card security code returned by the payment screen and sent as the Cvv element.
     */
    private String securityCode;
    private CreditCard selectedCard;
    /**
     * Payment details for the chosen medications and pharmacy; it stays null until a payment
     * information response arrives. Cost columns, payment rows and the Amount element all depend
     * on it.
     */
    MedRefillPaymentInfoResponse paymentInfo;
    /**
     * Mailing address from the refill settings, handed to the delivery method adapter; an empty
     * string is used while it is null.
     */
    private String deliveryMethodKey;
    /**
     * Calendar holding the date picked in onDateSelected. launchTimePicker and onTimeSelected
     * require it to be set, so the time picker must only follow a valid date choice.
     */
    private Calendar pickupCalendar;
    private Category paymentCategory;
    /**
     * Default locale captured in onRestore, so it can be restored after the pickers temporarily
     * switch the default to the app locale.
     */
    private Locale previousLocale;

    private TextView optionsHeader;
    private TextView medsHeader;
    private TableLayout medsTable;
    private TextView pharmacyNameView;
    private TextView pickupTimeView;
    private EditText commentsInput;
    private CustomButton requestButton;
    private View loadingView;
    private View bodyView;
    private RelativeLayout paymentMethodLayout;
    private TextView paymentMethodView;
    private RelativeLayout pickupTimeLayout;
    private RelativeLayout paymentAmountLayout;
    private RelativeLayout deliveryMethodLayout;
    private TextView paymentAmountView;
    private TextView deliveryMethodView;
    private View paymentAmountSeparator;
    private View deliveryMethodSeparator;
    private View paymentMethodSeparator;
    private View pickupTimeSeparator;

    /**
     * Built again on every selectPharmacyList call. The delivery dialog below is built once and
     * reused.
     */
    AlertDialog pharmacyDialog;
    PharmacyAdapter pharmacyAdapter;

    AlertDialog deliveryDialog;
    DeliveryMethodAdapter deliveryAdapter;

    /**
     * Looks up the views in the current layout and applies the session background and text colors.
     * It must run after the content view is set. Most color calls are guarded against missing
     * views, but the request button, loading view, body view and payment and pickup rows are used
     * later without null checks.
     */
    private void initViews()
    {
        View rootView = findViewById(R.id.medicationRefillRoot);
        rootView.setBackgroundColor(Session.getBackgroundColor());

        medsHeader = findViewById(R.id.medicationrefill_medsheader);

        if (medsHeader != null)
        {
            medsHeader.setBackgroundColor(Session.getBackgroundColor());
            medsHeader.setTextColor(textColor);
        }

        optionsHeader = findViewById(R.id.medicationrefill_optionsheader);

        if (optionsHeader != null)
        {
            optionsHeader.setBackgroundColor(Session.getBackgroundColor());
            optionsHeader.setTextColor(textColor);
        }

        loadingView = findViewById(R.id.medicationrefill_loading);

        medsTable = findViewById(R.id.medicationrefill_medsTable);

        pharmacyNameView = findViewById(R.id.medicationrefill_pharmacyName);
        if (pharmacyNameView != null)
        {
            pharmacyNameView.setTextColor(textColor);
        }
        pickupTimeView = findViewById(R.id.medicationrefill_refillPickupTime);

        if (pickupTimeView != null)
        {
            pickupTimeView.setTextColor(textColor);
        }

        commentsInput = findViewById(R.id.medicationrefill_comments);

        requestButton = findViewById(R.id.medicationrefill_requestButton);
        // The request button's clicks go to this listener, so enabling and disabling the button
        // goes through setRequestEnabled rather than removing the handler.
        requestButton.setOnClickListener(new RefillRequestClickListener(this));

        bodyView = findViewById(R.id.medicationrefill_body);

        paymentMethodView = findViewById(R.id.medicationrefill_paymentMethodName);

        if (paymentMethodView != null)
        {
            paymentMethodView.setTextColor(textColor);
        }

        paymentAmountView = findViewById(R.id.medicationrefill_paymentAmount);
        deliveryMethodView = findViewById(R.id.medicationrefill_refillDeliveryMethod);
        paymentMethodLayout = findViewById(R.id.medicationrefill_selectPaymentMethod);
        pickupTimeLayout = findViewById(R.id.medicationrefill_selectPickupTime);
        deliveryMethodLayout = findViewById(R.id.medicationrefill_selectDeliveryMethod);
        paymentAmountLayout = findViewById(R.id.medicationrefill_paymentAmountLayout);

        if (paymentAmountView != null)
        {
            paymentAmountView.setTextColor(textColor);
        }

        deliveryMethodSeparator = findViewById(R.id.medicationrefill_rowSeparatorDeliveryMethod);
        paymentAmountSeparator = findViewById(R.id.medicationrefill_rowSeparatorPaymentAmount);
        paymentMethodSeparator = findViewById(R.id.medicationrefill_rowSeparatorPaymentMethod);
        pickupTimeSeparator = findViewById(R.id.medicationrefill_rowSeparatorPickupTime);
    }

    /**
     * Only for MedsDirectRefill
     **/
    private String buildPaymentInfoRequest()
    {
        StringBuilder xml = new StringBuilder();

        xml.append(XmlUtils.openTagWithNamespace("RefillPaymentInformationRequest", ServiceRequest.ServiceType.MyChart_2012_Service));
        xml.append(XmlUtils.openTag("MedicationOrders"));

        for (String medicationId : medicationIds)
        {
            // The id is resolved to the session Medication, and the OrderID written is that
            // object's id. The lookup must therefore find every id in medicationIds.
            Medication currentMed = MedicationLookup.findMedicationById(medicationId, medications);

            xml.append(XmlUtils.openTagWithNamespace("MedicationForRefill", ServiceRequest.ServiceType.MyChart_2011_Service));
            xml.append(XmlUtils.wrapElement("OrderID", currentMed.getMedicationId()));
            xml.append(XmlUtils.closeTag("MedicationForRefill"));
        }
        xml.append(XmlUtils.closeTag("MedicationOrders"));

        // An empty PharmacyID is written when nothing is selected, though requestPaymentInfo
        // returns early in that case.
        String pharmacyId = "";
        if (selectedPharmacyIndex != -1)
        {
            Pharmacy selectedPharmacy = visiblePharmacies.get(selectedPharmacyIndex);
            pharmacyId = selectedPharmacy.getId();
        }

        xml.append(XmlUtils.wrapElement("PharmacyID", pharmacyId));
        xml.append(XmlUtils.closeTag("RefillPaymentInformationRequest"));

        return xml.toString();
    }

    /**
     * Writes the full refill request with XmlWriter: the medications with their last update
     * instants and comments, the pharmacy, the pickup date and time, and the general comments,
     * plus delivery and payment details for direct refill. If anything throws, the error is shown
     * and the empty string is returned.
     */
    private String buildRefillRequestXml()
    {
        String retVal = "";

        try
        {
            XmlWriter xmlWriter = new XmlWriter(ServiceRequest.ServiceType.MyChart_2012_Service);

            xmlWriter.startDocumentUtf8();
            xmlWriter.startTag("MedicationRefill");
            xmlWriter.startTag("MedicationsForRefill", ServiceRequest.ServiceType.MyChart_2011_Service);

            // refillComments runs parallel to medicationIds, so this counter keeps each comment
            // paired with the medication at the same position. For example, ids [A, B] with
            // comments ["", "urgent"] send "urgent" only with B.
            int commentIndex = 0;
            for (String medicationId : medicationIds)
            {
                Medication currentMed = MedicationLookup.findMedicationById(medicationId, medications);

                xmlWriter.startTag("MedicationForRefill", ServiceRequest.ServiceType.MyChart_2011_Service);
                xmlWriter.writeElement("OrderID", currentMed.getMedicationId(), ServiceRequest.ServiceType.MyChart_2011_Service);
                xmlWriter.writeElement("LastUpdateInstant", currentMed.getLastUpdateInstant(), ServiceRequest.ServiceType.MyChart_2011_Service);

                String commentToSend = refillComments.get(commentIndex);
                // A null comment is sent as an empty element rather than left out.
                if (StringUtils.isNullOrEmpty(commentToSend))
                {
                    commentToSend = "";
                }

                xmlWriter.writeElement("Comment", commentToSend, ServiceRequest.ServiceType.MyChart_2011_Service);

                xmlWriter.endTag("MedicationForRefill", ServiceRequest.ServiceType.MyChart_2011_Service);
                ++commentIndex;
            }

            xmlWriter.endTag("MedicationsForRefill", ServiceRequest.ServiceType.MyChart_2011_Service);

            String pharmacyId = "";
            String pharmacyName = "";

            // Uses visiblePharmacies when it exists and otherwise pharmacies, matching how
            // selectedPharmacyIndex is interpreted before the first filtering.
            if (selectedPharmacyIndex != -1)
            {
                Pharmacy selectedPharmacy;
                if (visiblePharmacies != null)
                {
                    selectedPharmacy = visiblePharmacies.get(selectedPharmacyIndex);
                }
                else
                {
                    selectedPharmacy = pharmacies.get(selectedPharmacyIndex);
                }

                pharmacyName = selectedPharmacy.getName();
                // A pharmacy without an id, such as one typed as free text, is sent by name only
                // with an empty PharmacyID.
                if (!selectedPharmacy.hasNoId())
                {
                    pharmacyId = selectedPharmacy.getId();
                }
            }

            xmlWriter.writeElement("PharmacyID", pharmacyId, ServiceRequest.ServiceType.MyChart_2011_Service);
            xmlWriter.writeElement("PharmacyName", pharmacyName, ServiceRequest.ServiceType.MyChart_2011_Service);
            xmlWriter.writeElement("Date", pickupDate, ServiceRequest.ServiceType.MyChart_2011_Service);
            xmlWriter.writeElement("Time", pickupTime, ServiceRequest.ServiceType.MyChart_2011_Service);
            xmlWriter.writeElement("Comments", commentsInput.getText().toString(), ServiceRequest.ServiceType.MyChart_2011_Service);

            if (medsDirectRefill)
            {
                // Sends the literal "1" when no delivery method has been chosen; otherwise sends
                // the chosen type's id.
                String deliveryMethodString = "1";
                if (selectedDelivery != null)
                {
                    deliveryMethodString = Integer.toString(selectedDelivery.getType().getID());
                }
                xmlWriter.writeElement("DeliveryMethod", deliveryMethodString, ServiceRequest.ServiceType.MyChart_2011_Service);

                // Payment fields are written only when the pre-authorization amount is positive, a
                // payment category is set and the refill is not pickup only. Otherwise Amount is
                // written as "0".
                if (hasPayableAmount(true))
                {
                    xmlWriter.writeElement("PaymentMethod", paymentCategory.getValue(), ServiceRequest.ServiceType.MyChart_2011_Service);
                    xmlWriter.writeElement("Amount", paymentInfo.getTotalPreAuthorizationAmount().toString());
                    // A card id of -1 marks a card that is not stored: its full details are
                    // written and StoreCard carries its selected flag. A stored card sends only
                    // its id, and StoreCard is false.
                    if (selectedCard.getPaymentCardId() == -1) // Case for non-stored Card
                    {
                        selectedCard.writeCardXml(xmlWriter);
                        xmlWriter.writeElement("StoreCard", Boolean.toString(selectedCard.isSelected()));
                    }
                    else
                    {
                        // case for stored card
                        xmlWriter.writeElement("CardID", Integer.toString(selectedCard.getPaymentCardId()));
                        xmlWriter.writeElement("StoreCard", Boolean.toString(false));
                    }
                    xmlWriter.writeElement("Cvv", securityCode);
                    // Workflow carries the ordinal of the MedRefill bill type, so reordering that
                    // enum changes the number that is sent.
                    xmlWriter.writeElement("Workflow",
                                Integer.toString(BillPaymentRequest.BillType.MedRefill.ordinal()));

                    xmlWriter.writeElement("TransactionType", "1");

                }
                else
                {
                    xmlWriter.writeElement("Amount", "0");
                }

            }

            xmlWriter.endTag("MedicationRefill");
            xmlWriter.endDocument();

            retVal = xmlWriter.toString();
        }
        catch (Exception ex)
        {
            ServerResponse response = new ServerResponse();
            response.setError(ex);
            showErrorResult(response, false);
        }

        return retVal;
    }

    /**
     * Asks for payment details for the current medications and pharmacy without a progress
     * indicator; RefillPaymentCallback receives the response. Nothing is sent when no medication
     * or no pharmacy is selected.
     */
    private void requestPaymentInfo()
    {
        if (medicationIds.size() == 0 || (selectedPharmacyIndex == -1))
        {
            return;
        }

        ServiceRequest refillPaymentserviceRequest = new ServiceRequest<>(this, new RefillPaymentCallback(this));

        refillPaymentserviceRequest.setServiceType(ServiceRequest.ServiceType.MyChart_2012_Service);
        refillPaymentserviceRequest.setShowProgress(false);
        String xml = buildPaymentInfoRequest();

        refillPaymentserviceRequest.sendRequest("medication/refillpaymentinformation", xml, Session.getLocalUserIndex());
    }

    /**
     * Shows the loading view in place of the body and requests the pharmacy list for the selected
     * medications. The request object picks the service version: the 2018 version gets a posted
     * XML body, any other version gets a plain GET.
     */
    private void fetchRefillDetails()
    {
        setLoadingVisible(true);
        // Call to fetch data for Med Rx Refills
        ServiceRequest serviceRequest = new ServiceRequest<>(this, new PreferredPharmaciesCallback(this));
        serviceRequest.setShowProgress(false);
        PreferredPharmaciesRequest request = new PreferredPharmaciesRequest(medicationIds);
        serviceRequest.setServiceType(request.getServiceVersion());

        if (request.getServiceVersion().equals(ServiceRequest.ServiceType.MyChart_2018_Service))
        {
            serviceRequest.sendRequest(request.getPreferredPharmaciesPath(), request.buildRequestXml(), Session.getLocalUserIndex());
        }
        else
        {
            serviceRequest.getWithParams(request.getPreferredPharmaciesPath(), Session.getLocalUserIndex());
        }
    }

    /**
     * Hides the pickup and payment rows, forgets the card, delivery method and payment category,
     * and resets the payment label to the bold "select" placeholder. It ends by re-evaluating the
     * request button.
     */
    private void resetPaymentSelections()
    {
        pickupTimeLayout.setVisibility(View.GONE);
        paymentMethodLayout.setVisibility(View.GONE);
        paymentAmountLayout.setVisibility(View.GONE);
        paymentMethodSeparator.setVisibility(View.GONE);
        paymentAmountSeparator.setVisibility(View.GONE);
        pickupTimeSeparator.setVisibility(View.GONE);

        cardSettings = null;
        savedCardCount = 0;
        selectedCardIndex = -1;
        pickupOnly = false;

        setFieldText(paymentMethodView, R.string.wp_medicationrefill_select);

        selectedDelivery = null;
        paymentCategory = null;
        selectedCard = null;

        paymentRequired = false;

        validateRequest(false);
    }

    /**
     * The XML is built before sending, so pickupDate, pickupTime, the comments box and the card
     * fields must already hold their final values. The progress message is shown while the request
     * runs, and RefillResponseCallback handles the result.
     */
    private void sendRefillRequest()
    {
        ServiceRequest serviceRequest = new ServiceRequest<>(this, getString(R.string.wp_medicationrefill_sendingRequest), new RefillResponseCallback(MedRefillActivity.this));

        String xml = buildRefillRequestXml();

        serviceRequest.setShowProgress(true);
        serviceRequest.setServiceType(ServiceRequest.ServiceType.MyChart_2012_Service);
        serviceRequest.sendRequest("medication/refillRequest", xml, Session.getLocalUserIndex());
    }

    private void sortDeliveryMethods()
    {
        if (deliveryMethods == null)
        {
            return;
        }

        // DeliveryMethodComparator decides the order the delivery methods are listed and which one
        // is index 0, the fallback in applyPharmacySelection.
        Collections.sort(deliveryMethods, new DeliveryMethodComparator(this));
    }

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, an existing medications screen in the task is brought forward
     * and the activities above it are closed, instead of a new copy being stacked.
     */
    final void openMedicationsList()
    {
        Intent intent = new Intent(this, MedicationsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Opens the payment step. When the external billing page feature is on and the web app is
     * mobile-optimized, a web payment screen opens with request code 2. Otherwise the native
     * payment screen opens with request code 1, but only for a chosen delivery method with payment
     * categories, a positive pre-authorization amount and a category whose object id is 2. A
     * pharmacy must be selected before this runs.
     */
    private void startPayment()
    {
        Pharmacy selectedPharmacy = visiblePharmacies.get(selectedPharmacyIndex);

        if (Session.hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags.EXTERNALBILLINGPAGE) && WebAppHelper.isMobileOptimizedWeb())
        {
            String creditCardId = "";
            if (selectedCard != null)
            {
                // An empty card id is passed when no card has been chosen yet.
                creditCardId = String.valueOf(selectedCard.getPaymentCardId());
            }

            Intent webPaymentIntent = WebBillPaymentActivity.createRxRefillIntent(this, selectedPharmacy.getDepartmentId(), creditCardId);

            startActivityForResult(webPaymentIntent, 2);
        }
        else
        {
            if (selectedDelivery != null && selectedDelivery.getPaymentMethods() != null && paymentInfo.getTotalPreAuthorizationAmount().compareTo(BigDecimal.ZERO) > 0 && paymentCategory.getObjectId() == 2L)
            {
                Intent paymentIntent = new Intent(this, BillPaymentActivity.class);
                paymentIntent.putExtra("PaymentContext", BillingUtils.PaymentType.RX_REFILL.ordinal());

                // The estimated price is sent only when it is positive.
                if (paymentInfo.getTotalEstimatedPrice() != null && paymentInfo.getTotalEstimatedPrice().compareTo(BigDecimal.ZERO) > 0)
                {
                    paymentIntent.putExtra("RefillPaymentInformation", paymentInfo.getTotalEstimatedPrice());
                }

                if (medicationIds != null && medicationIds.size() > 0)
                {
                    paymentIntent.putExtra("RefillMedicationInformation", medicationIds);
                }

                paymentIntent.putExtra("SelectedPharmacy", selectedPharmacy);

                // Earlier card choices are sent back so the payment screen can reopen with the
                // same card, count and security code.
                if (cardSettings != null)
                {
                    paymentIntent.putExtra("CreditCardsAndSettings", cardSettings);
                    paymentIntent.putExtra("SelectedCardIndex", selectedCardIndex);
                    paymentIntent.putExtra("SavedCardCount", savedCardCount);
                    paymentIntent.putExtra("SecurityCode", securityCode);
                }

                startActivityForResult(paymentIntent, 1);
            }
        }

    }

    /**
     * Runs after filterPharmacies has remapped the index. If the selected pharmacy offers the
     * chosen delivery method, the delivery view is refreshed, or payment information is requested
     * first when none has arrived. The name field shows the pharmacy or the placeholder.
     * selectedDelivery must be set whenever a pharmacy is selected.
     */
    private void updatePharmacyDisplay()
    {
        if (selectedPharmacyIndex != -1)
        {
            if (pharmacySupportsSelectedMethod(visiblePharmacies.get(selectedPharmacyIndex)))
            {
                if (paymentInfo != null)
                {
                    updateDeliveryView(selectedDelivery.getType());
                }
                else
                {
                    requestPaymentInfo();
                }
            }
            setFieldText(pharmacyNameView, visiblePharmacies.get(selectedPharmacyIndex).getName());
        }
        else
        {
            setFieldText(pharmacyNameView, R.string.wp_medicationrefill_select);
        }

    }

    /**
     * Shows the selected pharmacy's name and re-applies the current delivery type's rows. It
     * expects a valid index into visiblePharmacies.
     */
    final void refreshPharmacyAndDelivery()
    {
        Pharmacy selectedPharmacy = visiblePharmacies.get(selectedPharmacyIndex);
        setFieldText(pharmacyNameView, selectedPharmacy.getName());

        if (selectedDelivery != null)
        {
            updateDeliveryView(selectedDelivery.getType());
        }
    }

    /**
     * Rebuilds the pickup text from pickupDateTime. When showRelativeTime is set, only the date is
     * shown and pickupTime is left as it was. When direct refill is off, the pickup row is hidden
     * instead.
     */
    private void updatePickupTimeDisplay()
    {
        if (medsDirectRefill)
        {
            if (pickupDateTime != null)
            {
                pickupDate = MyChartDateUtil.formatDate(this, pickupDateTime);
                if (showRelativeTime)
                {
                    setFieldText(pickupTimeView, pickupDate);
                }
                else
                {
                    pickupTime = MyChartDateUtil.formatDateStyle(this, pickupDateTime, MyChartDateUtil.DateFormatType.TIME);
                    setFieldText(pickupTimeView, getString(R.string.wp_medicationrefill_pickupDateTime, pickupDate, pickupTime));
                }
            }
        }
        else
        {
            pickupTimeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles between the loading indicator and the body so only one of them is visible.
     */
    private void setLoadingVisible(boolean isLoading)
    {
        if (isLoading)
        {
            loadingView.setVisibility(View.VISIBLE);
            bodyView.setVisibility(View.GONE);
        }
        else
        {
            loadingView.setVisibility(View.GONE);
            bodyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the medication table. Without cost, or before payment information exists, it adds
     * one row per id in medicationIds. With cost, it adds one row per order in the payment
     * information, in the server's order. In both modes comments are taken from refillComments by
     * row position, so orders are expected in the same order as medicationIds.
     */
    private void populateMedicationRows(boolean includeCost)
    {
        String commonName;
        Medication currentMed;
        LayoutInflater inflater = getLayoutInflater();
        medsTable.removeAllViews();

        if (paymentInfo == null || !includeCost)
        {
            int i = 0;
            for (String medicationId : medicationIds)
            {
                currentMed = MedicationLookup.findMedicationById(medicationId, medications);

                TableRow row = (TableRow) inflater.inflate(R.layout.wp_med_name_with_price, medsTable, false);

                TextView nameLine = row.findViewById(R.id.medname);
                TextView commonNameLine = row.findViewById(R.id.medcommonname);

                setFieldText(nameLine, MedicationText.getDisplayName(currentMed, this));

                //Setup the comment line
                TextView commentLine = row.findViewById(R.id.medcomment);
                String comment = refillComments.get(i);
                i++;//Needs to be incremented every iteration through the loop of medications
                if (StringUtils.isBlank(comment))
                {
                    commentLine.setVisibility(View.GONE);
                }
                else
                {
                    setFieldText(commentLine, getString(R.string.wp_medicationrefill_commentText, comment));
                    commentLine.setTypeface(null, Typeface.ITALIC);
                    commentLine.setVisibility(View.VISIBLE);
                }

                commonName = MedicationText.getSubtext(currentMed, this);

                if (!StringUtils.isNullOrEmpty(commonName))
                {
                    commonNameLine.setVisibility(View.VISIBLE);
                    setFieldText(commonNameLine, commonName);
                }
                else
                {
                    commonNameLine.setVisibility(View.GONE);
                }

                medsTable.addView(row);
            }
        }
        else
        {
            int index = 0;

            // Boolean for if any meds have a cost

            boolean costVisible = false;

            ArrayList<MedRefillOrder> orders = paymentInfo.getOrders();
            if (orders != null)
            {

                // The price column is filled only if at least one order has an estimate. For
                // example, prices [null, 12.50] make costVisible true; the first row then shows
                // the no-amount text and the second shows the formatted 12.50.
                for (MedRefillOrder order : orders)
                {
                    if (order.getEstimatedPrice() != null)
                    {
                        costVisible = true;
                        break;
                    }
                }

                for (MedRefillOrder order : orders)
                {
                    currentMed = MedicationLookup.findMedicationById(order.getOrderId(), medications);

                    TableRow row = (TableRow) inflater.inflate(R.layout.wp_med_name_with_price, medsTable, false);

                    TextView nameView = row.findViewById(R.id.medname);
                    TextView commonNameView = row.findViewById(R.id.medcommonname);
                    TextView priceView = row.findViewById(R.id.medprice);

                    setFieldText(nameView, MedicationText.getDisplayName(currentMed, this));

                    TextView commentLine = row.findViewById(R.id.medcomment);
                    String comment = refillComments.get(index);
                    index++;

                    if (StringUtils.isBlank(comment))
                    {
                        commentLine.setVisibility(View.GONE);
                    }
                    else
                    {
                        setFieldText(commentLine, getString(R.string.wp_medicationrefill_commentText, comment));
                        commentLine.setTypeface(null, Typeface.ITALIC);
                        commentLine.setVisibility(View.VISIBLE);
                    }

                    commonName = MedicationText.getSubtext(currentMed, this);

                    if (!StringUtils.isNullOrEmpty(commonName))
                    {
                        commonNameView.setVisibility(View.VISIBLE);
                        setFieldText(commonNameView, commonName);
                    }
                    else
                    {
                        commonNameView.setVisibility(View.GONE);
                    }

                    if (costVisible)
                    {
                        if (order.getEstimatedPrice() != null)
                        {
                            setFieldText(priceView, AuthState.formatAmount(order.getEstimatedPrice()));
                        }
                        else
                        {
                            setFieldText(priceView, getString(R.string.wp_billing_accountsummarynoamount));
                        }
                    }

                    medsTable.addView(row);
                }
            }

        }

    }

    /**
     * Paints the loaded state; applyRefillSettings calls it once the lists are built. With no
     * pharmacies and no free-text option, it shows the empty message and hides the request area
     * and button. Otherwise it restores the pharmacy name, card label, delivery method and pickup
     * instant kept in the fields, for example after recreation, and finally re-evaluates the
     * button.
     */
    @Override
    protected void displayData()
    {
        if (pharmaciesLoaded)
        {

            if (pharmacies.size() == 0 && !allowFreeTextPharmacy)
            {
                TextView headerView = findViewById(R.id.medicationrefill_pharmaciesEmpty);

                headerView.setText(CustomStrings.getString(this, CustomStrings.StringType.RxRefillNoAvailablePharmacies));
                headerView.setVisibility(View.VISIBLE);

                findViewById(R.id.medicationrefill_requestView).setVisibility(View.GONE);
                requestButton.setVisibility(View.GONE);
            }
            else
            {
                // The chosen pharmacy comes from visiblePharmacies when that list exists, matching
                // how the index was stored.
                if (selectedPharmacyIndex != -1)
                {
                    Pharmacy selectedPharmacy;
                    if (visiblePharmacies != null)
                    {
                        selectedPharmacy = visiblePharmacies.get(selectedPharmacyIndex);
                    }
                    else
                    {
                        selectedPharmacy = pharmacies.get(selectedPharmacyIndex);
                    }

                    setFieldText(pharmacyNameView, selectedPharmacy.getName());

                    if (pharmacies.size() == 0 && !allowFreeTextPharmacy)
                    {
                        pharmacyNameView.setTextColor(ViewUtils.getColorSafe(this, R.color.wp_text_disabled));
                    }

                    if (cardSettings != null)
                    {
                        applyCardSelection(cardSettings, selectedCardIndex, savedCardCount, securityCode);
                    }
                }
                else
                {
                    setRequestEnabled(false);
                }

                if (selectedDelivery != null)
                {
                    applyDeliveryMethod(selectedDelivery);

                    // A saved pickup instant is shown again only when the restored delivery method
                    // is Pickup.
                    if (selectedDelivery.getType() == DeliveryMethod.DeliveryType.Pickup)
                    {
                        if (pickupDateTime != null)
                        {
                            setPickupDateTime(pickupDateTime);
                        }
                    }
                }
            }
        }

        setRequestEnabled(validateRequest(false));
    }

    @Override
    protected void loadData()
    {
        fetchRefillDetails();
    }

    @Override
    protected boolean isDataDisplayed()
    {
        // Always reports false.
        return false;
    }

    @Override
    protected boolean isDataLoaded()
    {
        // True once refill settings have been applied or restored from saved state.
        return pharmaciesLoaded;
    }

    /**
     * Sets the title and colors and finds the views. It limits the comments box to 500 characters,
     * with a toast naming that limit, and to the allowed character set. It shows the delivery row
     * for direct refill and fills the medication rows without prices before any pharmacy data
     * arrives.
     */
    @Override
    protected void initialize()
    {
        setTitle(CustomStrings.getString(this, CustomStrings.StringType.RxRefillDetailsHeader));

        textColor = Session.getTextColor();

        initViews();

        commentsInput.setFilters(new InputFilter[]{
                new MaxLengthToastFilter(this, 500, getString(R.string.wp_medicationrefill_refillCommentsMaxlength, String.valueOf(500))),
                new CharacterSetInputFilter(this)});

        if (medsDirectRefill)
        {
            deliveryMethodLayout.setVisibility(View.VISIBLE);
            deliveryMethodSeparator.setVisibility(View.VISIBLE);
        }

        if (showMedLevelComments)
        {
            commentsInput.setVisibility(View.GONE);
        }
        else
        {
            commentsInput.setVisibility(View.VISIBLE);
        }

        populateMedicationRows(false);
        updatePickupTimeDisplay();
    }

    /**
     * Hides the soft keyboard, then validates with error messages shown; the request is sent only
     * if validation passes.
     */
    public void refillRequest(View view)
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(commentsInput.getWindowToken(), 0);

        if (validateRequest(true))
        {
            sendRefillRequest();
        }
    }

    /**
     * Opens the delivery method choice only when more than one method exists. The dialog and
     * adapter are made on first use and reused afterwards; the adapter receives the mailing
     * address and the current method's index, which is -1 when none is chosen.
     */
    @SuppressLint("InflateParams")
    public void selectDeliveryMethod(View view)
    {
        if (deliveryMethods != null && deliveryMethods.size() > 1)
        {
            if (deliveryDialog == null)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                View v = getLayoutInflater().inflate(R.layout.wp_simple_list, null);

                builder.setCancelable(true);
                builder.setTitle(R.string.wp_medicationrefill_deliveryMethod);

                deliveryAdapter = new DeliveryMethodAdapter(this, deliveryMethods, (deliveryMethodKey == null ? "" : deliveryMethodKey), deliveryMethods.indexOf(selectedDelivery));
                ListView lv = v.findViewById(R.id.Simple_List);
                lv.setAdapter(deliveryAdapter);
                lv.setOnItemClickListener(new DeliveryMethodSelectListener(this));

                builder.setView(v);
                deliveryDialog = builder.create();
            }

            deliveryAdapter.notifyDataSetChanged();
            deliveryDialog.show();
        }
    }

    /**
     * Checks the delivery method before the pharmacy, so a user missing both sees the delivery
     * method message. A delivery method without payment categories does nothing.
     */
    public void selectPaymentMethod(View view)
    {
        if (selectedDelivery == null)
        {
            showErrorMessage(R.string.wp_medicationrefill_deliveryMethodRequired);
        }
        else if (selectedPharmacyIndex == -1)
        {
            showErrorMessage(R.string.wp_medicationrefill_pharmacyRequired);
        }
        else if (selectedDelivery.getPaymentMethods() == null)
        {
            // no payment categories to choose from
        }
        else
        {
            startPayment();
        }
    }

    /**
     * Shows the pharmacy list while locked to portrait. The visible list is built first if it is
     * missing or empty, using the current delivery method. For direct refill, free text can be
     * typed only in the pickup-only case. The dialog is built again on each call.
     */
    @SuppressLint("InflateParams")
    public void selectPharmacyList(View view)
    {
        if (pharmacies.size() > 0 || allowFreeTextPharmacy)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View v = getLayoutInflater().inflate(R.layout.wp_med_pharmacy_list, null);

            builder.setCancelable(true);
            builder.setTitle(R.string.wp_medicationrefill_pharmacyselect);

            if (visiblePharmacies == null || visiblePharmacies.isEmpty())
            {
                filterPharmacies(selectedDelivery);
            }

            boolean freeTextEditable = allowFreeTextPharmacy;
            if (medsDirectRefill)
            {
                freeTextEditable = allowFreeTextPharmacy && pickupOnly;
            }
            pharmacyAdapter = new PharmacyAdapter(this, R.layout.wp_med_pharmacy_row, visiblePharmacies,
                                                  selectedPharmacyIndex, freeTextEditable);

            ListView lv = v.findViewById(R.id.medicationpharmacylist_list);
            lv.setAdapter(pharmacyAdapter);
            lv.setItemsCanFocus(true);
            // Scrolls the list so the current pharmacy is at the top.
            lv.setSelectionFromTop(selectedPharmacyIndex, 0);
            lv.setOnItemClickListener(new DeliveryMethodItemClickListener(this));
            lv.setOnScrollListener(new ScrollDismissKeyboardListener(this));

            builder.setPositiveButton(R.string.wp_generic_done, new PharmacyDialogOkListener(this));
            builder.setNegativeButton(R.string.wp_generic_cancel, new PharmacyDialogCancelListener(this));
            builder.setView(v);

            pharmacyDialog = builder.create();
            pharmacyDialog.setOnDismissListener(new DialogDismissListener(this));

            // Force the list to be updated.
            pharmacyAdapter.notifyDataSetChanged();

            pharmacyDialog.show();
            // Clearing these window flags after show lets the dialog's text field take focus and
            // bring up the soft keyboard for a free-text pharmacy.
            pharmacyDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * A pharmacy is required first because the pickers show that pharmacy's name and hours.
     */
    public void selectPickupDateTime(View view)
    {
        if (selectedPharmacyIndex == -1)
        {
            showErrorMessage(R.string.wp_medicationrefill_pharmacyRequired);
        }
        else
        {
            launchDatePicker(false);
        }
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.wp_med_refill;
    }

    /**
     * Clears every pickup field and shows the "no time selected" text; it runs when the date
     * picker returns invalid values.
     */
    public void setupFooter()
    {
        pickupDateTime = null;
        pickupDate = "";
        pickupTime = "";
        pickupCalendar = null;

        setFieldText(pickupTimeView, R.string.wp_medicationrefill_notimeselect);
    }

    /**
     * For direct refill, the delivery method is derived from the pharmacy. Otherwise the delivery
     * row is hidden and the delivery and payment state is cleared.
     */
    private void applyPharmacy(Pharmacy pharmacy)
    {
        // if meds direct refill is enabled, then set the selected delivery
        if (medsDirectRefill)
        {
            applyPharmacySelection(pharmacy);
        }
        else
        {
            // otherwise, hide the delivery method and clear the payment selections
            deliveryMethodLayout.setVisibility(View.GONE);
            deliveryMethodSeparator.setVisibility(View.GONE);
            selectedDelivery = null;
            resetPaymentSelections();
        }
    }

    final void setRequestEnabled(boolean enabled)
    {
        requestButton.setPseudoEnabled(enabled);
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure. Medications come first,
     * then pharmacy, then (direct refill only) delivery method and card. For example, no pharmacy
     * and no delivery method reports only the pharmacy message. It also sets the button state
     * itself and returns the result.
     */
    private boolean validateRequest(boolean showError)
    {
        // Each error check will either pass and get set to noError, or an error will prevent
        // further fields from being checked.

        final int noError = -1;
        final int kMedsMissing = 0;
        final int kPharmacyMissing = 1;
        final int kDeliveryMissing = 2;
        final int kPaymentMissing = 3;

        int validationResult = noError;

        // Only accept having at least one med
        if (medicationIds.size() == 0)
        {
            validationResult = kMedsMissing;
        }

        // Require pharmacy selection
        if (validationResult == noError && selectedPharmacyIndex == -1)
        {
            validationResult = kPharmacyMissing;
        }

        if (medsDirectRefill)
        {
            // Require delivery method selection unless the refill is pickup only
            if (validationResult == noError && (selectedDelivery == null && !pickupOnly))
            {
                validationResult = kDeliveryMissing;
            }

            // Require a card when payment is required
            if (validationResult == noError && (selectedCard == null) && !pickupOnly &&
                    selectedDelivery.getPaymentMethods() != null && paymentRequired)
            {
                validationResult = kPaymentMissing;
            }
        }

        if (validationResult != noError)
        {

            if (showError)
            {
                // Also the message for kMedsMissing, which has no case of its own.
                int errorStringId = R.string.wp_medicationrefill_noMedsSelected;
                switch (validationResult)
                {
                    case kPharmacyMissing:
                        errorStringId = R.string.wp_medicationrefill_pharmacyRequired;
                        break;
                    case kDeliveryMissing:
                        errorStringId = R.string.wp_medicationrefill_deliveryMethodRequired;
                        break;
                    case kPaymentMissing:
                        errorStringId = R.string.wp_medicationrefill_paymentMethodRequired;
                        break;
                }

                showErrorMessage(errorStringId);

            }

            setRequestEnabled(false);
            return false;
        }

        setRequestEnabled(true);
        return true;
    }

    /**
     * Chooses the pre-authorization amount or the estimated price. It is false without payment
     * information, for a pickup-only refill, without a payment category, or when the amount is
     * zero or less. For example, a pre-authorization of 0.00 gives false, and the request then
     * sends Amount "0".
     */
    boolean hasPayableAmount(boolean isPreAuth)
    {
        BigDecimal amount;

        if (paymentInfo == null)
        {
            return false;
        }

        if (isPreAuth)
        {
            amount = paymentInfo.getTotalPreAuthorizationAmount();
        }
        else
        {
            amount = paymentInfo.getTotalEstimatedPrice();
        }

        // The null check for paymentCategory means that there are no acceptable payment categories
        if (pickupOnly || paymentCategory == null || amount.compareTo(BigDecimal.ZERO) <= 0)
        {
            return false;
        }

        return true;
    }

    /**
     * Resets the selection and pickup strings, then reads the medication list from the session and
     * the ids and comments from the intent. The intent must carry extras, and both lists must line
     * up by position.
     */
    @Override
    public void onRestore(Bundle savedInstanceState)
    {
        super.onRestore(savedInstanceState);

        selectedPharmacyIndex = -1;
        pickupDate = "";
        pickupTime = "";
        medications = Session.getMedicationList();

        medicationIds = getIntent().getExtras().getStringArrayList("MedicationIDsList");
        refillComments = getIntent().getExtras().getStringArrayList("RefillCommentsList");

        //We need to save this just in case the device locale changes we need to be able to reset it
        //before we leave this activity.  So here we store the original locale in order to reset
        //it back whenever we leave this activity
        previousLocale = Locale.getDefault();
    }

    /**
     * Sets the default locale to the app locale for the picker, locks portrait and starts from the
     * saved pickup date or today. Only future dates are offered. On a retry, the message adds a
     * bold past-date warning. The locale and orientation are restored in onDateCancelled or
     * onDismissed.
     */
    public void launchDatePicker(boolean isRetryAttempt)
    {
        Locale.setDefault(LocaleUtil.getAppLocale());
        //Lock the orientation to portrait
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Starts as CANCEL so that, unless a callback chains another picker, closing this one
        // restores locale and orientation.
        pendingAction = PendingAction.CANCEL;
        showRelativeTime = false;
        int year;
        int month;
        int day;

        Pharmacy selectedPharmacy = visiblePharmacies.get(selectedPharmacyIndex);
        Calendar calendar = Calendar.getInstance(LocaleUtil.getAppLocale());

        if (pickupDateTime != null)
        {
            calendar.setTime(pickupDateTime);
        }

        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        CharSequence message = buildPickerMessage(selectedPharmacy, isRetryAttempt);

        DatePickerFragment datePicker = new DatePickerFragment(year, month, day, DatePickerFragment.DateRange.Future, null);
        datePicker.setMessage(message);
        datePicker.setAcceptButtonText(getString(R.string.wp_medicationrefill_alert_date_positive));
        datePicker.show(getSupportFragmentManager(), "MedRefillActivity#launchDatePicker");

    }

    /**
     * Needs pickupCalendar from onDateSelected. For today's date only future times are allowed,
     * and the title shows the chosen date in relative form. The initial time is the saved pickup
     * instant or the current time.
     */
    public void launchTimePicker(boolean isRetryAttempt)
    {
        Locale.setDefault(LocaleUtil.getAppLocale());
        Date specifiedDate = pickupCalendar.getTime();
        Pharmacy selectedPharmacy = visiblePharmacies.get(selectedPharmacyIndex);
        int hour;
        int minute;

        // Only future times are allowed if the date is today
        TimePickerFragment.AllowedType timeAccess = TimePickerFragment.AllowedType.All;
        if (MyChartDateUtil.isToday(specifiedDate))
        {
            timeAccess = TimePickerFragment.AllowedType.Future;
        }

        Calendar calendar = Calendar.getInstance(LocaleUtil.getAppLocale());

        if (pickupDateTime != null)
        {
            calendar.setTime(pickupDateTime);
        }

        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        CharSequence message = buildPickerMessage(selectedPharmacy, isRetryAttempt);

        TimePickerFragment timePicker = TimePickerFragment.newInstance(hour, minute, timeAccess, null);
        timePicker.setMessage(message);
        timePicker.setTitle(MyChartDateUtil.formatDateStyle(this, pickupCalendar.getTime(), MyChartDateUtil.DateFormatType.RELATIVE));
        timePicker.show(getSupportFragmentManager(), "MedRefillActivity#launchTimePicker");
    }

    /**
     * Collects at most one delivery method per type, taking the first pharmacy that offers it.
     * When free text is allowed, a new Pickup method is added first. Non-pickup types are kept
     * only when billing is disabled, but each type is marked as used either way. For example, with
     * billing on, pharmacies {Mail} and {Pickup} give only Pickup. Results are appended to any
     * existing list.
     */
    private void buildDeliveryMethods(List<Pharmacy> pharmacyList)
    {
        if (deliveryMethods == null)
        {
            deliveryMethods = new ArrayList<>();
        }

        List<DeliveryMethod.DeliveryType> usedDeliveryTypes = new ArrayList<>(Arrays.asList(DeliveryMethod.DeliveryType.values()));

        if (allowFreeTextPharmacy)
        {
            deliveryMethods.add(new DeliveryMethod(DeliveryMethod.DeliveryType.Pickup));
            usedDeliveryTypes.remove(DeliveryMethod.DeliveryType.Pickup);
        }

        for (Pharmacy currentPharmacy : pharmacyList)
        {
            for (DeliveryMethod currentDelivery : currentPharmacy.getDeliveryMethods())
            {
                if (usedDeliveryTypes.contains(currentDelivery.getType()))
                {
                    // Pickup is always offered; other types only when billing is not enabled.
                    if (currentDelivery.getType() == DeliveryMethod.DeliveryType.Pickup || !BillingUtils.isBillingEnabled())
                    {
                        deliveryMethods.add(currentDelivery);
                    }
                    usedDeliveryTypes.remove(currentDelivery.getType());
                }
                // Stops scanning once every type has been seen, sorting before returning as the
                // normal path does.
                if (usedDeliveryTypes.size() == 0)
                {
                    sortDeliveryMethods();
                    return;
                }
            }
        }
        sortDeliveryMethods();
    }

    @Override
    public void onDateCancelled()
    {
        // A chained picker is still on screen, so only the flag is reset. Otherwise the saved
        // locale and sensor orientation are restored.
        switch (pendingAction)
        {
            case LAUNCHANOTHERDIALOG:
            {
                pendingAction = PendingAction.CANCEL;

                break;
            }
            default:
            {
                //Reset the locale back to what the user has set it at
                Locale.setDefault(previousLocale);
                //Reset the screen orientation
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                pendingAction = PendingAction.CANCEL;
            }
        }
    }

    /**
     * Pharmacy data counts as loaded only when the pharmacy list was saved; saveState writes it
     * only after loading. The selection index and both derived lists are restored with it.
     */
    @Override
    protected void restoreData(Bundle data)
    {
        ArrayList<Pharmacy> parcelablePharmacies = data.getParcelableArrayList(m_medicationListParcelName);
        if (parcelablePharmacies != null)
        {
            pharmacies = parcelablePharmacies;
            selectedPharmacyIndex = data.getInt(m_selectedPharmacyIndexName);
            allowFreeTextPharmacy = data.getBoolean(m_allowFreeTextPharmacyName);
            pharmaciesLoaded = true;

            visiblePharmacies = data.getParcelableArrayList(m_validatedPharmacyListParcelName);
            deliveryMethods = data.getParcelableArrayList(m_deliveryMethodParcelName);
        }

        // A zero value means no pickup instant was saved, because saveState writes it only when
        // one exists.
        long pickupDateTimeMilis = data.getLong(m_pickupDateTimeName);
        if (pickupDateTimeMilis != 0)
        {
            pickupDateTime = new Date(pickupDateTimeMilis);
        }

        Parcelable deliveryMethod = data.getParcelable(m_selectedDeliveryMethodName);
        if (deliveryMethod != null && deliveryMethod instanceof DeliveryMethod)
        {
            selectedDelivery = (DeliveryMethod) deliveryMethod;
        }
    }

    /**
     * Saves the loaded lists and selection only after loading, and the pickup instant and delivery
     * method only when set, matching what restoreData checks for.
     */
    @Override
    protected void saveState(Bundle savedInstanceState)
    {
        if (pharmaciesLoaded)
        {
            savedInstanceState.putParcelableArrayList(m_medicationListParcelName, pharmacies);
            savedInstanceState.putInt(m_selectedPharmacyIndexName, selectedPharmacyIndex);
            savedInstanceState.putBoolean(m_allowFreeTextPharmacyName, allowFreeTextPharmacy);
            savedInstanceState.putParcelableArrayList(m_validatedPharmacyListParcelName, visiblePharmacies);
            savedInstanceState.putParcelableArrayList(m_deliveryMethodParcelName, deliveryMethods);
        }

        if (pickupDateTime != null)
        {
            savedInstanceState.putLong(m_pickupDateTimeName, pickupDateTime.getTime());
        }

        if (selectedDelivery != null)
        {
            savedInstanceState.putParcelable(m_selectedDeliveryMethodName, selectedDelivery);
        }
    }

    /**
     * Update the payment amount and payment method entries.
     */
    private void updateDeliveryView(DeliveryMethod.DeliveryType deliveryType)
    {
        switch (deliveryType)
        {

            case Pickup:
            {
                // Handle payment amount and method.  For pickup, they are always hidden
                paymentMethodLayout.setVisibility(View.GONE);
                paymentMethodSeparator.setVisibility(View.GONE);
                paymentAmountLayout.setVisibility(View.GONE);
                paymentAmountSeparator.setVisibility(View.GONE);

                Pharmacy currentPharmacy = null;

                if (selectedPharmacyIndex != -1)
                {
                    if (visiblePharmacies != null)
                    {
                        currentPharmacy = visiblePharmacies.get(selectedPharmacyIndex);
                    }
                    else if (pharmacies.size() > 0)
                    {
                        currentPharmacy = pharmacies.get(selectedPharmacyIndex);
                    }
                }

                // Handle preferred pickup time
                if (selectedPharmacyIndex != -1 && allowPickupTime && currentPharmacy != null && currentPharmacy.isIntegrated())
                {
                    pickupTimeLayout.setVisibility(View.VISIBLE);
                    pickupTimeSeparator.setVisibility(View.VISIBLE);
                }
                else
                {
                    pickupTimeLayout.setVisibility(View.GONE);
                    pickupTimeSeparator.setVisibility(View.GONE);
                }

                populateMedicationRows(false);

                updatePickupTimeDisplay();

                pickupOnly = true;
                setRequestEnabled(validateRequest(false));
                break;
            }
            // Clears pickupOnly so validateRequest checks the delivery method and card again.
            case Mail:
            case Courier:
            {

                // Handle preferred pickup time; always hidden for delivery.
                pickupTimeLayout.setVisibility(View.GONE);
                pickupTimeSeparator.setVisibility(View.GONE);

                pickupOnly = false;

                if (selectedDelivery != null && paymentInfo != null && selectedPharmacyIndex != -1)
                {
                    // Payment categories are read from the selected pharmacy's own method of this
                    // type, not from the shared deliveryMethods entry.
                    List<Category> categories =
                            findDeliveryMethod(selectedDelivery.getType(), visiblePharmacies.get(selectedPharmacyIndex)).getPaymentMethods();
                    // Handle payment amount and method.
                    if (categories == null || categories.size() <= 0 || paymentInfo.getTotalEstimatedPrice() == null || paymentInfo.getTotalEstimatedPrice().compareTo(BigDecimal.ZERO) <= 0)
                    {
                        paymentAmountLayout.setVisibility(View.GONE);
                        paymentAmountSeparator.setVisibility(View.GONE);
                        paymentMethodLayout.setVisibility(View.GONE);
                        paymentMethodSeparator.setVisibility(View.GONE);

                        populateMedicationRows(false);

                        setRequestEnabled(true);
                    }
                    else
                    {
                        paymentAmountLayout.setVisibility(View.VISIBLE);
                        paymentAmountSeparator.setVisibility(View.VISIBLE);
                        setFieldText(paymentAmountView, AuthState.formatAmount(paymentInfo.getTotalEstimatedPrice()));
                        paymentMethodLayout.setVisibility(View.VISIBLE);
                        paymentMethodSeparator.setVisibility(View.VISIBLE);

                        // With several categories, paymentCategory is left as it was and
                        // paymentRequired is not set here.
                        if (categories.size() == 1)
                        {
                            paymentCategory = categories.get(0);
                            populateMedicationRows(true);
                            paymentRequired = true;
                        }
                    }
                }
                else
                {
                    populateMedicationRows(false);

                }

                break;
            }
        }

    }

    /**
     * True when any of the pharmacy's delivery methods matches the selected type; selectedDelivery
     * must be set.
     */
    private boolean pharmacySupportsSelectedMethod(Pharmacy pharmacy)
    {
        for (DeliveryMethod currentDeliveryMethod : pharmacy.getDeliveryMethods())
        {
            // Check if the Pharmacy has a delivery method that we have selected.
            if (currentDeliveryMethod.getType() == selectedDelivery.getType())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds visiblePharmacies with the pharmacies offering the given method, or Pickup when
     * none is given, and keeps the same pharmacy selected. For example, visible [A, B, C] with C
     * at index 2, refiltered to [B, C], moves the index to 1. If the pharmacy drops out, the index
     * becomes -1, and a single remaining pharmacy is selected automatically.
     */
    private void filterPharmacies(DeliveryMethod deliveryMethod)
    {
        Pharmacy selectedPharmacy = null;

        // If we've never created the visiblePharmacies before then initialize
        if (visiblePharmacies == null)
        {
            visiblePharmacies = new ArrayList<>();
            // On the first build the index still refers to pharmacies, so the pharmacy is taken
            // from there.
            if (selectedPharmacyIndex != -1)
            {
                selectedPharmacy = pharmacies.get(selectedPharmacyIndex);
            }
            // Otherwise we've modified visiblePharmacies before, so remove everything from them.
        }
        else if (!visiblePharmacies.isEmpty())
        {
            // The list is cleared in place rather than replaced, so holders of this list, such as
            // an open pharmacy adapter, see the new contents.
            if (selectedPharmacyIndex != -1)
            {
                selectedPharmacy = visiblePharmacies.get(selectedPharmacyIndex);
            }
            visiblePharmacies.clear();
        }

        for (Pharmacy currentPharmacy : pharmacies)
        {
            for (DeliveryMethod currentDeliveryMethod : currentPharmacy.getDeliveryMethods())
            {
                if (deliveryMethod != null)
                {
                    if (deliveryMethod.getType() == currentDeliveryMethod.getType())
                    {
                        visiblePharmacies.add(currentPharmacy);
                        break;
                    }
                }
                else
                {
                    if (DeliveryMethod.DeliveryType.Pickup == currentDeliveryMethod.getType())
                    {
                        visiblePharmacies.add(currentPharmacy);
                        break;
                    }
                }
            }
        }

        if (selectedPharmacy != null)
        {
            selectedPharmacyIndex = visiblePharmacies.indexOf(selectedPharmacy);
        }

        if (selectedPharmacyIndex == -1 && visiblePharmacies.size() == 1)
        {
            selectedPharmacyIndex = 0;
        }
    }

    /**
     * Walks the pharmacy's methods in the pharmacy's order and returns the first matching entry
     * from the shared deliveryMethods, or null when none match.
     */
    private DeliveryMethod findDeliveryMethodFor(Pharmacy pharmacy)
    {
        for (DeliveryMethod currentDeliveryMethod : pharmacy.getDeliveryMethods())
        {
            for (DeliveryMethod myDeliveryMethod : deliveryMethods)
            {
                if (currentDeliveryMethod.getType() == myDeliveryMethod.getType())
                {
                    return myDeliveryMethod;
                }
            }
        }
        return null;
    }

    /**
     * Stores a full date and time and shows both; clearing showRelativeTime keeps
     * updatePickupTimeDisplay showing the time as well.
     */
    private void setPickupDateTime(Date date)
    {
        showRelativeTime = false;
        pickupDateTime = date;
        pickupDate = MyChartDateUtil.formatDate(this, pickupDateTime);
        pickupTime = MyChartDateUtil.formatDateStyle(this, pickupDateTime, MyChartDateUtil.DateFormatType.TIME);
        setFieldText(pickupTimeView, getString(R.string.wp_medicationrefill_pickupDateTime, pickupDate, pickupTime));
    }

    /**
     * Returns the pharmacy's own method object of this type, so its payment categories come with
     * it, or null when it has none.
     */
    private DeliveryMethod findDeliveryMethod(DeliveryMethod.DeliveryType type, Pharmacy pharmacy)
    {
        for (DeliveryMethod currentDeliveryMethod : pharmacy.getDeliveryMethods())
        {
            if (currentDeliveryMethod.getType() == type)
            {
                return currentDeliveryMethod;
            }
        }
        return null;
    }

    /**
     * Message for the pickers: the pharmacy name, a line break, then its hours or a "no hours"
     * text. On a retry, the message is combined with the future-date error through a format
     * resource, with only the error styled bold.
     */
    public CharSequence buildPickerMessage(Pharmacy pharmacy, boolean isRetryAttempt)
    {
        String defaultMessage = pharmacy.getName() + "\n";

        if (!StringUtils.isNullOrEmpty(pharmacy.getHours()))
        {
            defaultMessage += pharmacy.getHours();
        }
        else
        {
            defaultMessage += getString(R.string.wp_medicationrefill_noPharmacyHour);
        }

        if (StringUtils.isNullOrEmpty(defaultMessage))
        {
            defaultMessage = getString(R.string.wp_medicationrefill_noPharmacyHour);
        }

        return isRetryAttempt ? BrandedViewUtil.formatWithMarkers(this, new String[]{defaultMessage, getString(R.string.wp_datetimepicker_errorPickFuture)}, R.string.wp_medicationrefill_datepicker_pastdateselected, new CharacterStyle[][]{null, {new StyleSpan(Typeface.BOLD)}}) : defaultMessage;
    }

    /**
     * Request code 1 comes from the native payment screen and returns card settings, index, count
     * and security code. Request code 2 comes from the web payment screen and, on success, returns
     * the chosen card. Any other result is ignored, but validation always runs at the end.
     */
    @Override
    protected void handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 1)
        {
            if (resultCode == RESULT_OK)
            {
                Bundle bundle = data.getExtras();
                applyCardSelection((CreditCardsAndSettings) bundle.getParcelable("CreditCardsAndSettings"),
                                   bundle.getInt("SelectedCardIndex"), bundle.getInt("SavedCardCount"),
                                   bundle.getString("SecurityCode")
                                  );
            }
        }
        else if (requestCode == 2)
        {
            if (resultCode == RESULT_OK)
            {
                Bundle bundle = data.getExtras();
                boolean success = bundle.getBoolean("success");

                if (success)
                {
                    selectedCard = bundle.getParcelable("SelectedCard");

                    NumberFormat numberFormat = LocaleUtil.getNumberFormat();
                    // The expiration month text is parsed to an integer and reformatted for the
                    // locale, so "07" becomes 7 and is shown as "7".
                    int expirationMonth = Integer.parseInt(selectedCard.getExpirationMonth());

                    String expirationDate = getString(R.string.wp_billing_creditcardexpirationdate,
                                                      numberFormat.format(expirationMonth),
                                                      selectedCard.getExpirationYear()
                                                     );

                    setFieldText(paymentMethodView,
                      getString(BillingUtils.getCardBrandNameRes(selectedCard.getBrand().getValue())) + " " + expirationDate
                     );
                }
            }
        }

        // Ensure the payment info got set.
        setRequestEnabled(validateRequest(false));
    }

    /**
     * Keeps the payment screen's choices for the next visit. A card is taken from the settings
     * only when the index is 0 or more; otherwise any earlier selectedCard stays. The label shows
     * the card's brand and last four digits.
     */
    private void applyCardSelection(CreditCardsAndSettings settings, int index, int saveCardCount, String securityCode)
    {
        cardSettings = settings;
        selectedCardIndex = index;
        savedCardCount = saveCardCount;
        MedRefillActivity.this.securityCode = securityCode;

        ArrayList<CreditCard> creditCards;

        if (selectedCardIndex > -1)
        {
            creditCards = cardSettings.getCards();

            selectedCard = creditCards.get(selectedCardIndex);
        }

        if (selectedCard != null)
        {
            setFieldText(paymentMethodView, getString(R.string.wp_medicationrefill_paymentMethodSelected,
                                           getString(BillingUtils.getCardBrandNameRes(selectedCard.getBrand().getValue())),
                                           selectedCard.getLastFourDigits()
            ));
        }
    }

    /**
     * Applies a pharmacy choice. With no index and no free-text pharmacy it shows the placeholder
     * and disables the button. A free-text pharmacy is appended to both lists and selected as the
     * last visible entry. A pharmacy without an id is only shown by name. For direct refill,
     * payment information is requested next. Otherwise the display is refreshed and the button
     * enabled.
     */
    void setSelectedPharmacy(int newPharmacyIndex, Pharmacy freeTextPharmacy)
    {
        selectedPharmacyIndex = newPharmacyIndex;

        if (selectedPharmacyIndex == -1 && freeTextPharmacy == null)
        {
            setFieldText(pharmacyNameView, R.string.wp_medicationrefill_select);
            setRequestEnabled(false);
        }
        else if (freeTextPharmacy != null || visiblePharmacies.get(newPharmacyIndex).hasNoId())
        {
            // Free text pharmacies ignore the logic below
            if (freeTextPharmacy != null)
            {
                // Added to pharmacies as well so the free-text entry survives later refiltering of
                // the visible list.
                pharmacies.add(freeTextPharmacy);
                visiblePharmacies.add(freeTextPharmacy);
                selectedPharmacyIndex = visiblePharmacies.size() - 1;
                pharmacyAdapter.setSelectedIndex(selectedPharmacyIndex);
                setFieldText(pharmacyNameView, freeTextPharmacy.getName());
            }
            else
            {
                setFieldText(pharmacyNameView, visiblePharmacies.get(newPharmacyIndex).getName());
            }

            setRequestEnabled(true);
        }
        else if (medsDirectRefill)
        {
            requestPaymentInfo();
        }
        else
        {
            refreshPharmacyAndDelivery();
            setRequestEnabled(true);
        }
    }

    /**
     * Filters the pharmacies before updating the pharmacy display, so the index is remapped into
     * the new list before it is used. paymentRequired is recalculated only for a non-pickup method
     * with payment categories; otherwise it keeps its previous value. The delivery rows and button
     * state are updated last.
     */
    void applyDeliveryMethod(DeliveryMethod deliveryMethod)
    {
        selectedDelivery = deliveryMethod;
        setFieldText(deliveryMethodView, MedicationText.getDeliveryMethodName(this, deliveryMethod.getType()));

        filterPharmacies(deliveryMethod);
        updatePharmacyDisplay();

        if (deliveryMethod.getType() != DeliveryMethod.DeliveryType.Pickup && deliveryMethod.getPaymentMethods() != null)
        {
            paymentRequired = paymentInfo != null && paymentInfo.getTotalPreAuthorizationAmount() != null && paymentInfo.getTotalPreAuthorizationAmount().compareTo(BigDecimal.ZERO) > 0;
        }
        updateDeliveryView(deliveryMethod.getType());
        setRequestEnabled(validateRequest(false));
    }

    /**
     * Picks the delivery method for a pharmacy. With exactly one method it is applied and shown
     * grey. With a pharmacy, the shared method matching its first offered type is used. Without
     * one, the first sorted method is used. With no methods at all, the row is hidden and the
     * Pickup layout is applied.
     */
    private void applyPharmacySelection(Pharmacy pharmacy)
    {
        if (deliveryMethods != null && !deliveryMethods.isEmpty())
        {
            deliveryMethodLayout.setVisibility(View.VISIBLE);
            deliveryMethodSeparator.setVisibility(View.VISIBLE);
            deliveryMethodView.setVisibility(View.VISIBLE);

            if (deliveryMethods.size() == 1)
            {
                setFieldText(deliveryMethodView, MedicationText.getDeliveryMethodName(this, deliveryMethods.get(0).getType()));
                deliveryMethodView.setTextColor(ViewUtils.getColorSafe(this, R.color.wp_text_disabled));
                selectedDelivery = deliveryMethods.get(0);
                updateDeliveryView(deliveryMethods.get(0).getType());
            }
            else if (pharmacy != null)
            {
                selectedDelivery = findDeliveryMethodFor(pharmacy);
                setFieldText(deliveryMethodView, MedicationText.getDeliveryMethodName(this, selectedDelivery.getType()));
                // The later call with textColor is the one that takes effect.
                deliveryMethodView.setTextColor(ViewUtils.getColorSafe(this, R.color.wp_text_disabled));
                deliveryMethodView.setTextColor(textColor);
                updateDeliveryView(selectedDelivery.getType());
            }
            else
            {
                selectedDelivery = deliveryMethods.get(0);
                setFieldText(deliveryMethodView, MedicationText.getDeliveryMethodName(this, selectedDelivery.getType()));
                deliveryMethodView.setTextColor(textColor);
                updateDeliveryView(selectedDelivery.getType());
            }
        }
        else
        {
            deliveryMethodLayout.setVisibility(View.GONE);
            deliveryMethodSeparator.setVisibility(View.GONE);
            selectedDelivery = null;
            updateDeliveryView(DeliveryMethod.DeliveryType.Pickup);
        }
    }

    /**
     * Turns the server's refill settings into the pharmacy list. When the owning pharmacy is
     * filterable, fill pharmacies from the intent are put in front, skipping duplicates and, if
     * required, non-integrated ones. Each is inserted at index 0, so fill [X, Y] with preferred
     * [P] gives [Y, X, P]. It then builds delivery methods, selects the common pharmacy from the
     * intent or a lone pharmacy, and displays the result.
     */
    void applyRefillSettings(PharmacyListResponse refillSettings)
    {
        ArrayList<Pharmacy> validPharmacies = refillSettings.getPreferredPharmacies();
        if (validPharmacies == null)
        {
            validPharmacies = new ArrayList<>(0);
        }

        allowFreeTextPharmacy = refillSettings.isAllowFreeTextPharmacy();
        allowPickupTime = refillSettings.isShowPickupDateTime();

        if (refillSettings.isOwningPharmacyFilterable())
        {
            // Used only as the source of fill pharmacies; it is replaced by validPharmacies just
            // below. The intent must carry this list when the flag is set.
            pharmacies = getIntent().getExtras().getParcelableArrayList("FillPharmacies");

            for (Pharmacy currentPharmacy : pharmacies)
            {
                if ((refillSettings.isIntegratedOnly() && !currentPharmacy.isIntegrated()) ||
                        validPharmacies.contains(currentPharmacy))
                {
                    continue;
                }

                // Add it to the front of the list.
                validPharmacies.add(0, currentPharmacy);
            }
        }
        pharmacies = validPharmacies;

        // Only continue if there are pharmacies or free text pharmacies are allowed
        if (pharmacies.size() > 0 || allowFreeTextPharmacy)
        {
            Pharmacy commonPharmacy = null;

            buildDeliveryMethods(pharmacies);

            String commonPharmacyId = getIntent().getExtras().getString("CommonPharmacyID");

            // If a common pharmacy was given.
            if (!StringUtils.isNullOrEmpty(commonPharmacyId))
            {
                // Finding the pharmacy based on the pharmacy ID.
                int i = 0;
                for (Pharmacy currentPharmacy : pharmacies)
                {
                    // Each pharmacy's id is compared with equals, so every pharmacy in this list
                    // must have a non-null id.
                    if (currentPharmacy.getId().equals(commonPharmacyId))
                    {
                        commonPharmacy = currentPharmacy;
                        selectedPharmacyIndex = i;
                        break;
                    }
                    i++;
                }
            }

            // A single pharmacy is selected automatically when the common id did not pick one.
            if (pharmacies.size() == 1 && selectedPharmacyIndex == -1)
            {
                selectedPharmacyIndex = 0;
                commonPharmacy = pharmacies.get(0);
            }

            if (commonPharmacy != null)
            {
                applyPharmacy(commonPharmacy);
                setRequestEnabled(validateRequest(false));
            }
            else
            {
                applyPharmacy(null);
            }
        }

        deliveryMethodKey = refillSettings.getMailingAddress();

        pharmaciesLoaded = true;
        setLoadingVisible(false);
        displayData();
    }

    /**
     * Copies fresh refill fields from server results into the session's medications, matched by
     * equals. A match from the pharmacy results is preferred over one from the order status list.
     * Medications that now have a pending refill are deselected, and the updated list is written
     * back to the session.
     */
    void updateMedications(ArrayList<Medication> medicationsFromPharmacies, ArrayList<Medication> medicationsFromOrderStatus)
    {
        for (String medicationId : medicationIds)
        {
            Medication myMed = MedicationLookup.findMedicationById(medicationId, medications);
            Medication foundMedication = null;

            if (medicationsFromPharmacies != null)
            {
                int foundMedsIndex = medicationsFromPharmacies.indexOf(myMed);

                if (foundMedsIndex != -1)
                {
                    foundMedication = medicationsFromPharmacies.get(foundMedsIndex);
                }
            }

            if (foundMedication == null && medicationsFromOrderStatus != null)
            {
                int foundMedsIndex = medicationsFromOrderStatus.indexOf(myMed);

                if (foundMedsIndex != -1)
                {
                    foundMedication = medicationsFromOrderStatus.get(foundMedsIndex);
                }
            }

            if (foundMedication != null && myMed != null)
            {
                myMed.setLastUpdateInstant(foundMedication.getLastUpdateInstant());
                myMed.setRefillStatus(foundMedication.getRefillStatus());
                myMed.setHasPendingRefill(foundMedication.hasPendingRefill());
                myMed.setRefillDetails(foundMedication.getRefillDetails());

                // disable selected medications if not available for refill.
                if (myMed.hasPendingRefill())
                {
                    myMed.setSelected(false);
                }
            }
        }

        Session.setMedicationList(medications);
    }

    /**
     * Opens the confirmation screen with the card, payment response, refill response, medication
     * ids and estimated total. It then returns RESULT_OK with Success set to 1 and finishes, so
     * going back does not return to this form.
     */
    void showPaymentConfirmation(PaymentResponse response)
    {
        Intent confirmationIntent = new Intent(this, PaymentConfirmationActivity.class);
        confirmationIntent.putExtra("CreditCard", selectedCard);
        confirmationIntent.putExtra("ConfirmationDetails", response);
        confirmationIntent.putExtra("PaymentContext", BillingUtils.PaymentType.RX_REFILL.ordinal());
        confirmationIntent.putExtra("RefillPaymentResponse", refillResponse);
        confirmationIntent.putStringArrayListExtra("SelectedMeds", medicationIds);
        confirmationIntent.putExtra("RefillAuthAmount", paymentInfo.getTotalEstimatedPrice().toString());
        startActivity(confirmationIntent);

        Intent resultIntent = new Intent();
        resultIntent.putExtra("Success", 1);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Negative values mean the date was cleared, which clears the whole pickup choice. Otherwise
     * the date is compared with the last millisecond of yesterday. For example, today at 10:00
     * gives a cutoff of 23:59:59.999 the day before, so any time today passes and the time picker
     * opens next, while an earlier date reopens the date picker in retry mode.
     */
    @Override
    public boolean onDateSelected(DatePickerFragment datePicker, int year, int month, int day)
    {
        /*Check to make sure we are being passed at least valid values for all of the date parameters*/
        boolean isDateInvalid = (year < 0 || month < 0 || day < 0);
        Calendar calendar = null;

        /*If the date parameters are valid then we can create a new calendar object and set the date*/
        if (!isDateInvalid)
        {
            calendar = Calendar.getInstance(LocaleUtil.getAppLocale());
            // Stored before the comparison because launchTimePicker reads it; the calendar keeps
            // the current time of day.
            pickupCalendar = calendar;
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);

            Calendar yesterday = Calendar.getInstance(LocaleUtil.getAppLocale());
            MyChartDateUtil.clearTime(yesterday);
            yesterday.add(Calendar.MILLISECOND, -1);

            if (calendar.before(yesterday))
            {
                // Set before launching so that closing the current picker does not restore locale
                // and orientation while another picker is showing.
                pendingAction = PendingAction.LAUNCHANOTHERDIALOG;
                this.launchDatePicker(true);
            }
            else
            {
                pendingAction = PendingAction.LAUNCHANOTHERDIALOG;
                this.launchTimePicker(false);
            }
        }

        if (isDateInvalid)
        {
            //Clear the pickup date and time
            pendingAction = PendingAction.FINISHED;
            setupFooter();
        }
        return true;
    }

    /**
     * Negative values mean no time was chosen, so only the date is kept. A time earlier than now
     * reopens the time picker in retry mode; for example, 09:00 chosen today at 10:00 is rejected.
     * Otherwise the full pickup instant is stored and shown.
     */
    @Override
    public boolean onTimeSelected(TimePickerFragment timePicker, int hour, int minute)
    {
        /*Check to make sure we are being passed at least valid values for both the hours & minutes parameters*/
        boolean isTimeInvalid = (hour < 0 || minute < 0);

        /*If the values are valid we can set the calendar objects hours & minutes and update the
        * display
        */
        if (!isTimeInvalid)
        {
            pickupCalendar.set(Calendar.HOUR_OF_DAY, hour);
            pickupCalendar.set(Calendar.MINUTE, minute);

            if (pickupCalendar.before(Calendar.getInstance(LocaleUtil.getAppLocale())))
            {
                pendingAction = PendingAction.LAUNCHANOTHERDIALOG;
                this.launchTimePicker(true);
            }
            else
            {
                pendingAction = PendingAction.FINISHED;
                setPickupDateTime(pickupCalendar.getTime());
            }
        }

        if (isTimeInvalid)
        {
            //Show only the pickup date
            pendingAction = PendingAction.FINISHED;
            setPickupDate(pickupCalendar.getTime());
        }
        return true;
    }

    @Override
    public void onDismissed(boolean dateTimeSet)
    {
        // Same rule as onDateCancelled: a chained picker only resets the flag, and any other close
        // restores locale and orientation.
        switch (pendingAction)
        {
            case LAUNCHANOTHERDIALOG:
            {
                pendingAction = PendingAction.CANCEL;
                break;
            }
            default:
            {
                //Reset the locale back to what the user has set it at
                Locale.setDefault(previousLocale);
                //We can finally reset the screen orientation
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                pendingAction = PendingAction.CANCEL;
            }
        }
    }

    /**
     * Keeps only the date for display; showRelativeTime makes later refreshes show the date
     * without a time.
     */
    private void setPickupDate(Date date)
    {
        showRelativeTime = true;
        pickupDateTime = date;
        pickupDate = MyChartDateUtil.formatDate(this, pickupDateTime);
        setFieldText(pickupTimeView, pickupDate);
    }

    /**
     * Always uses the normal typeface, which removes the bold used for the "select" placeholder.
     */
    private void setFieldText(TextView textView, String text)
    {
        textView.setTypeface(null, Typeface.NORMAL);
        textView.setText(text);
    }

    /**
     * Bold marks only the "select" placeholder, so an unmade choice stands out; any other resource
     * text is normal.
     */
    private void setFieldText(TextView textView, int resourceId)
    {
        if (resourceId == R.string.wp_medicationrefill_select)
        {
            textView.setTypeface(null, Typeface.BOLD);
        }
        else
        {
            textView.setTypeface(null, Typeface.NORMAL);
        }
        textView.setText(resourceId);
    }

    @Override
    protected boolean restoreRetainedData(Object hostState)
    {
        // Always returns false.
        return false;
    }

    @Override
    protected Object createHostState()
    {
        // Returns null, so no host object carries state; the screen's state goes through saveState
        // and restoreData instead.
        return null;
    }
}
