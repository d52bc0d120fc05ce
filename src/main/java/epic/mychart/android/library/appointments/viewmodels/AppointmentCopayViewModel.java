/*
 * Builds the copay card text and button for an appointment and sends a tap on that button to a
 * listener. A plain appointment is bound through bindAppointment, which picks the paid, authorized
 * or unpaid layout from the Copay flags. An appointment with component appointments goes through
 * bindVisit, which totals the children in CompositeCopaySummary and either binds the single child
 * directly or shows combined totals. The last bound appointment is kept in a field that
 * sendCopayAction reads, so a bind call must come before a tap is forwarded. The static checks
 * such as hasCopayToShow decide visibility and are also used by the bind paths.
 */
package epic.mychart.android.library.appointments.viewmodels;

import androidx.annotation.DrawableRes;

import com.brivitra.patientengagement.core.utilities.ListUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.Copay;
import epic.mychart.android.library.appointments.display.AppointmentDisplayUtils;
import epic.mychart.android.library.billing.BillingUtils;
import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.datasource.UnreadIndicatorModel;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.webapp.WebAppHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A view model for the appointment copay card, change, or display
 */
public class AppointmentCopayViewModel extends BaseConfirmationViewModel implements AppointmentItem {

    /**
     * Set by every bind path; sendCopayAction returns without doing anything while it is still
     * null.
     */
    private Appointment appointment;

    /**
     * Receives the result of sendCopayAction: either a single payable appointment with its chosen
     * action, or the parent when several children qualify.
     */
    public interface CopaySelectionListener {
        void onCopaySelected(Appointment appointment, CopayAction copayAction);

        /**
         * Requested when an appointment has more than one component appointment with a copay,
         * so that one of them can be chosen.
         */
        void onNestedCompositeRequested(Appointment appointment);
    }

    /**
     * Chosen by getCopayAction: MOBILE_OPTIMIZED when the external billing page feature and
     * mobile-optimized web are both on, otherwise CONFIRM_NATIVE when the copay asks the patient,
     * otherwise NATIVE.
     */
    public enum CopayAction {
        MOBILE_OPTIMIZED,
        CONFIRM_NATIVE,
        NATIVE
    }

    /**
     * Totals for the component appointments of a composite visit, all computed once in the
     * constructor; for an appointment without components the list stays empty and every total
     * stays zero.
     */
    public static class CompositeCopaySummary {
        private List<Appointment> appointments = new ArrayList<>();
        private BigDecimal dueAmount = new BigDecimal(0);
        private BigDecimal paidAmount = new BigDecimal(0);
        private int prepaidCount = 0;
        private int authorizedCount = 0;
        private int unpaidCount = 0;
        private boolean hasCopayAction = false;

        public CompositeCopaySummary(Appointment appointment) {
            // Non-composite appointments return here, before the filter runs.
            if (!appointment.hasComponentAppointments()) {
                return;
            }

            // The filter is handed this summary while its counts are still zero; a null result
            // from the filter leaves the list empty.
            List<Appointment> appointments = ListUtil.filter(appointment.getComponentAppointments(), new CompositeCopayFilter(this));
            if (appointments != null) {
                this.appointments.addAll(appointments);
            }

            // Each child with a Copay lands in exactly one of the paid, authorized or unpaid
            // branches, and children without a Copay are skipped and not counted. Example: child A
            // unpaid with prepay 20 and amount 25, and child B unpaid with amount 30 and 10 paid,
            // give unpaidCount 2, dueAmount 20 + 30 = 50 and paidAmount 10.
            for (Appointment a : this.appointments) {
                Copay copay = a.getCopay();
                if (copay == null) {
                    continue;
                }

                // A paid child adds its paid amount whenever that amount is non-null, even if it
                // is zero, and it never adds to the due total.
                if (copay.isPaid()) { // Only the paid amount counts
                    ++prepaidCount;
                    BigDecimal paid = copay.getAmountPaid();
                    if (paid != null) {
                        paidAmount = paidAmount.add(paid);
                    }
                } else if (copay.isAuthorized()) {
                    ++authorizedCount;

                    // With the external billing page feature, an authorized child adds its amount
                    // paid; without the feature, its full copay amount is counted as paid.
                    if (Session.hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags.EXTERNALBILLINGPAGE)) {
                        if (copay.getAmountPaid() != null) {
                            paidAmount = paidAmount.add(copay.getAmountPaid());
                        }
                    } else {
                        if (copay.getAmount() != null) {
                            paidAmount = paidAmount.add(copay.getAmount());
                        }
                    }
                } else { // Get due amount and amount paid
                    ++unpaidCount;

                    // The prepay amount takes precedence over the copay amount
                    if (AppointmentCopayViewModel.isPositive(copay.getPrepayAmount())) {
                        dueAmount = dueAmount.add(copay.getPrepayAmount());
                    } else if (AppointmentCopayViewModel.isPositive(copay.getAmount())) {
                        dueAmount = dueAmount.add(copay.getAmount());
                    }

                    // Only a positive paid amount is added here, unlike the paid branch, which
                    // adds any non-null value.
                    if (AppointmentCopayViewModel.isPositive(copay.getAmountPaid())) {
                        paidAmount = paidAmount.add(copay.getAmountPaid());
                    }
                }

                // A single payable child is enough to offer the pay action for the whole visit.
                if(canPayCopay(copay)) {
                    hasCopayAction = true;
                }

            }
        }

