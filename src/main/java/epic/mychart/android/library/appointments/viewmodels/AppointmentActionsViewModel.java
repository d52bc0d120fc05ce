/*
 * Builds the display state for one appointment's action area and turns user taps into listener
 * callbacks. The constructor reads the appointment once. It sets text sources for the title,
 * subtitle and primary label, asks AppointmentService for the cancel/reschedule option to pick the
 * primary button, its accessibility text and actionType, and may add a secondary button. Later
 * calls (share, requestDetails, performPrimaryAction) work from the stored appointment and
 * listener. performPrimaryAction asks AppointmentService for the option again rather than reading
 * actionType, and a cancel is routed further by the appointment's contact action.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.content.Context;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.appointments.display.AppointmentDisplayUtils;
import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.datasource.UnreadIndicatorModel;

/**
 * A view model that manages the user's interaction with an appointment's actions
 *
 */
public class AppointmentActionsViewModel {

    // region Interface

    /**
     * A listener for actions the user may take with an appointment
     */
    public interface AppointmentActionsListener {
        /**
         * Receives the early-arrival reason as summary and the subtitle text as body; share calls
         * it only when both are non-blank.
         */
        void onShareRequested(String summary, String body);
        void onDetailsRequested(Appointment appointment);

        /**
         * dispatchCancel, reached only for the CANCEL option, picks onDirectVisitRequested,
         * onRequestVisit, onCallRequested or onNoActionRequested, while performPrimaryAction calls
         * onCancelRescheduleRequested and onRescheduleRequested directly.
         */
        void onDirectVisitRequested(Appointment appointment);
        void onRequestVisit(Appointment appointment);
        void onCallRequested(Appointment appointment);
        void onCancelRescheduleRequested(Appointment appointment);
        void onNoActionRequested(Appointment appointment);
        void onRescheduleRequested(Appointment appointment);
    }

    // endregion Interface

    // region Public Properties

    // The title displayed for this appointment.
    private TextSource titleSource;
    /**
     * Returns null only when no source is set; the constructor sets it from
     * AppointmentDisplayUtils.getDurationDisplay.
     */
    public String getTitle(Context context) { return titleSource == null ? null : titleSource.getString(context); }
    public void setTitleSource(TextSource value) { titleSource = value; }

    // The subtitle displayed for this appointment.
    private TextSource subtitleSource;
    public String getSubtitle(Context context) { return subtitleSource == null ? null : subtitleSource.getString(context); }
    public void setSubtitleSource(TextSource value) { subtitleSource = value; }

    // The label of the primary action
    private TextSource primaryLabelSource;
    public String getPrimaryLabel(Context context) { return primaryLabelSource == null ? null : primaryLabelSource.getString(context); }
    public void setPrimaryLabelSource(TextSource value) { primaryLabelSource = value; }

    // The text value of the primary action
    private TextSource actionTextSource;
    /**
     * Stays null for the NONE option, because only the three other switch cases assign
     * actionTextSource, and it has no setter.
     */
    public String getActionText(Context context) { return actionTextSource == null ? null : actionTextSource.getString(context); }

    // The model of the primary button to render
    private UnreadIndicatorModel primaryButton;
    /**
     * Null when the option is NONE, since no case builds a button then.
     */
    public UnreadIndicatorModel getPrimaryButton() { return primaryButton; }
    public void setPrimaryButton(UnreadIndicatorModel value) { primaryButton = value; }

    // The model of the secondary button to render
    private UnreadIndicatorModel secondaryButton;
    /**
     * Null unless AppointmentDisplayUtils.isRescheduleable was true at construction.
     */
    public UnreadIndicatorModel getSecondaryButton() { return secondaryButton; }
    public void setSecondaryButton(UnreadIndicatorModel value) { secondaryButton = value; }

    // The type of action the primary button should perform
    private AppointmentService.CancelRescheduleOption actionType = AppointmentService.CancelRescheduleOption.NONE;
    /**
     * Starts as NONE and is overwritten in the constructor with the option AppointmentService
     * returns.
     */
    public AppointmentService.CancelRescheduleOption getActionType() { return actionType; }
    public void setActionType(AppointmentService.CancelRescheduleOption value) { actionType = value; }

    // endregion Public Properties

    // region Members

    private Appointment appointment;
    /**
     * May be null; every dispatch method checks it before calling back, so with no listener, taps
     * do nothing.
     */
    private AppointmentActionsListener listener;

    // endregion Members

    // region Constructor

