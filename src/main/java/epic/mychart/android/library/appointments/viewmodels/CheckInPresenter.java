/*
 * Turns one appointment into the check-in card's title, message and action button, and sends the
 * button press back to a listener. bind picks a binder by the appointment's shape: grouped
 * appointments go to updateForAppointment, eVisits go to bindEVisit, and plain appointments go to
 * bindCheckIn. bindStatus is a lighter variant that sets only the title and the button. Every
 * binder stores the appointment, clears the previous text and button, and stops if online check-in
 * is unavailable; setState then turns the chosen CheckInState into a button label and icon, or
 * hides the button. onActionClicked reads the stored appointment, so a binder must run first.
 */
package epic.mychart.android.library.appointments.viewmodels;

import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.utilities.ListUtil;
import com.brivitra.patientengagement.todo.models.EVisit;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.display.AppointmentDisplayUtils;
import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.datasource.UnreadIndicatorModel;

import java.util.List;

public class CheckInPresenter extends BaseConfirmationViewModel implements AppointmentItem {
    /**
     * The last appointment passed to any bind method; it stays null until one runs, and
     * onActionClicked does nothing while it is null.
     */
    @Nullable private Appointment appointment;

    /**
     * Set only through setListener; while it is null, onActionClicked returns without calling
     * anything.
     */
    @Nullable private CheckInListener listener;

    @Override
    public void setListener(Object delegate) {
        // A delegate of any other type is ignored and leaves a listener set earlier in place.
        if (delegate instanceof CheckInListener) {
            this.listener = (CheckInListener) delegate;
        }
    }

    public interface CheckInListener {
        /**
         * Called when the action button is pressed for an appointment whose check-in is not complete.
         *
         * @param appointment This is the appointment that the user wants to start the check in process for.
         */
        void onStart(Appointment appointment);
        /**
         * Called when the action button is pressed for an appointment whose check-in is complete.
         *
         * @param appointment The appointment whose check-in is complete.
         */
        void onComplete(Appointment appointment);
        /**
         * Called when the action button is pressed for a group appointment.
         * @param appointment The group appointment.
         */
        void onViewAdditionalSteps(Appointment appointment);

        /**
         * Called when the action button is pressed for an eVisit that has a response.
         * @param appointment The appointment that the user wants to view eVisit for.
         */
        void onViewEVisit(Appointment appointment);

    }

    /**
     * Read only by setState: each value except COMPLETE shows the action button with its own label
     * and icon, and COMPLETE hides it.
     */
    enum CheckInState {
        BEGIN, IN_PROGRESS, ADDITIONAL_STEPS, COMPLETE, NEW_EVISIT_MESSAGE, IN_PROGRESS_EVISIT
    }


    /**
     * Applies the same test as isCheckInEnabled to the context's appointment.
     */
    public static boolean canCheckIn(AppointmentContext context) {
        return CheckInPresenter.isCheckInEnabled(context.appointment);
    }

    public static boolean isCheckInEnabled(Appointment appt) {
        return AppointmentDisplayUtils.isECheckInAvailableIncludingChildren(appt);
    }

