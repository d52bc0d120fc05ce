package epic.mychart.android.library.appointments.viewmodels;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;
import com.brivitra.patientengagement.core.mvvmObserver.PEEventInfoObservable;
import com.brivitra.patientengagement.core.mvvmObserver.PEEventObservable;
import com.brivitra.patientengagement.core.mvvmObserver.PEListObservable;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.google.android.gms.maps.model.LatLng;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.WaitListEntry;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.appointments.display.AppointmentDisplayUtils;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.custominterfaces.Refreshable;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.springboard.CustomFeature;
import epic.mychart.android.library.springboard.CustomFeatureParameter;
import epic.mychart.android.library.telemedicine.InitVideoResponse;
import epic.mychart.android.library.telemedicine.TelemedicineApi;
import epic.mychart.android.library.utilities.Session;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewModel built to manage the state and loading of appointment details
 */
public class AppointmentDetailsViewModel extends ViewModel implements CompositeVisitsCoordinator.CompositeVisitsListener,
        LocationDetailsViewModel.DetailsListener, ProviderDepartmentViewModel.AppointmentDetailsActions, AppointmentConfirmationViewModel.ConfirmationListener,
        AppointmentQuestionnaireViewModel.QuestionnaireListener, CheckInPresenter.CheckInListener,
        AppointmentCopayViewModel.CopaySelectionListener, VisitGuideItem.VisitGuideItemListener,
        ContextualFdiHandler.ContextualFdiListener, CustomFeatureViewModel.FeatureSelectionListener,
        ArrivalBannerViewModel.ArrivalActionListener, AppointmentCoordinator.AppointmentCoordinatorListener {

    /** Handles coordination and loading of details sections **/
    public final SectionManager sectionManager = new SectionManager();

    /** Controls the video visit buttons */
    public final VideoVisitViewModel visitManager = new VideoVisitViewModel();

    /** Banner with information about the current appointment */
    public final PEChangeObservable<TextSource> bannerObservable = new PEChangeObservable<>(null);

    /** True when loading data; false otherwise */
    public final PEChangeObservable<Boolean> isLoading = new PEChangeObservable<>(false);

    /** Fired when the data displayed by the view model changes */
    public final PEEventObservable reloadObservable = new PEEventObservable();

    /** Fired when the data needs to update on a separate page. */
    public final PEEventObservable dataChangedObservable = new PEEventObservable();

    /** Fired with the server response of an action */
    public final PEEventInfoObservable<ServerResponse> actionObservable = new PEEventInfoObservable<>();

    /** Fired when the org info object is available */
    public final PEEventInfoObservable<OrganizationInfo> organizationObservable = new PEEventInfoObservable<>();

    /** Fired when the appointment object is available */
    public final PEEventInfoObservable<Appointment> appointmentObservable = new PEEventInfoObservable<>();

    /** Fired with a refreshable object */
    public final PEEventInfoObservable<Refreshable> featureObservable = new PEEventInfoObservable<>();

    /** Fired with a FeatureEvent */
    public final PEEventInfoObservable<FeatureEvent> featureLaunchObservable = new PEEventInfoObservable<>();

    /** Fired with a LocationEvent */
    public final PEEventInfoObservable<LocationEvent> locationObservable = new PEEventInfoObservable<>();

    /** Fired with the current appointment to indicate that the appointment was updated **/
    public final PEEventInfoObservable<Appointment> appointmentUpdateObservable = new PEEventInfoObservable<>();

    /** Fired with a string message */
    public final PEEventInfoObservable<String> messageObservable = new PEEventInfoObservable<>();

    /** Fired with a custom url and title as a LinkEvent */
    public final PEEventInfoObservable<LinkEvent> linkObservable = new PEEventInfoObservable<>();

    /** Fired with a server response when a popup message should be shown */
    public final PEEventInfoObservable<ServerResponse> popupObservable = new PEEventInfoObservable<>();

    /** Fired with a ScheduleAction */
    public final PEEventInfoObservable<AppointmentsListModel.ResponseEvent> scheduleActionObservable = new PEEventInfoObservable<>();

    /** Fired when the wait list should be refreshed */
    public final PEEventObservable waitListRefreshObservable = new PEEventObservable();

    /** Fired to notify the user */
    public final PEEventInfoObservable<ServerResponse> notifyObservable = new PEEventInfoObservable<>();

    /** Fired when a dialog should be shown. */
    public final PEEventInfoObservable<ServerResponse> dialogObservable = new PEEventInfoObservable<>();

    /** Fired with a selected wait list entry */
    public final PEEventInfoObservable<WaitListEntry> waitListEntryObservable = new PEEventInfoObservable<>();

    /** Fired when the entry was removed from the wait list */
    public final PEEventInfoObservable<WaitListEntry> waitListRemovedObservable = new PEEventInfoObservable<>();


    // Actions
    /** Fired when the appointment should refresh */
    public final PEEventObservable refreshObservable = new PEEventObservable();

    /** Fired when the appointment should be rescheduled */
    public final PEEventInfoObservable<Appointment> rescheduleObservable = new PEEventInfoObservable<>();

    /** Fired when the appointment should be scheduled directly */
    public final PEEventInfoObservable<Appointment> directScheduleObservable = new PEEventInfoObservable<>();

    /** Fired when a scheduling request should be sent for the appointment */
    public final PEEventInfoObservable<Appointment> requestObservable = new PEEventInfoObservable<>();

    /** Fired when the user should call about the appointment */
    public final PEEventInfoObservable<Appointment> callObservable = new PEEventInfoObservable<>();

    /** Fired when no scheduling action is available for the appointment */
    public final PEEventInfoObservable<Appointment> noneObservable = new PEEventInfoObservable<>();

    /** Fired when the appointment should be canceled */
    public final PEEventInfoObservable<Appointment> cancelObservable = new PEEventInfoObservable<>();

    /** Fired when a link is clicked */
    public final PEEventInfoObservable<ServerResponse> linkClickObservable = new PEEventInfoObservable<>();

    /** Fired when an AppointmentActionEvent occurs */
    public final PEEventInfoObservable<AppointmentActionEvent> actionEventObservable = new PEEventInfoObservable<>();

    /** Fired with an appointment for the review action */
    public final PEEventInfoObservable<Appointment> reviewObservable = new PEEventInfoObservable<>();

    /** Fired with an appointment whose video visit should start */
    public final PEEventInfoObservable<Appointment> videoVisitObservable = new PEEventInfoObservable<>();

    /** Fired when check in should occur */
    public final PEEventInfoObservable<Appointment> checkInObservable = new PEEventInfoObservable<>();

    /** Fired when video appointments are complete */
    public final PEEventObservable videoDoneObservable = new PEEventObservable();

    /** Fired when the viewModel navigates to a provider page */
    public final PEEventInfoObservable<ProviderSelection> providerObservable = new PEEventInfoObservable<>();

    /** Fired when an appointment should be deleted */
    public final PEEventInfoObservable<Appointment> deleteObservable = new PEEventInfoObservable<>();

    /** Fired when the viewModel has loaded sections */
    public final PEEventObservable loadedObservable = new PEEventObservable();

    /** Fired when the pre-visit wizard should be opened */
    public final PEEventInfoObservable<Appointment> offlineObservable = new PEEventInfoObservable<>();

    /** Fired with an appointment to view */
    public final PEEventInfoObservable<Appointment> viewAppointmentObservable = new PEEventInfoObservable<>();

    /** Fired when the current screen should close */
    public final PEEventInfoObservable<Appointment> closeObservable = new PEEventInfoObservable<>();

    /** Fired with the server response when loading or an action fails */
    public final PEEventInfoObservable<ServerResponse> errorEvent = new PEEventInfoObservable<>();

    /** Fired when the appointment could not be scheduled */
    public final PEEventInfoObservable<ServerResponse> schedulingFailedEvent = new PEEventInfoObservable<>();

    /** Fired with a title and message when the slot of the appointment was filled */
    public final PEEventInfoObservable<AlertText> filledGapEvent = new PEEventInfoObservable<>();

    /** Fired with a title and message to show */
    public final PEEventInfoObservable<AlertText> alertEvent = new PEEventInfoObservable<>();

    /** Fired when the user should confirm the appointment; confirmAction sends the confirmation */
    public final PEEventObservable confirmationEvent = new PEEventObservable();

    /** Fired when the confirmation failed */
    public final PEEventInfoObservable<ServerResponse> confirmFailedEvent = new PEEventInfoObservable<>();

    /** Fired when the user should choose between rescheduling and cancelling */
    public final PEEventObservable optionPickerEvent = new PEEventObservable();

    /** Fired with an appointment to cancel and reschedule */
    public final PEEventInfoObservable<Appointment> cancelWithRescheduleEvent = new PEEventInfoObservable<>();

    /** Fired with an appointment the user should call to reschedule */
    public final PEEventInfoObservable<Appointment> callToRescheduleEvent = new PEEventInfoObservable<>();

    /** Fired with an appointment to add to the calendar */
    public final PEEventInfoObservable<Appointment> appointmentTaskEvent = new PEEventInfoObservable<>();

    /** Fired with an appointment whose arrival check-in should start */
    public final PEEventInfoObservable<Appointment> arrivalCheckInEvent = new PEEventInfoObservable<>();

    /** Fired when arrival monitoring should be set up */
    public final PEEventObservable arrivalSetupEvent = new PEEventObservable();

    /** Fired with an appointment whose check-in must be completed before the video visit */
    public final PEEventInfoObservable<Appointment> checkInRequiredEvent = new PEEventInfoObservable<>();

    /** Fired when the user should be asked about video visit notifications */
    public final PEEventObservable videoNotificationEvent = new PEEventObservable();

    /** Fired when the visit guide should be opened */
    public final PEEventObservable visitGuideEvent = new PEEventObservable();

    /** Fired with the appointment whose post check-in should open */
    public final PEEventInfoObservable<Appointment> postCheckInEvent = new PEEventInfoObservable<>();

    /** Fired with the appointment whose messages should open */
    public final PEEventInfoObservable<Appointment> messagesEvent = new PEEventInfoObservable<>();

    /** Fired with a composite appointment whose copay, eCheck-in or questionnaire choice should pop up */
    public final PEEventInfoObservable<Appointment> copayPopupEvent = new PEEventInfoObservable<>();
    public final PEEventInfoObservable<Appointment> eCheckInPopupEvent = new PEEventInfoObservable<>();
    public final PEEventInfoObservable<Appointment> questionnairePopupEvent = new PEEventInfoObservable<>();

    /** Fired with the updated appointment of the open popup, or null to close it */
    public final PEEventInfoObservable<Appointment> popupAppointmentEvent = new PEEventInfoObservable<>();

    /** Fired with a questionnaire to open */
    public final PEEventInfoObservable<QuestionnaireLink> questionnaireEvent = new PEEventInfoObservable<>();

    /** Fired with a link to open outside the app */
    public final PEEventInfoObservable<String> externalLinkEvent = new PEEventInfoObservable<>();

    /** Fired with a wait list entry to add the appointment to or remove it from, and when that fails */
    public final PEEventInfoObservable<Appointment> addToWaitListEvent = new PEEventInfoObservable<>();
    public final PEEventInfoObservable<Appointment> removeFromWaitListEvent = new PEEventInfoObservable<>();
    public final PEEventInfoObservable<ServerResponse> addToWaitListFailedEvent = new PEEventInfoObservable<>();
    public final PEEventInfoObservable<ServerResponse> removeFromWaitListFailedEvent = new PEEventInfoObservable<>();

    /**
     * Null until a load succeeds and after every reset; most actions check it or fall back to the
     * configured search parameters and organization info.
     */
    Appointment appointment;
    /**
     * Only assigned by configure; reload passes it straight to loadAppointmentDetails, which
     * returns without loading when it is blank.
     */
    @NonNull private String searchText;
    private boolean searchAll = false;
    @Nullable private OrganizationInfo organizationInfo;
    @Nullable private WaitListEntry waitListEntry;
    /**
     * These flags are set only through configure and are not cleared by reset, so they survive a
     * reload.
     */
    boolean hasWaitListEntry = false;
    boolean isCheckInLocked = false;
    boolean isRequestPending = false;
    boolean isVideoEnabled = false;

    public AppointmentDetailsViewModel() {
        // Sections created by the manager receive this owner through setListener, so it must be set
        // before any sections load.
        sectionManager.owner = this;
    }

    /**
     * @return The organization info of the current appointment; if the
     *         appointment does not exist, will return organizationInfo
     */
    @Nullable final OrganizationInfo getOrganizationInfo() {
        // Once an appointment is loaded its own organization info wins over the one passed to
        // configure, even when the appointment's value is null.
        return appointment != null ? appointment.getOrgInfo() : organizationInfo;
    }

    /**
     * Clears view model observables and loaded data; used to prepare for a refresh.
     */
    final void reset() {
        // The appointment is cleared first so that getOrganizationInfo falls back to the
        // configured organization while the new load runs.
        appointment = null;
        sectionManager.clear();
        visitManager.hideVideoButton();
        bannerObservable.setValue(null);
        isCheckInLocked = false;
        // Loading is switched off here; loadAppointmentDetails switches it back on right after
        // calling reset.
        isLoading.setValue(false);
    }

    /**
     * Fires observables for dispatching to separate screens or dialogs based on the contact action of the appointment.
     *
     * @param appointment Appointment to reschedule or cancel; must not be null
     */
    private void dispatchScheduleAction(@NonNull Appointment appointment) {
        // Only CANCEL from handleReschedulableAction reaches this, so a cancel request is routed
        // through the appointment's contact action rather than cancelObservable.
        AppointmentService.ContactAction action = AppointmentService.getContactAction(appointment);

        // Launch screens and dialogs as appropriate
        switch (action) {
            case DIRECT:
                directScheduleObservable.fire(appointment);
                break;

            case REQUEST:
                requestObservable.fire(appointment);
                break;

            case CALL:
                // A CALL action with no scheduling phone number fires nothing, so the user sees no
                // response.
                if (appointment.hasDisplayLocation()) {
                    callObservable.fire(appointment);
                }
                break;

            case NONE:
                noneObservable.fire(appointment);
                break;
        }
    }

    /**
     * Updates banner "value" to display which external actions are possible
     */
    final void updateExternalBanner(@NonNull Appointment appointment) {
        // Reads the organization info twice; when an appointment is loaded both reads return the
        // appointment's value.
        String orgName = getOrganizationInfo() == null ? null : getOrganizationInfo().getOrganizationName();
        TextSource banner = null;
        // A banner is only built when there are no H2G actions, the org info is canceled and the
        // organization has a name. Otherwise the banner is cleared to null.
        if (!Session.hasH2GActionsFeature()
                && appointment.isOrgExternal() && !StringUtils.isBlank(orgName)) {
            // Without telehealth every external action is unavailable; with it, a banner appears
            // only when some actions are missing, and none when all are available.
            if (!TelemedicineApi.isTelehealthEnabled())
                banner = new TextSource.ResourceTextSource(R.string.wp_future_appointment_external_actions_unavailable_banner, orgName);
            else if (!appointment.areAllActionsAvailable())
                banner = new TextSource.ResourceTextSource(R.string.wp_future_appointment_some_actions_available_external_banner, orgName);
        }
        bannerObservable.setValue(banner);
    }

    /**
     * Returns whether or not check in should be enabled on the appointment
     */
    final boolean canCheckIn(@NonNull Appointment appt) {
        // The lock is lifted only by reset, so a locked check in stays hidden until the next load.
        if (isCheckInLocked) return false;

        // We have to be within the time window where we'd actually want to check in, or else the
        //button shouldn't be visible at all
        if (!appt.isInCheckInWindow()) return false;

        // Check in should not be an option on canceled appointments
        if (appt.isCanceled()) return false;
        // A canceled org info hides check in the same way a canceled appointment does.
        if (appt.isOrgExternal()) return false;
        // Check in is offered only when the one thing blocking the video join is an incomplete
        // eCheck-In; any other reason, or none, returns false.
        return appt.getCannotJoinReason() == InitVideoResponse.CannotJoinReason.ECHECK_IN_INCOMPLETE;
    }

    /**
     * Refreshes the time and wait list section, if it is loaded.
     */
    public void refreshWaitListSection() {
        // findViewModel returns null when the section is absent or hidden, and the instanceof
        // check below also rejects null.
        AppointmentCardViewModel bannerViewModel = sectionManager.findViewModel(WaitListType.TIME_AND_WAIT_LIST);

        if (!(bannerViewModel instanceof AppointmentCoordinator))
            return;

        AppointmentCoordinator appointmentCoordinator = (AppointmentCoordinator) bannerViewModel;
        appointmentCoordinator.refresh();
    }

    /**
     * @return the currently loaded appointment; may be null if no appointment is available
     */
    public Appointment getAppointment() {
        return appointment;
    }

    /**
     * Indicates whether or not video visits are available on the current appointment.
     */
    public boolean isVideoEnabled() {
        return isVideoEnabled;
    }

    /**
     * Shows the default video visit banner and the "Start Video Visit" button.
     */
    public void showStartVideoButton() {
        AppointmentCardViewModel bannerViewModel = sectionManager.findViewModel(WaitListType.VIDEO_VISIT);

        // The start button is shown only when a video visit banner section is present; without
        // one, neither the banner nor the button changes.
        if (!(bannerViewModel instanceof VideoVisitBannerViewModel))
            return;

        ((VideoVisitBannerViewModel) bannerViewModel).showDefaultBanner();
        visitManager.showStartVideoButton();
    }

    /**
     * Shows the conference full banner, if available, and the "Test Video Visit" button.
     */
    public void showTestVideoButton() {
        AppointmentCardViewModel bannerViewModel = sectionManager.findViewModel(WaitListType.VIDEO_VISIT);

        // Unlike showStartVideoButton, the test button is shown even when there is no video banner
        // section.
        if (bannerViewModel instanceof VideoVisitBannerViewModel)
            ((VideoVisitBannerViewModel) bannerViewModel).showConferenceFullBanner();

        visitManager.showTestVideoButton();
    }

    /**
     * Calls about the given appointment.
     *
     * @param appointment The appointment calling the phone action.
     */
    public void onCall(@NonNull Appointment appointment) {
        callObservable.fire(appointment);
    }

    /**
     * Requests a refresh.
     *
     * @param appointment The appointment performing the refresh action.
     */
    public void onRefresh(@NonNull Appointment appointment) {
        refreshObservable.fire();
    }

    /**
     * Handles an action that cannot be performed on the given appointment.
     *
     * @param appointment The appointment calling the no action
     */
    public void onNoAction(@NonNull Appointment appointment) {
        noneObservable.fire(appointment);
    }

    /**
     * Reschedules the given appointment.
     *
     * @param appointment The appointment calling reschedule.
     */
    public void onReschedule(@NonNull Appointment appointment) {
        rescheduleObservable.fire(appointment);
    }

    /**
     * Starts the video visit for the given appointment.
     *
     * @param appointment The upcoming appointment.
     */
    public void onStartVideoVisit(@NonNull Appointment appointment) {
        videoVisitObservable.fire(appointment);
    }

    /**
     * Signals that the video visit is done.
     */
    public void onVideoDone() {
        videoDoneObservable.fire();
    }

    /**
     * Cancels the given appointment.
     *
     * @param appointment The appointment calling cancel.
     */
    public void onCancel(@NonNull Appointment appointment) {
        cancelObservable.fire(appointment);
    }

    /**
     * The time section's actions (its coordinator's listener) go to this model's events: a direct
     * cancel opens the cancel form in direct mode (cancelWithRescheduleEvent), a request in request mode.
     */
    public void onDirectVisitRequested(Appointment appointment) {
        cancelWithRescheduleEvent.fire(appointment);
    }

    public void onRequestVisit(Appointment appointment) {
        onCancel(appointment);
    }

    public void onCancelRescheduleRequested(Appointment appointment) {
        optionPickerEvent.fire();
    }

    public void onCallRequested(Appointment appointment) {
        onCall(appointment);
    }

    public void onNoActionRequested(Appointment appointment) {
        onNoAction(appointment);
    }

    public void onRescheduleRequested(Appointment appointment) {
        onReschedule(appointment);
    }

    /** The time section's calendar button: add the visit to the calendar or share it. */
    public void onDetailsRequested(Appointment appointment) {
        onAddToCalendarRequested(appointment);
    }

    public void onShareRequested(String title, String text) {
        onTextChanged(title, text);
    }

    public void onAddSucceeded(ServerResponse response) {
        onWaitListRefresh();
    }

    public void onRemoveSucceeded(ServerResponse response) {
        onWaitListRefresh();
    }

    public void onRemoveRequested() {
        onWaitListRefresh();
    }

    /**
     * Closes the current screen.
     * @param appointment The appointment calling the close action.
     */
    public void onClose(@NonNull Appointment appointment) {
        closeObservable.fire(appointment);
    }

    /**
     * Checks in for the given appointment, its first open component appointment, or opens the pre-visit flow.
     *
     * @param appointment The appointment calling checkin.
     */
    public void onCheckIn(@NonNull Appointment appointment) {
        // A pre-visit guide takes priority over every check-in path and opens the pre-visit wizard.
        if (appointment.hasPvg()) {
            offlineObservable.fire(appointment);
        } else {
            // With an active child eCheck-In, the first component that can check in and is not yet
            // Completed is sent to the check-in flow. If none qualifies, nothing fires.
            if (AppointmentDisplayUtils.hasIncompleteECheckInChild(appointment)) {
                for (Appointment component : appointment.getComponentAppointments()) {
                    if (AppointmentDisplayUtils.isECheckInAvailable(component) && component.getOverallCheckInStatus() != Appointment.ECheckInStatus.Completed) {
                        checkInObservable.fire(component);
                        return;
                    }
                }
            } else {
                checkInObservable.fire(appointment);
            }
        }
    }

    /**
     * Handles an updated appointment.
     *
     * @param appointment The updated appointment.
     */
    public void onAppointmentUpdated(@NonNull Appointment appointment) {
        appointmentUpdateObservable.fire(appointment);
    }

    /**
     * Deletes the given appointment.
     */
    public void onDelete(@NonNull Appointment appointment) {
        deleteObservable.fire(appointment);
    }

    /**
     * Declines the offer for the given wait list entry.
     *
     * @param context The application context.
     * @param entry The wait list entry being declined.
     */
    public void declineOffer(Context context, WaitListEntry entry) {
        respondToOffer(context, entry, false);
    }

    /**
     * Fires the review observable for the given appointment.
     *
     * @param appointment The appointment calling the review action.
     */
    public void onReview(@NonNull Appointment appointment) {
        reviewObservable.fire(appointment);
    }

    private void loadAppointmentLinks(final Context context) {
        // Links load only when the server feature flag is on and the session has not already
        // recorded them as loaded.
        if (!Session.hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags.APPOINTMENT_FDI_LINKS)) {
            return;
        }

        if (Session.hasValue("keep_appointmentLinksLoaded"))
            return;

        // Get the appointments' links
        featureObservable.fire(new OfferPermissionCallback(this, context));
    }

    /**
     * Tells the view model to continue to reload the data with the previously provided parameters.
     *
     * @param context Context used to get any necessary resources
     */
    public void reload(final Context context) {
        // Before the first successful load, the parameters from configure are used. After that,
        // the loaded appointment's own id, wait list entry and org info are used, and search-all
        // is forced off.
        if (appointment == null) {
            loadAppointmentDetails(context, searchText, searchAll, waitListEntry, organizationInfo);
        } else {
            loadAppointmentDetails(context,
                    appointment.getCsn(),
                    false,
                    appointment.getWaitListEntry(),
                    appointment.getOrgInfo());
        }

        // Reload external appointment links
        loadAppointmentLinks(context);
    }

    /**
     * Handles a link click.
     * @param serverResponse contains link info
     * @param appointment the associated appointment
     */
    public void onLinkClicked(ServerResponse serverResponse, Appointment appointment) {
        linkClickObservable.fire(serverResponse);
    }

    /**
     * Handles copay actions for the given appointment.
     * @param appointment Appointment to copay; must not be null
     */
    public void onCopayAction(Appointment appointment, AppointmentCopayViewModel.CopayAction action) {
        actionEventObservable.fire(new AppointmentActionEvent(appointment, action));
    }

    /**
     * Indicates that the user should schedule an appointment.
     *
     * @param appointment appointment to schedule; must not be null
     */
    public void onDirectSchedule(@NonNull Appointment appointment) {
        directScheduleObservable.fire(appointment);
    }

    /**
     * Indicates that the user should send a request to schedule an appointment.
     *
     * @param appointment appointment to request; must not be null
     */
    public void onRequestSchedule(@NonNull Appointment appointment) {
        requestObservable.fire(appointment);
    }

    /**
     * Starts the video visit for the given appointment.
     *
     * @param appointment Upcoming appointment.
     */
    public void onJoinVideoVisit(@NonNull Appointment appointment) {
        videoVisitObservable.fire(appointment);
    }

    /**
     * Loads an appointment with the given id
     *
     * @param context Context used to get strings
     * @param searchText Id of the appointment that should be loaded; nothing is loaded if it is blank
     **/
    public void loadAppointment(Context context, String searchText, boolean isSearchAll) {
        // Passes a null wait list entry, and the organization info of any currently loaded
        // appointment, to the new load.
        loadAppointmentDetails(context, searchText, isSearchAll, null, getOrganizationInfo());
    }

    /**
     * Notifies that the wait list entry has been removed.
     *
     * @param entry The wait list entry being removed.
     */
    public void onWaitListEntryRemoved(WaitListEntry entry) {
        waitListRemovedObservable.fire(entry);
    }

    /**
     * Sets up the ViewModel to load detail data with the given parameters.
     *
     * @param appointmentId Id of the appointment to fetch
     * @param organizationInfo Organization information for the associated appointment, may be null
     * @param waitListEntry The wait list entry associated with the appointment, may be null if a wait list
     *                      entry does not exist.
     * @param hasWaitListEntry Indicates whether or not the appointment has a wait list entry.
     * @param isRequestPending Indicates whether a request has been made on this appointment.
     * @param isVideoEnabled Indicates whether video visits are enabled for this appointment.
     **/
    public void configure(@NonNull String appointmentId,
                          boolean searchAll,
                          @Nullable OrganizationInfo organizationInfo,
                          @Nullable WaitListEntry waitListEntry,
                          boolean hasWaitListEntry,
                          boolean isRequestPending,
                          boolean isVideoEnabled) {
        // Only stores parameters. Nothing loads until reload or loadAppointmentDetails is called.
        this.searchText = appointmentId;
        this.searchAll = searchAll;
        this.organizationInfo = organizationInfo;
        this.hasWaitListEntry = hasWaitListEntry;
        this.waitListEntry = waitListEntry;
        this.isRequestPending = isRequestPending;
        this.isVideoEnabled = isVideoEnabled;
    }

    /**
     * Requests a refresh of the wait list.
     */
    public void onWaitListRefresh() {
        waitListRefreshObservable.fire();
    }

    /**
     * Triggers the {@code dialogObservable} with the given server response.
     *
     * @param serverResponse The given server response object.
     */
    public void onShowDialog(ServerResponse serverResponse) {
        dialogObservable.fire(serverResponse);
    }

    /**
     * Accepts the offer for the given wait list entry.
     *
     * @param context Application context.
     * @param waitListEntry The wait list entry being responded to.
     */
    public void acceptOffer(Context context, WaitListEntry waitListEntry) {
        respondToOffer(context, waitListEntry, true);
    }

    /**
     * Either reschedules or dispatches the cancel action for the current appointment.
     *
     * @param action The appointment action to take.
     */
    public void handleReschedulableAction(AppointmentService.ReschedulableAction action) {
        // Does nothing when no appointment has been loaded yet.
        if (appointment == null)
            return;

        switch (action) {
            case RESCHEDULE:
                rescheduleObservable.fire(appointment);
                break;
            case CANCEL:
                dispatchScheduleAction(appointment);
                break;
        }
    }

    /**
     * Loads an appointment with the given id.
     *
     * @param context Context used to get strings.
     * @param searchText Id of the appointment that should be loaded; nothing is loaded if it is blank
     * @param organizationInfo Organization information for the associated appointment, may be null.
     **/
    final void loadAppointmentDetails(Context context,
                                      final String searchText,
                                      boolean isSearchAll,
                                      @Nullable final WaitListEntry waitListEntry,
                                      @Nullable final OrganizationInfo organizationInfo) {
        // A blank id returns early, before reset, so the current data and loading state stay as
        // they are.
        if (StringUtils.isBlank(searchText))
            return;

        // Reset the view model
        reset();

        // Set after reset because reset sets isLoading to false. The load callback receives this
        // view model, the organization info, the wait list entry and the context.
        isLoading.setValue(true);

        // Load the appointment
        AppointmentService.loadAppointmentDetails(searchText, isSearchAll, organizationInfo, new AppointmentLoadCallback(this, organizationInfo, waitListEntry, context));
    }

    /**
     * Responds to the given wait list entry offer and fires the observable responses accordingly.
     *
     * @param context Application context.
     * @param entry The wait list entry being responded to.
     * @param isAccept Whether the user is accepting or declining the wait list entry offer.
     */
    private void respondToOffer(Context context, WaitListEntry entry, boolean isAccept) {
        // isAccept is passed both to the service and to the listener, so the listener can tell an
        // accept from a decline.
        AppointmentService.respondToOffer(entry, isAccept, new OfferResponseListener(this, isAccept, context));
    }

    public void onServerLinkAction(ServerResponse serverResponse, Appointment appointment) {
        linkClickObservable.fire(serverResponse);
    }

    public void onStartCheckIn(Appointment appointment) {
        checkInObservable.fire(appointment);
    }

    public void onLaunchFeature(CustomFeature feature, List<CustomFeatureParameter> parameters) {
        featureLaunchObservable.fire(new FeatureEvent(feature, parameters));
    }

    public void onShowProvider(String text, OrganizationInfo organizationInfo) {
        providerObservable.fire(new ProviderSelection(text, organizationInfo));
    }

    public void onSectionsLoaded() {
        loadedObservable.fire();
    }

    public void onShowLocation(String text, LatLng location) {
        locationObservable.fire(new LocationEvent(text, location));
    }

    public void onWaitListEntrySelected(WaitListEntry entry) {
        waitListEntryObservable.fire(entry);
    }

    public void onShowMessage(String message) {
        messageObservable.fire(message);
    }

    public void onNotify(ServerResponse serverResponse) {
        notifyObservable.fire(serverResponse);
    }

    public void onOpenLink(String label, String url) {
        // LinkEvent takes the url first, while this callback receives the label first.
        linkObservable.fire(new LinkEvent(url, label));
    }

    /**
     * Manager that loads and controls details sections.
     */
    public void onConfirmationRequested(Appointment appointment) {
        confirmationEvent.fire();
    }

    /** Sends the confirmation of the current appointment and reloads it when it succeeds. */
    public void confirmAction(Context context) {
        if (appointment != null) {
            isLoading.setValue(true);
            AppointmentService.confirmAppointment(appointment, new ConfirmResponseListener(this, context));
        }
    }

    public void addToWaitList(Context context, Appointment appointment) {
        AppointmentService.updateWaitList(appointment, AppointmentService.WaitListAction.ADD, new WaitListResponseListener(this, context));
    }

    public void removeFromWaitList(Context context, Appointment appointment) {
        AppointmentService.updateWaitList(appointment, AppointmentService.WaitListAction.REMOVE, new WaitListResponseListener(this, context));
    }

    public void onAddToCalendarRequested(Appointment appointment) {
        appointmentTaskEvent.fire(appointment);
    }

    public void onDirectionsRequested(String name, LatLng location) {
        locationObservable.fire(new LocationEvent(name, location));
    }

    public void onCallRequested(String phoneNumber) {
        externalLinkEvent.fire(phoneNumber);
    }

    public void onTextChanged(String text, String url) {
        alertEvent.fire(new AlertText(text, url));
    }

    public void onAppointmentSelected(Appointment appointment) {
        if (appointment.hasComponentAppointments()) {
            questionnairePopupEvent.fire(appointment);
        } else {
            questionnaireEvent.fire(new QuestionnaireLink(appointment.getCsn(), appointment.getOrgInfo()));
        }
    }

    public void onOrganizationSelected(String deeplinkUrl, OrganizationInfo orgInfo) {
        questionnaireEvent.fire(new QuestionnaireLink(deeplinkUrl, orgInfo != null ? orgInfo : getOrganizationInfo()));
    }

    public void onStart(Appointment appointment) {
        checkInObservable.fire(appointment);
    }

    public void onComplete(Appointment appointment) {
        postCheckInEvent.fire(appointment);
    }

    public void onViewAdditionalSteps(Appointment appointment) {
        eCheckInPopupEvent.fire(appointment);
    }

    public void onViewEVisit(Appointment appointment) {
        messagesEvent.fire(appointment);
    }

    public void onCopaySelected(Appointment appointment, AppointmentCopayViewModel.CopayAction copayAction) {
        onCopayAction(appointment, copayAction);
    }

    public void onNestedCompositeRequested(Appointment appointment) {
        copayPopupEvent.fire(appointment);
    }

    public void onVisitGuideTapped() {
        visitGuideEvent.fire();
    }

    public void onFeatureReady(CustomFeature feature, List<CustomFeatureParameter> parameters) {
        onLaunchFeature(feature, parameters);
    }

    public void onArrivalCheckInRequested(Appointment appointment) {
        arrivalCheckInEvent.fire(appointment);
    }

    public void onArrivalSetupRequested() {
        arrivalSetupEvent.fire();
    }

    public static class SectionManager {
        /**
         * Compared by reference in loadSections to decide between an in-place refresh and a full
         * rebuild.
         */
        private SectionList currentSections;
        private AppointmentDetailsViewModel owner;
        public final PEListObservable<SectionEntry> sections = new PEListObservable<>(new ArrayList<>());

        /**
         * Clears out manager data and values.
         */
        private void clear() {
            currentSections = null;
            sections.clear();
        }

        /**
         * Loads the given sections into the view models and mapping.
         */
        void loadSections(@NonNull SectionList sectionList, AppointmentContext appointmentState) {
            // If the sections match, then we can just load new data for the body of the sections
            if (currentSections == sectionList) {
                // Same SectionList instance: the existing entries are kept and only updated, shown
                // or hidden.
                refreshSections(sectionList.getOrderedFutureAppointmentDetailSections(), appointmentState);
            }

            // Otherwise we need to create everything new
            else {
                currentSections = sectionList;
                // Every type gets an entry, with a null view model when hidden, so the list
                // positions match the ordered section types that refreshSections walks.
                List<SectionEntry> sections = new ArrayList<>();

                // Add all the view models
                for (WaitListType type : sectionList.getOrderedFutureAppointmentDetailSections()) {
                    if (type.shouldDisplaySection(appointmentState)) {
                        // Instantiate the new view model
                        AppointmentCardViewModel viewModel;

                        try {
                            // Section view models are built by reflection and need a public
                            // no-argument constructor; any failure is raised as an Error and
                            // crashes the app.
                            viewModel = type.getSectionViewModelClass().newInstance();
                        }

                        // An exception here shouldn't be due to shipping code; we won't handle it
                        // explicitly
                        catch (Exception e) {
                            throw new Error("Each FutureDetailSectionViewModel should implement a constructor with no parameters");
                        }

                        // The owner is set before update, so a section can call back into the view
                        // model while it updates.
                        viewModel.setListener(owner);
                        viewModel.bind(appointmentState);
                        sections.add(new SectionEntry(type, viewModel));
                    } else {
                        sections.add(new SectionEntry(type, null));
                    }
                }

                this.sections.setAll(sections);
            }

        }

        /**
         * Refreshes the data for any provided, matching sections.
         *
         * @param sections Provided list of sections to refresh.
         */
        void refreshSections(@NonNull List<WaitListType> sections, AppointmentContext appointmentState) {
            // Walks the existing entries by index. Types missing from the passed list are left
            // alone, and new types are never added here.
            for (int i = 0; i < this.sections.size(); ++i) {
                SectionEntry entry = this.sections.get(i);

                if (entry == null)
                    continue;

                WaitListType curEntry = entry.sectionType;
                AppointmentCardViewModel viewModel = entry.viewModel;

                if (sections.contains(curEntry)) {
                    // Refresh the View if possible
                    if (curEntry.shouldDisplaySection(appointmentState)) {
                        if (viewModel == null) {
                            // Instantiate the new view model
                            AppointmentCardViewModel bannerViewModel;

                            try {
                                bannerViewModel = curEntry.getSectionViewModelClass().newInstance();
                            } catch (Exception e) {
                                // An exception here shouldn't be due to shipping code; we won't handle it
                                // explicitly
                                throw new Error("Each FutureDetailSectionViewModel should implement a constructor with no parameters");
                            }
                            bannerViewModel.setListener(owner);
                            bannerViewModel.bind(appointmentState);
                            // Entries are replaced rather than changed in place because
                            // SectionEntry fields are final; the list observable is notified for
                            // each replacement.
                            this.sections.setElement(i, new SectionEntry(curEntry, bannerViewModel));
                        } else {
                            viewModel.bind(appointmentState);
                        }
                    }
                    // Remove the view, as it shouldn't be displayed right now
                    else {
                        // A hidden section keeps its slot but loses its view model, so showing it
                        // again later builds a new instance.
                        this.sections.setElement(i, new SectionEntry(curEntry, null));
                    }
                }
            }
        }

        /**
         * Returns the first entry of the given type that has a view model, or null when it is
         * missing or hidden.
         */
        AppointmentCardViewModel findViewModel(WaitListType waitListType) {
            for (SectionEntry section : sections) {
                if (section.sectionType == waitListType) {
                    AppointmentCardViewModel viewModel = section.viewModel;

                    if (viewModel != null) {
                        return viewModel;
                    }
                }
            }

            return null;
        }

        // region Helpers

        /**
         * Entry of knowing what type of section is being displayed and what view
         * model is handling the binding.
         */
        public static class SectionEntry {
            public final WaitListType sectionType;
            public final AppointmentCardViewModel viewModel;

            private SectionEntry(WaitListType type, AppointmentCardViewModel viewModel) {
                sectionType = type;
                this.viewModel = viewModel;
            }
        }

        /**
         * @return Whether the the manager has any sections loaded.
         */
        final boolean hasSections() {
            // Both conditions are needed: after clear both are empty, and a SectionList with no
            // types still leaves the list empty.
            return currentSections != null && sections.size() > 0;
        }

        // endregion
    }

    // region Helpers

    /**
     * Basic data class for an event to make the view model navigate to a provider.
     */
    public static class ProviderSelection {
        @Nullable public final String text;
        @Nullable public final OrganizationInfo organizationInfo;

        ProviderSelection(@Nullable String text, @Nullable OrganizationInfo organizationInfo) {
            this.text = text;
            this.organizationInfo = organizationInfo;
        }
    }

    /**
     * Basic data class for an event to open a link.
     */
    public static class LinkEvent {
        @NonNull public final String url;
        @NonNull public final String label;

        LinkEvent(@NonNull String url, @NonNull String label) {
            this.url = url;
            this.label = label;
        }
    }

    /**
     * Basic data class for an event to show a location.
     */
    public static class LocationEvent {
        @Nullable public final String text;
        @Nullable public final LatLng location;

        LocationEvent(@Nullable String text, @Nullable LatLng latLng) {
            this.text = text;
            this.location = latLng;
        }
    }

    /**
     * Basic data class for a copay action on an appointment.
     */
    public static class AppointmentActionEvent {
        @NonNull public final Appointment appointment;
        @NonNull public final AppointmentCopayViewModel.CopayAction action;

        AppointmentActionEvent(@NonNull Appointment appointment, @NonNull AppointmentCopayViewModel.CopayAction action) {
            this.appointment = appointment;
            this.action = action;
        }
    }

    /**
     * Basic data class for an event to launch a feature.
     */
    public static class FeatureEvent {
        @NonNull public final CustomFeature feature;
        @Nullable public final List<CustomFeatureParameter> parameters;

        FeatureEvent(@NonNull CustomFeature feature, @Nullable List<CustomFeatureParameter> parameters) {
            this.feature = feature;
            this.parameters = parameters;
        }
    }

    public static class AlertText {
        @Nullable public final String title;
        @Nullable public final String message;

        AlertText(@Nullable String title, @Nullable String message) {
            this.title = title;
            this.message = message;
        }
    }

    public static class QuestionnaireLink {
        @Nullable public final String url;
        @Nullable public final OrganizationInfo organization;

        QuestionnaireLink(@Nullable String url, @Nullable OrganizationInfo organization) {
            this.url = url;
            this.organization = organization;
        }
    }


    // endregion
}
