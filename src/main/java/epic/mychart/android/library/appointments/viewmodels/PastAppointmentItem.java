/*
 * Row model for one past appointment: the constructor reads the Appointment once to set up text
 * sources, date info, flags and optional button models, and the Context-taking getters resolve the
 * text only when asked. The flags are set in a fixed order because later ones read earlier ones
 * through getters: check-in gates the AVS button and cancelable gates the notes button. onCheckIn,
 * onCancel and onDelete each check the appointment again and then call the
 * AppointmentActionListener. onCancel and onDelete also mark the appointment as viewed and set
 * visibleState to false.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.content.Context;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;
import com.brivitra.patientengagement.core.ui.UnreadIndicatorView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.display.AppointmentDisplayUtils;
import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.customobjects.TextSource.ResourceTextSource;
import epic.mychart.android.library.customobjects.TextSource.StaticTextSource;
import epic.mychart.android.library.customobjects.TextSource.StringProviderSource;
import epic.mychart.android.library.datasource.FormattedDates;
import epic.mychart.android.library.datasource.UnreadIndicatorModel;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.sharedmodel.Department;
import epic.mychart.android.library.sharedmodel.Provider;
import epic.mychart.android.library.utilities.Session;

import java.util.Date;

public class PastAppointmentItem implements AppointmentMarker {
    /**
     * Receives the check-in, cancel, delete and unread-cleared callbacks; may be null, and every
     * call site checks for that.
     */
    private AppointmentActionListener listener;
    /**
     * Text sources resolved lazily by the Context-taking getters; each stays null unless the
     * constructor or a setter assigns it.
     */
    private TextSource topText;
    private TextSource trailingText;
    private TextSource detailText;
    private TextSource leadingText;
    /**
     * Observable unread state the view binds to; it starts false, takes isNotViewed in the
     * constructor and is forced false by onCancel and onDelete.
     */
    private final PEChangeObservable<Boolean> visibleState = new PEChangeObservable<>(false);
    /**
     * Stays null when the appointment has no date.
     */
    private FormattedDates dateInfo;
    private boolean expanded = false;
    /**
     * True when the appointment is expandable or the visit feature is enabled for its admission
     * state.
     */
    private boolean canCheckIn = false;
    /**
     * Set from isClinicalNoteAvailable; it also gates the notes button and onCancel checks the
     * same appointment value.
     */
    private boolean cancelable = false;
    /**
     * Both show flags require the PANEL_APPOINTMENTS feature; AVS also needs check-in enabled, and
     * notes also need cancelable.
     */
    private boolean showAvsButton = false;
    private boolean showNotesButton = false;
    /**
     * Button models stay null unless the matching show flag was true when the constructor ran;
     * setting the flag later does not create them.
     */
    private UnreadIndicatorModel avsButton;
    private UnreadIndicatorModel notesButton;

    public PastAppointmentItem(Appointment appointment, AppointmentActionListener listener) {
        this.appointment = appointment;
        this.listener = listener;
        setTopText(appointment.getAppointmentType());
        // Only past admissions get trailing text, supplied lazily through a StringProviderSource;
        // every other category sets it to null.
        if (appointment.getAppointmentCategory() == Appointment.AppointmentCategory.PastAdmission) {
            setTrailingText(new StringProviderSource(new PastAdmissionTextProvider(this, appointment)));
        } else {
            setTrailingText(null);
        }

        // Provider and department are optional; a missing one leaves its text source null, so the
        // matching getter returns null.
        Provider provider = appointment.getProvider();
        if (provider != null)
        {
            setDetailText(new StaticTextSource(provider.getName()));
        }

        Department department = appointment.getDepartment();
        if (department != null)
        {
            setLeadingText(new StaticTextSource(department.getName()));
        }

        // Expanded mirrors isExpandable at construction time only.
        setExpanded(appointment.isExpandable());

        Date date = appointment.getDate();
        if (date != null) {
            setDateInfo(new FormattedDates(date, appointment.getTimeZone()));
        }

        // The initial visible state equals the unread flag, so an unviewed appointment starts
        // true.
        updateVisible(appointment.isNotViewed());

        // Check-in is enabled for expandable appointments or when the visit feature (admissions
        // or visit summary) is enabled.
        setCheckInEnabled(appointment.isExpandable() || AppointmentDisplayUtils.isVisitFeatureEnabled(appointment.isInPastOrUpcomingAdmission()));

        // Example: with the feature on and an expandable appointment, canCheckIn is true, so
        // showAvsButton is true; with the feature off, both buttons stay hidden whatever the
        // appointment holds.
        boolean shouldShowArrivalButtons = Session.hasFeature2019(AuthenticateResponse.PatientFeatureFlags.PANEL_APPOINTMENTS);
        // Must run after setCheckInEnabled, since it reads isCheckInEnabled.
        setShowAvsButton(shouldShowArrivalButtons && isCheckInEnabled());

        if(isShowAvsButton())
        {
            // Non-Epic appointments get a different AVS button label string.
            int buttonStringID = appointment.isNonEpic() ? R.string.wp_past_appointment_avs_button_text_non_epic : R.string.wp_past_appointment_avs_button_text;
            setAvsButton(new UnreadIndicatorModel(new ResourceTextSource(buttonStringID), UnreadIndicatorView.UnreadIndicatorStyle.VISIT_AVS));
        }

        // Must run before setShowNotesButton, which reads isCancelable.
        setCancelable(appointment.isClinicalNoteAvailable());

        setShowNotesButton(shouldShowArrivalButtons && isCancelable());

        if(isShowNotesButton())
        {
            setNotesButton(new UnreadIndicatorModel(new ResourceTextSource(R.string.wp_past_appointment_notes_button_text), UnreadIndicatorView.UnreadIndicatorStyle.VISIT_NOTE));
        }
    }

    /**
     * Each of these getters resolves its TextSource against the given Context at call time and
     * returns null when no source was set.
     */
    public String getTopText(Context context){
        return topText == null ? null : topText.getString(context);
    }

    public String getTrailingText(Context context){
        return trailingText == null ? null : trailingText.getString(context);
    }

    public String getDetailText(Context context){
        return detailText == null ? null : detailText.getString(context);
    }

    public String getLeadingText(Context context){
        return leadingText == null ? null : leadingText.getString(context);
    }

    public boolean isCancelable() {
        return this.cancelable;
    }

    /**
     * Changes only the observable indicator, not the appointment's own unread flag.
     */
    public void updateVisible(boolean newVal)
    {
        this.visibleState.setValue(newVal);
    }

    public boolean isShowAvsButton() {
        return showAvsButton;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Read directly from the appointment on each call, so it reflects later changes to it.
     */
    public boolean hasExternalData() {
        return appointment.isOrgExternal();
    }

    public boolean isShowNotesButton() {
        return showNotesButton;
    }

    public void onCheckIn() {
        // This checks expandability directly rather than the stored check-in flag, so admissions
        // that only pass isVisitFeatureEnabled do nothing here.
        if (!appointment.isExpandable()) {
            return;
        }
        if (listener != null) {
            listener.onCheckInRequested(appointment);
        }
    }

    /**
     * Clears the unread flag, hides the row and asks the listener to cancel; it does nothing
     * unless a clinical note is still available.
     */
    public void onCancel() {
        if (!appointment.isClinicalNoteAvailable()) {
            return;
        }
        // onUnreadCleared fires only when the appointment was still unread, and the flag is
        // cleared afterwards, so repeating the action does not report it twice.
        if (appointment.isNotViewed()) {
            if (listener != null) {
                listener.onUnreadCleared();
            }
        }

        // Mutates the Appointment instance itself, so any other holder of the same object sees it
        // as viewed.
        appointment.setNotViewed(false);
        // The indicator is hidden before the listener runs, so it updates even when no listener is
        // set.
        updateVisible(false);
        if (listener != null) {
            listener.onCancelRequested(appointment);
        }
    }

    /**
     * Uses the same condition that set canCheckIn in the constructor, but evaluates it again from
     * the appointment; if it fails, the method returns before any state changes.
     */
    public void onDelete() {
        if ((!appointment.isExpandable()) && (!AppointmentDisplayUtils.isVisitFeatureEnabled(appointment.isInPastOrUpcomingAdmission()))) {
            return;
        }

        // Same unread handling as onCancel: notify only while the appointment is still unread,
        // then clear.
        if (appointment.isNotViewed()) {
            if (listener != null) {
                listener.onUnreadCleared();
            }
        }

        appointment.setNotViewed(false);
        updateVisible(false);
        if (listener != null) {
            listener.onDeleteRequested(appointment);
        }
    }

    public void setTopText(TextSource text)
    {
        topText = text;
    }

    public void setTrailingText(TextSource text)
    {
        trailingText = text;
    }

    public void setDetailText(TextSource text)
    {
        detailText = text;
    }

    public void setLeadingText(TextSource text)
    {
        leadingText = text;
    }

    public void setShowNotesButton(boolean showAvs) {
        this.showNotesButton = showAvs;
    }

    /**
     * Appointment this row was built from; set once in the constructor and read by the action
     * methods and hasExternalData.
     */
    private Appointment appointment;

    public boolean isCheckInEnabled() {
        return canCheckIn;
    }

    public void setDateInfo(FormattedDates dates)
    {
        dateInfo = dates;
    }

    public FormattedDates getDateInfo()
    {
        return dateInfo;
    }

    /**
     * Returned directly so the view can observe changes made through updateVisible.
     */
    public PEChangeObservable<Boolean> getVisibleState() {
        return visibleState;
    }

    public void setExpanded(boolean isExpanded)
    {
        expanded = isExpanded;
    }

    /**
     * Changing this after construction does not recompute showNotesButton or the notes button
     * model.
     */
    public void setCancelable(boolean cancel) {
        cancelable = cancel;
    }

    /**
     * Changing this after construction does not recompute showAvsButton or the AVS button model.
     */
    public void setCheckInEnabled(boolean check) {
        canCheckIn = check;
    }

    public void setShowAvsButton(boolean showAvs) {
        this.showAvsButton = showAvs;
    }

    public UnreadIndicatorModel getAvsButton() {
        return avsButton;
    }

    public UnreadIndicatorModel getNotesButton() {
        return notesButton;
    }

    public void setAvsButton(UnreadIndicatorModel avsButton) {
        this.avsButton = avsButton;
    }

    public void setNotesButton(UnreadIndicatorModel notesButton) {
        this.notesButton = notesButton;
    }

    /**
     * PastAppointmentsViewModel implements this and passes each call on to its own delegate.
     */
    public interface AppointmentActionListener {
        void onCheckInRequested(Appointment appointment);
        void onCancelRequested(Appointment appointment);
        void onDeleteRequested(Appointment appointment);
        void onUnreadCleared();
    }
}