    /**
     * Updates this view based on the appointment.
     * @param currentAppt The appointment to bind
     */
    public void updateForAppointment(final Appointment currentAppt) {
        // The old text and button are cleared before the enabled check, so a presenter rebound to
        // an appointment without check-in shows nothing left over from the previous one.
        this.appointment = currentAppt;

        clearText();  /* clear text value */
        clearButton();  /* clear button value */

        if (!isCheckInEnabled(currentAppt)) return;

        // Only component appointments that pass AppointmentFilterPredicate are considered; if none
        // pass, the card stays cleared.
        List<Appointment> futureAppointments =
                ListUtil.filter(currentAppt.getComponentAppointments(), new AppointmentFilterPredicate(this));
        if (futureAppointments != null && futureAppointments.size() > 0) {
            // check for any reason multiple appointments return, but some may be completed.
            if (futureAppointments.size() == 1){
                // Single appointment, with complete/incomplete not grouped.
                bindCheckIn(futureAppointments.get(0));
            } else {
                // Group appointment.
                int countFull = 0;
                // Both flags are set only by completed components, and they are read only once
                // every filtered component is complete.
                boolean additionalSteps = false;
                boolean hasCompletedVisit = false;
                // This loop counts completions over the filtered component appointments only.
                for (Appointment future : futureAppointments) {
                    if (future.getOverallCheckInStatus() == Appointment.ECheckInStatus.Completed) {
                        countFull++;
                        if (future.areAdditionalStepsRequired()) {
                            additionalSteps = true;
                        }
                        if(AppointmentDisplayUtils.hasCompletedVisit(future)){
                            hasCompletedVisit = true;
                        }
                    }
                }

                // Example: with 3 filtered components and 1 completed, countFull is 1, so the card
                // shows the progress text with that count and the continue button; with 0
                // completed it shows the start button instead.
                if (countFull < futureAppointments.size()) {
                    setTitle(new TextSource.StringProviderSource(new AppointmentDescriptionLabel(this, currentAppt)));
                    setMessage(new TextSource.StringProviderSource(new GroupCheckInProgressText(this, currentAppt, countFull, futureAppointments)));

                    if (countFull == 0) {
                        setState(CheckInState.BEGIN);
                    } else {
                        setState(CheckInState.IN_PROGRESS);
                    }
                } else {
                    // Every filtered component is complete here; additional steps required by any
                    // one of them take precedence over the barcode message.
                    setTitle(new TextSource.StringProviderSource(new CheckInCompleteTitle(this, currentAppt)));
                    // all done
                    if (additionalSteps) {
                        setMessage(new TextSource.ResourceTextSource(R.string.wp_future_appointment_echeckin_additional_steps_required_message));
                        setState(CheckInState.ADDITIONAL_STEPS);
                    } else {
                        if(hasCompletedVisit){
                            setMessage(new TextSource.ResourceTextSource(R.string.wp_future_appointment_echeckin_complete_scan_barcode_message));
                        } else {
                            setMessage(new TextSource.StringProviderSource(new CheckInCompleteText(this, currentAppt)));
                        }
                        setState(CheckInState.COMPLETE);
                    }
                }
            }
        }
    }

    /**
     * Picks the eVisit wording from the eVisit's status, which is computed with whether check-in
     * is complete. bind calls this only when hasEVisit() is true, and the eVisit is used without a
     * null check.
     */
    public void bindEVisit(Appointment appointment) {
        this.appointment = appointment;

        clearText();  /* clear text value */
        clearButton();  /* clear button value */

        if (!isCheckInEnabled(appointment)) {
            return;
        }

        EVisit eVisit = appointment.getEVisit();
        int titleResId, messageResId;

        switch(eVisit.getEVisitStatus(appointment.getOverallCheckInStatus() == Appointment.ECheckInStatus.Completed)){
            case NEW_MESSAGE:{
                titleResId = R.string.wp_appointment_new_evisit_message_section_title;
                messageResId = R.string.wp_appointment_new_evisit_message;
                setState(CheckInState.NEW_EVISIT_MESSAGE);
                break;
            }
            // A read response gets the same NEW_EVISIT_MESSAGE state as a new one, so the message
            // button still appears.
            case READ_MESSAGE:{
                titleResId = R.string.wp_appointment_evisit_under_review_section_title;
                messageResId = R.string.wp_appointment_evisit_has_read_response;
                setState(CheckInState.NEW_EVISIT_MESSAGE);
                break;
            }
            case UNDER_REVIEW:{
                titleResId = R.string.wp_appointment_evisit_under_review_section_title;
                messageResId = R.string.wp_appointment_evisit_under_review;
                setState(CheckInState.COMPLETE);
                break;
            }
            case SUBMITTED:{
                titleResId = R.string.wp_appointment_evisit_submitted_section_title;
                messageResId = R.string.wp_appointment_evisit_submitted;
                setState(CheckInState.COMPLETE);
                break;
            }
            case DELETED_RESPONSE:{
                titleResId = R.string.wp_appointment_evisit_under_review_section_title;
                messageResId = R.string.wp_appointment_evisit_has_deleted_response;
                setState(CheckInState.COMPLETE);
                break;
            }
            // Any other status value is treated as not yet submitted and gets the continue label
            // with the questionnaire icon.
            default:{
                titleResId = R.string.wp_appointment_evisit_not_yet_submitted_section_title;
                messageResId = R.string.wp_appointment_evisit_not_yet_submitted;
                setState(CheckInState.IN_PROGRESS_EVISIT);
                break;
            }
        }

        // Each case only picks two resource IDs and a state; the message and title are set once
        // here from those IDs.
        setMessage(
                new TextSource.StringProviderSource(
                        new EVisitSectionTitle(this, messageResId)
                )
        );
        setTitle(
                new TextSource.StringProviderSource(
                        new EVisitSectionHeader(this, titleResId)
                )
        );
    }