        public int getAuthorizedCount() {
            return authorizedCount;
        }

        public List<Appointment> getAppointments() {
            return appointments;
        }

        public int getPrepaidCount() {
            return prepaidCount;
        }

        public BigDecimal getPaidAmount() {
            return paidAmount;
        }

        public BigDecimal getDueAmount() {
            return dueAmount;
        }

        public int getUnpaidCount() {
            return unpaidCount;
        }

        public boolean hasCopayAction () {
            return hasCopayAction;
        }

    }

    // Selection Listener
    private CopaySelectionListener listener;

    // Constructor
    public AppointmentCopayViewModel() {
    }

    /**
     * Uses VISIT_TITLE, so the card title is the appointment type; the selection dialog builds its
     * rows this way.
     */
    public AppointmentCopayViewModel(Appointment appointment) {
        bindAppointment(appointment, CopayDisplayMode.VISIT_TITLE);
    }

    // Listener setter
    @Override
    public void setListener(Object listener) {
        // A listener of any other type is ignored, and the previously set listener, if there was
        // one, is kept.
        if (listener instanceof CopaySelectionListener) {
            this.listener = (CopaySelectionListener) listener;
        }
    }

    /**
     * Composite appointments go through bindVisit; a single appointment shows only its copay text,
     * in VISIT_AGNOSTIC mode.
     */
    @Override
    public void bind(AppointmentContext context) {
        if (context.appointment.hasComponentAppointments()) {
            bindVisit(context.appointment);
        } else {
            bindAppointment(context.appointment, CopayDisplayMode.VISIT_AGNOSTIC);
        }
    }

    /**
     * Clears the card and then fills it from the children's totals; the card stays empty when no
     * child has a copay to show.
     */
    public void bindVisit(Appointment appointment) {
        this.appointment = appointment;
        clearItems();
        resetItems();

        if (!AppointmentCopayViewModel.hasPayableChild(appointment)) {
            return;
        }

        CompositeCopaySummary summary = new CompositeCopaySummary(appointment);
        // When the filter keeps no children the size is 0, so the multi-line branch runs with
        // every count at zero and ends in its last else.
        if (summary.appointments.size() == 1) {
            // If there's just one line item in the composite copay, bind it like a regular appointment
            // copay, showing details for any of paid, due, and prepay (prepay overrides the due
            // amount)
            bindAppointment(summary.appointments.get(0), CopayDisplayMode.VISIT_TITLE_WITH_COPAY_CONTEXT);
        } else {
            // Both amounts are formatted up front because several branches below use the same two
            // strings.
            String dueAmount = AuthState.formatAmount(summary.getDueAmount());
            String paidAmount = AuthState.formatAmount(summary.getPaidAmount());

            @DrawableRes int drawableId = LocaleUtil.isUsLocale() ? R.drawable.wp_icon_pay_copay : R.drawable.wp_icon_pay_copay_world;
            UnreadIndicatorModel payCopayAction = new UnreadIndicatorModel(
                    new TextSource.ResourceTextSource(R.string.wp_future_appointment_pay_copay_button_title),
                    drawableId);
            UnreadIndicatorModel allCopaysAction = new UnreadIndicatorModel(
                    new TextSource.ResourceTextSource(R.string.wp_generic_button_title_more_details),
                    R.drawable.wp_icon_more_info);

            // Branch order matters: any unpaid child takes precedence over paid or authorized
            // ones, and a mix of prepaid and authorized children gets the details button instead
            // of the plain paid layout.
            if (summary.getUnpaidCount() > 0) {
                clearButton();
                // Apply the Amount Due template here
                setTitle(new TextSource.ResourceTextSource(R.string.wp_future_appointment_payment_amount_due_title, dueAmount));
                setMessage(new TextSource.ResourceTextSource(R.string.wp_future_appointment_copay_paid_details, paidAmount));

                // The pay button appears only when at least one child passes canPayCopay;
                // otherwise the card offers more details, and sendCopayAction turns a tap on it
                // into the nested selection request when more than one child remains.
                if (summary.hasCopayAction()) {
                    setButton(payCopayAction);
                } else {
                    setButton(allCopaysAction);
                }
            } else if (summary.getPrepaidCount() > 0 && summary.getAuthorizedCount() > 0) {
                // Use the paid template with the details action
                setTitle(new TextSource.ResourceTextSource(R.string.wp_future_appointment_payment_made_title, paidAmount));
                setButton(allCopaysAction);
            } else if (summary.getPrepaidCount() > 0) {
                // Use the paid template
                setTitle(new TextSource.ResourceTextSource(R.string.wp_future_appointment_payment_made_title, paidAmount));
                clearText();
            } else if (summary.getAuthorizedCount() > 0) {
                // Use the paid template
                setTitle(new TextSource.ResourceTextSource(R.string.wp_future_appointment_payment_made_title, paidAmount));
                setMessage(new TextSource.ResourceTextSource(R.string.wp_future_appointment_copay_authorized_detail_message));
                clearText();
            } else {
                // Reached when no child is unpaid, prepaid or authorized, which includes the case
                // where every filtered child lacks a Copay.
                clearButton();
            }
        }
    }

    /**
     * Uses the same composite-or-single split as bind: a composite asks whether any child has a
     * copay to show, while a single appointment checks its own copay.
     */
    public static boolean isCopayVisible(AppointmentContext appointment) {
        if (appointment.appointment.hasComponentAppointments()) {
            return hasPayableChild(appointment.appointment);
        }

        return hasCopayToShow(appointment.appointment);
    }

    /**
     * Returns true at the first child for which hasCopayToShow holds; no child is checked when the
     * parent is org-external, and an empty component list yields false.
     */
    public static boolean hasPayableChild(Appointment appointment) {
        // If the parent appointment is canceled, don't show any copays for any of the children
        if (appointment.isOrgExternal()) {
            return false;
        }

        for (Appointment child : appointment.getComponentAppointments()) {
            if (hasCopayToShow(child)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Null-safe check used for every amount in this class; zero and negative values both count as
     * absent.
     */
    private static boolean isPositive(BigDecimal value) {
        return (value != null) // Not null
                && (value.compareTo(BigDecimal.ZERO) > 0); // And positive
    }

    /**
     * Returns false whenever BillingUtils reports that billing is enabled; otherwise it requires
     * both the copay's enablePayment flag and the patient's COPAYPAY feature.
     */
    private static boolean canPayCopay(Copay copay) {
        if (BillingUtils.isBillingEnabled()) {
            return false;
        }
        return copay.isEnablePayment() && Session.currentPatientHasFeature("COPAYPAY");
    }

    /**
     * Handles copays that are neither paid nor authorized. The title carries the amount: a
     * positive prepay takes precedence over the copay amount, and a discounted prepay passes both
     * values to CopayPriceSpannable. Details text is built only in the discounted case.
     */
    private void setUpUnpaidCopay(Appointment appointment, Copay copay, CopayDisplayMode displayMode) {

        clearButton();

        BigDecimal prepayAmount = copay.getPrepayAmount();
        String prepayFormatted;
        TextSource title;
        TextSource details;
        TextSource text = null;

        if (isPositive(prepayAmount)) {
            // Check if the prepay amount was discounted
            BigDecimal discountedAmount = copay.getAmountDiscountedRaw();

            if (isPositive(discountedAmount)) {
                title = new TextSource.ProviderTextSource(new CopayPriceSpannable(this, prepayAmount, discountedAmount));
                details = new TextSource.StringProviderSource(new UnpaidDetailsProvider(this, appointment));
            } else {
                details = null;
                prepayFormatted = AuthState.formatAmount(prepayAmount);
                // A blank formatted string leaves the title null instead of filling the template
                // with nothing.
                if (StringUtils.isBlank(prepayFormatted)) {
                    title = null;
                } else {
                    title = new TextSource.ResourceTextSource(R.string.wp_future_appointment_prepay_amount_due_title,
                            prepayFormatted);
                }
            }
        } else if (isPositive(copay.getAmount())) {
            String amount = AuthState.formatAmount(copay.getAmount());
            title = new TextSource.ResourceTextSource(R.string.wp_futureappointment_prep_copay_topic,
                    amount);
            details = null;
        } else {
            // Neither amount is set
            title = null;
            details = null;
        }

        // The detail text and the pay button appear only when the copay can be paid; otherwise
        // text stays null. Telemedicine visits replace the details with their own message.
        if (canPayCopay(copay)) {
            if (appointment.isTelemedicine()) {
                text = new TextSource.ResourceTextSource(R.string.wp_future_appointment_copay_details_message_telemedicine);
            } else {
                text = details;
            }

            @DrawableRes int drawableId = LocaleUtil.isUsLocale() ? R.drawable.wp_icon_pay_copay : R.drawable.wp_icon_pay_copay_world;
            TextSource actionTitle = new TextSource.ResourceTextSource(R.string.wp_future_appointment_pay_copay_button_title);
            setButton(new UnreadIndicatorModel(actionTitle, drawableId));
        }

        // In the visit-title modes the card title names the visit, so the amount title and the
        // detail text both go to CombinedCharSequenceProvider for the message; in VISIT_AGNOSTIC
        // they become the title and the message directly.
        if (displayMode == CopayDisplayMode.VISIT_TITLE || displayMode == CopayDisplayMode.VISIT_TITLE_WITH_COPAY_CONTEXT) {

            if (displayMode == CopayDisplayMode.VISIT_TITLE) {
                setTitle(appointment.getAppointmentType());
            } else if (isPositive(copay.getPrepayAmount())) {
                // This is a prepay appointment
                setTitle(new TextSource.StringProviderSource(new PrepayTitleProvider(this, appointment)));
            } else {
                // This is a copay appointment
                setTitle(new TextSource.StringProviderSource(new CopayTitleProvider(this, appointment)));
            }

            setMessage(new TextSource.ProviderTextSource(new CombinedCharSequenceProvider(this, title, text)));
        } else {
            setTitle(title);
            setMessage(text);
        }
    }

    /**
     * The checks run in order. Org-external appointments and missing copays are hidden first. With
     * the external billing page feature on mobile-optimized web, any positive amount, paid amount
     * or prepay shows the copay before the eCheck-in rule is checked. Otherwise an eCheck-in that
     * is available but not completed hides the copay, and so does a positive prepay. Example:
     * prepay 20 with amount 30 shows only under the first rule; amount 30 with no prepay shows
     * once eCheck-in is completed or unavailable.
     */
    public static boolean hasCopayToShow(Appointment appointment) {
        if (appointment.isOrgExternal()) {
            return false;
        }

        Copay copay = appointment.getCopay();

        if (copay == null) {
            return false;
        }

        if ((Session.hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags.EXTERNALBILLINGPAGE)) && (WebAppHelper.isMobileOptimizedWeb())
                && (isPositive(copay.getAmount())
                || isPositive(copay.getAmountPaid())
                || isPositive(copay.getPrepayAmount()))) {
            return true;
        }
        
        if (AppointmentDisplayUtils.isECheckInAvailable(appointment) && appointment.getOverallCheckInStatus() != Appointment.ECheckInStatus.Completed) {
            return false;
        }

        // Only show the copay when there is no prepay amount and there is an amount or a paid amount
        return !isPositive(copay.getPrepayAmount())
                && (isPositive(copay.getAmount())
                || isPositive(copay.getAmountPaid()));
    }

    /**
     * The external billing check comes first, so the ask-patient flag is not consulted on that
     * path.
     */
    private CopayAction getCopayAction(Copay copay) {
        if ((Session.hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags.EXTERNALBILLINGPAGE)) && (WebAppHelper.isMobileOptimizedWeb())) {
            return CopayAction.MOBILE_OPTIMIZED;
        } else if (copay.isAskPatient()) {
            return CopayAction.CONFIRM_NATIVE;
        } else {
            return CopayAction.NATIVE;
        }
    }

    /**
     * Forwards a tap on the card's button, using the appointment from the last bind. A composite
     * with one qualifying child sends that child only if its copay is payable; with several
     * children the parent is passed on for a selection dialog; with none, nothing is sent.
     */
    public void sendCopayAction() {
        if (appointment == null || listener == null) {
            return;
        }

        if (appointment.hasComponentAppointments()) {
            CompositeCopaySummary summary = new CompositeCopaySummary(appointment);

            if (summary.appointments.size() == 1) {
                // Fire copay selection event
                Appointment child = summary.appointments.get(0);
                Copay copay = child.getCopay();
                if (copay != null && canPayCopay(copay)) {
                    listener.onCopaySelected(child, getCopayAction(copay));
                }
            } else if(summary.appointments.size() > 1) {
                // Call the copay selection dialog
                listener.onNestedCompositeRequested(appointment);
            }
        } else {
            // A plain appointment is sent only when it has a payable copay.
            if (appointment.getCopay() != null && canPayCopay(appointment.getCopay())) {
                listener.onCopaySelected(appointment, getCopayAction(appointment.getCopay()));
            }
        }
    }

    /**
     * Handles a paid copay. The title uses the paid amount and stays null when that amount is
     * null; in the visit-title modes that text moves into the message, under a visit title.
     */
    private void setUpPaidCopay(Appointment appointment, Copay copay, CopayDisplayMode displayMode) {
        clearText();

        BigDecimal amountPaid = copay.getAmountPaid();
        TextSource title = null;
        if (amountPaid != null) {
            String formattedPaid = AuthState.formatAmount(amountPaid);
            title = new TextSource.ResourceTextSource(R.string.wp_future_appointment_payment_made_title,
                    formattedPaid);
        }

        if (displayMode == CopayDisplayMode.VISIT_TITLE) {
            setTitle(appointment.getAppointmentType());
            setMessage(title);
        } else if (displayMode == CopayDisplayMode.VISIT_TITLE_WITH_COPAY_CONTEXT) {
            setTitle(new TextSource.StringProviderSource(new PaymentTitleProvider(this, appointment)));
            setMessage(title);
        } else {
            setTitle(title);
        }
    }

    /**
     * Entry point for a single appointment: clears the card, then picks one layout from the copay
     * flags, checking paid before authorized. Nothing is set when hasCopayToShow is false, so the
     * card stays empty. Because hasCopayToShow rejects a positive prepay unless the external
     * billing rule passed, the prepay branch of setUpUnpaidCopay is reached only through that
     * rule.
     */
    public void bindAppointment(Appointment appointment, CopayDisplayMode mode) {
        this.appointment = appointment;
        clearItems();
        resetItems();

        Copay copay = this.appointment.getCopay();
        if (hasCopayToShow(appointment) && copay != null) {
            if (copay.isPaid()) {
                setUpPaidCopay(this.appointment, copay, mode);
            } else if (copay.isAuthorized()) {
                setUpPartialCopay(this.appointment, copay, mode);
            } else {
                setUpUnpaidCopay(this.appointment, copay, mode);
            }
        }
    }

    /**
     * Handles an authorized copay that is not yet marked paid. With the external billing page
     * feature, a positive paid amount is shown; otherwise a positive total is shown. Example: paid
     * 10 and total 30 show 10 with the feature and 30 without it; when neither value is positive,
     * the title is null.
     */
    private void setUpPartialCopay(Appointment appointment, Copay copay, CopayDisplayMode displayMode) {
        clearText();

        BigDecimal amountPaid = copay.getAmountPaid();
        BigDecimal totalAmount = copay.getAmount();
        String amount = "";

        if ((Session.hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags.EXTERNALBILLINGPAGE)) && (isPositive(amountPaid))) {
            // With the external billing page, prefer the paid amount
            amount = AuthState.formatAmount(amountPaid);
        } else if (isPositive(totalAmount)) {
            // Otherwise use the copay amount
            amount = AuthState.formatAmount(totalAmount);
        }

        TextSource title = null;
        if (!StringUtils.isBlank(amount)) {
            title = new TextSource.ResourceTextSource(R.string.wp_future_appointment_payment_made_title,
                    amount);
        }

        // The authorized note is shown even when no amount title could be built.
        TextSource text = new TextSource.ResourceTextSource(R.string.wp_future_appointment_copay_authorized_detail_message);

        if (displayMode == CopayDisplayMode.VISIT_TITLE || displayMode == CopayDisplayMode.VISIT_TITLE_WITH_COPAY_CONTEXT) {
            if (displayMode == CopayDisplayMode.VISIT_TITLE) {
                setTitle(appointment.getAppointmentType());
            } else {
                setTitle(new TextSource.StringProviderSource(new PaymentTitleProvider(this, appointment)));
            }
            setMessage(new TextSource.StringProviderSource(new CombinedTextProvider(this, title, text)));

        } else {
            setTitle(title);
            setMessage(text);
        }
    }

    /**
     * VISIT_AGNOSTIC puts the amount in the title; VISIT_TITLE titles the card with the
     * appointment type; VISIT_TITLE_WITH_COPAY_CONTEXT uses a provider-built title for the single
     * child of a composite visit.
     */
    enum CopayDisplayMode {
        VISIT_AGNOSTIC,
        VISIT_TITLE,
        VISIT_TITLE_WITH_COPAY_CONTEXT
    }
}