    public AppointmentActionsViewModel(final Appointment appt, final AppointmentActionsListener listener) {
        this.appointment = appt;
        this.listener = listener;

        // Update the primary label.
        setPrimaryLabelSource(new TextSource.StringProviderSource(new AppointmentSubtitleProvider(this, appt)));

        // Update the subtitle.
        setSubtitleSource(new TextSource.StringProviderSource(new AppointmentTitleProvider(this, appt)));

        // Update the appointment duration.
        setTitleSource(AppointmentDisplayUtils.getDurationDisplay(appt));

        // Update the appointment action.
        final AppointmentService.CancelRescheduleOption option = AppointmentService.getCancelRescheduleOption(appt);
        // The option is stored before the switch, so actionType matches the button chosen below.
        setActionType(option);
        switch (option) {
            case CANCEL: {
                // count selects the plural strings: with three component appointments, both the
                // button title and its accessibility text use the form for 3; without components
                // they use the form for 1.
                int count = 1;
                if (appt.hasComponentAppointments()) {
                    count = appt.getComponentAppointments().size();
                }
                final TextSource titleSource = new TextSource.StringProviderSource(new CancelButtonTitle(this, appt, count));
                setPrimaryButton(new UnreadIndicatorModel(titleSource, R.drawable.wp_icon_cancel));
                actionTextSource = new TextSource.StringProviderSource(new CancelAccessibilityTitle(this, appt, count));
                break;
            }
            case CANCEL_RESCHEDULE: {
                final TextSource titleSource = new TextSource.ResourceTextSource(R.string.wp_future_appointment_change_appointment_button_title_cancel_reschedule);
                setPrimaryButton(new UnreadIndicatorModel(titleSource, R.drawable.wp_icon_change_appointment));
                actionTextSource = new TextSource.ResourceTextSource(R.string.wp_appointment_acc_cancel_reschedule_appointment_button);
                break;
            }
            case RESCHEDULE: {
                final TextSource titleSource = new TextSource.ResourceTextSource(R.string.wp_future_appointment_change_appointment_button_title_reschedule);
                setPrimaryButton(new UnreadIndicatorModel(titleSource, R.drawable.wp_icon_change_appointment));
                actionTextSource = new TextSource.ResourceTextSource(R.string.wp_appointment_acc_reschedule_appointment_button);
                break;
            }
            case NONE:
                // No-Op
                break;
        }

        // Update the appointment's secondary action.
        if (AppointmentDisplayUtils.isRescheduleable(appt)) {
            final TextSource titleSource = new TextSource.ResourceTextSource(R.string.wp_appointments_add_to_calendar_alert_action_title);
            setSecondaryButton(new UnreadIndicatorModel(titleSource, R.drawable.wp_icon_add_to_cal));
        }
    }

    // endregion Constructor

    // region Public Methods

    public boolean hasDisplayableText(Context c) {
        // True only when both the early-arrival reason and the arrival-time text are non-blank;
        // share makes the same kind of check on the subtitle, which the constructor builds from
        // the arrival-time text.
        String earlyArrivalReason;
        earlyArrivalReason = appointment.getEarlyArrivalReason();

        String duration = AppointmentDisplayUtils.getArrivalTimeText(c, appointment);
        return (!StringUtils.isBlank(earlyArrivalReason) && !StringUtils.isBlank(duration));
    }

    public void share(final Context c) {
        // Without a listener, nothing is computed or sent.
        if (listener == null) return;

        String earlyArrivalReason;
        earlyArrivalReason = appointment.getEarlyArrivalReason();

        String duration = getSubtitle(c);
        // If either value is blank, no share callback fires, so the listener never gets half a
        // summary/body pair.
        if (StringUtils.isBlank(earlyArrivalReason) || StringUtils.isBlank(duration)) {
            return;
        }

        listener.onShareRequested(earlyArrivalReason, duration);
    }

    public void requestDetails() {
        if (listener == null) return;

        listener.onDetailsRequested(appointment);
    }

    public void performPrimaryAction() {
        // The option is recomputed from the appointment at tap time; NONE matches no case, so the
        // tap does nothing.
        final AppointmentService.CancelRescheduleOption option = AppointmentService.getCancelRescheduleOption(appointment);
        switch (option) {
            case CANCEL:
                dispatchCancel();
                break;
            case CANCEL_RESCHEDULE:
                if (listener != null) listener.onCancelRescheduleRequested(appointment);
                break;
            case RESCHEDULE:
                if (listener != null) listener.onRescheduleRequested(appointment);
                break;
        }
    }

    // endregion Public Methods

    // region Internal Helpers

    private void dispatchCancel() {
        if (listener == null) return;

        final AppointmentService.ContactAction action = AppointmentService.getContactAction(appointment);
        switch (action) {
            case DIRECT:
                listener.onDirectVisitRequested(appointment);
                break;
            case REQUEST:
                listener.onRequestVisit(appointment);
                break;
            case CALL:
                // A blank display location, for example empty or whitespace only, turns a CALL
                // into onNoActionRequested instead of onCallRequested.
                if (StringUtils.isBlank(appointment.getDisplayLocation())) {
                    listener.onNoActionRequested(appointment);
                } else {
                    listener.onCallRequested(appointment);
                }
                break;
            case NONE:
                listener.onNoActionRequested(appointment);
                break;
        }
    }

    // endregion Internal Helpers
}