    /**
     *  Updates this view based on the appointment.
     * @param appointment The appointment to bind
     */
    public void bindCheckIn(final Appointment appointment) {
        this.appointment = appointment;

        clearText();  /* clear text value */
        clearButton();  /* clear button value */

        if (!isCheckInEnabled(appointment)) return;

        // Any status other than the three handled here leaves the title, message and button
        // cleared.
        switch(appointment.getOverallCheckInStatus()) {
            case Completed: {
                setTitle(new TextSource.StringProviderSource(new CheckInCompleteTitle(this, appointment)));
                // Additional steps take precedence over the barcode message, the same order as the
                // all-complete branch of updateForAppointment.
                if (appointment.areAdditionalStepsRequired()) {
                    setMessage(new TextSource.ResourceTextSource(R.string.wp_future_appointment_echeckin_additional_steps_required_message));
                    setState(CheckInState.ADDITIONAL_STEPS);
                } else {
                    if(AppointmentDisplayUtils.hasCompletedVisit(appointment)){
                        setMessage(new TextSource.ResourceTextSource(R.string.wp_future_appointment_echeckin_complete_scan_barcode_message));
                    } else {
                        setMessage(new TextSource.StringProviderSource(new CheckInCompleteText(this, appointment)));
                    }
                    setState(CheckInState.COMPLETE);
                }
                break;
            }
            case NotStarted:
            case InProgress: {
                setTitle(new TextSource.StringProviderSource(new CheckInTitle(this, appointment)));
                if (appointment.getOverallCheckInStatus() == Appointment.ECheckInStatus.NotStarted) {
                    setMessage(new TextSource.ResourceTextSource(R.string.wp_future_appointment_echeckin_not_started_details_message));
                    //button for beginning the appointment
                    setButton(
                            new UnreadIndicatorModel(
                                    new TextSource.ResourceTextSource(R.string.wp_future_appointment_start_echeckin_button_title),
                                    R.drawable.wp_icon_check_in_online
                            )
                    );
                } else {
                    // InProgressDetailsText fills this message with the appointment's e-check-in
                    // title when it is resolved against a Context.
                    setMessage(new TextSource.StringProviderSource(new InProgressDetailsText(this, appointment)));
                    // the appointment has been started but not completed
                    setState(CheckInState.IN_PROGRESS);
                }
            }
        }


    }

    //region Button actions
    /**
     * Called when the action button is pressed.
     */
    public void onActionClicked() {
        // A press before any bind method has run, or before setListener, is dropped.
        if (appointment == null || listener == null) { return; }

        // The checks run in this order: grouped appointments, then eVisits that have any response,
        // then the check-in status. An eVisit with no response falls through to onStart or
        // onComplete.
        if (appointment.hasComponentAppointments()) {
            listener.onViewAdditionalSteps(appointment);
        } else if(appointment.hasEVisit() && appointment.getEVisit().hasAnyResponse()) {
            listener.onViewEVisit(appointment);
        } else {
            if (appointment.getOverallCheckInStatus() == Appointment.ECheckInStatus.Completed) {
                listener.onComplete(appointment);
            } else {
                listener.onStart(appointment);
            }
        }
    }
    //endregion

    //region AppointmentItem implementation

    @Override
    public void bind(AppointmentContext context) {
        // Uses the same order as onActionClicked: component appointments, then eVisit, then plain
        // check-in. Each binder makes its own enabled check, so canCheckIn is not consulted here.
        if (context.appointment.hasComponentAppointments()) {
            updateForAppointment(context.appointment);
        } else if(context.appointment.hasEVisit()) {
            bindEVisit(context.appointment);
        } else {
            bindCheckIn(context.appointment);
        }
    }

    /**
     * Updates this view based on the appointment.  Does not set the descriptive text for the appointment
     * @param appointment The appointment to bind
     */
    public void bindStatus(final Appointment appointment) {
        this.appointment = appointment;

        clearText();  /* clear text value */
        clearButton();  /* clear button value */

        if (!isCheckInEnabled(appointment)) return;

        // The title is the appointment type instead of a descriptive label, and no message is set.
        // Any status other than the three below leaves the button cleared.
        setTitle(appointment.getAppointmentType());
        switch(appointment.getOverallCheckInStatus()) {
            case Completed:{
                setState(CheckInState.COMPLETE);
                break;
            }
            case NotStarted: {
                setState(CheckInState.BEGIN);
                break;
            }
            case InProgress: {
                setState(CheckInState.IN_PROGRESS);
                break;
            }
        }
    }
    //endregion
    private void setState(final CheckInState state) {
        // Every state other than COMPLETE shows the action button and sets its label and icon.
        // IN_PROGRESS and IN_PROGRESS_EVISIT share the continue label but use different icons.
        switch (state){
            case BEGIN:{
                showActionButton();
                setButton(
                        new UnreadIndicatorModel(
                                new TextSource.ResourceTextSource(R.string.wp_future_appointment_start_echeckin_button_title),
                                R.drawable.wp_icon_check_in_online
                        )
                );
                break;
            }
            case IN_PROGRESS:{
                showActionButton();
                setButton(
                        new UnreadIndicatorModel(
                                new TextSource.ResourceTextSource(R.string.wp_future_appointment_echeckin_continue_button_title),
                                R.drawable.wp_icon_check_in_online
                        )
                );
                break;
            }
            case ADDITIONAL_STEPS:{
                showActionButton();
                setButton(
                        new UnreadIndicatorModel(
                                new TextSource.ResourceTextSource(R.string.wp_future_appointment_echeckin_additional_steps_required_button_title),
                                R.drawable.wp_icon_more_info
                        )
                );
                break;
            }
            case NEW_EVISIT_MESSAGE:{
                showActionButton();
                setButton(
                        new UnreadIndicatorModel(
                                new TextSource.ResourceTextSource(R.string.wp_future_appointment_evisit_new_message_button_title),
                                R.drawable.wp_inbox_messages
                        )
                );
                break;
            }
            case IN_PROGRESS_EVISIT:{
                showActionButton();
                setButton(
                        new UnreadIndicatorModel(
                                new TextSource.ResourceTextSource(R.string.wp_future_appointment_echeckin_continue_button_title),
                                R.drawable.wp_icon_questionnaire
                        )
                );
                break;
            }
            case COMPLETE:{
                // Only hides the button; the button model is not touched, and every caller has
                // already cleared it before calling setState.
                hideActionButton();
                break;
            }
        }
    }
}
