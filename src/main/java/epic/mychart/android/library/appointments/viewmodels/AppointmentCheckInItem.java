/*
 * Wraps one appointment for a card in the appointments list and answers the card's questions about
 * texts, icons and buttons. Most answers are computed on each call from the appointment and the
 * display helpers. Five texts are built once in the constructor as provider-backed sources and
 * resolved with the context that is passed in. Button taps go straight to the listener with the
 * stored appointment and never change state here.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.appointments.display.AppointmentDisplayUtils;
import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.datasource.FormattedDates;
import epic.mychart.android.library.datasource.UnreadIndicatorModel;
import epic.mychart.android.library.images.ProviderImageSource;
import epic.mychart.android.library.utilities.AppointmentArrivalUtils;

/**
 * A check-in card of the appointments list (an appointment in progress), shown by an
 * UpcomingAppointmentItemView. Its texts are resolved when shown; its buttons report to the
 * listener.
 */
public class AppointmentCheckInItem implements AppointmentMarker {
    /**
     * Fixed at construction and read by every getter and action, so the card always describes one
     * appointment.
     */
    @NonNull
    final Appointment appointment;
    @NonNull
    private final Listener listener;
    /**
     * The arrival banner of the card; null shows none.
     */
    public final PEChangeObservable<ArrivalBannerViewModel> itemObservable = new PEChangeObservable<>(null);

    /**
     * Null when the appointment has no date; the other four sources are always created.
     */
    private final TextSource startDateText;
    private final TextSource arrivalTimeText;
    private final TextSource startTimeText;
    private final TextSource statusText;
    private final TextSource eCheckInTitle;

    public AppointmentCheckInItem(@NonNull Appointment appointment, @NonNull Listener listener) {
        this.appointment = appointment;
        this.listener = listener;
        startDateText = appointment.getDate() == null ? null : new TextSource.StringProviderSource(new AppointmentDateText(this, appointment, appointment.getDate(), appointment.getTimeZone()));
        // Each getter returns the source of the same name. So getArrivalTimeText gives the
        // DetailTextProvider text, getStartTimeText gives the LocationTextProvider text, and
        // getLocationText gives statusText.
        arrivalTimeText = new TextSource.StringProviderSource(new DetailTextProvider(this));
        startTimeText = new TextSource.StringProviderSource(new LocationTextProvider(this));
        statusText = new TextSource.StringProviderSource(new StatusTextProvider(this));
        eCheckInTitle = new TextSource.StringProviderSource(new AppointmentInfoProvider(this, appointment));
    }

    /**
     * The actions of a check-in card.
     */
    public interface Listener {
        void onContinue(Appointment appointment);

        void onViewDetails(Appointment appointment);

        void onDismiss(Appointment appointment);

        void onCheckInClicked(Appointment appointment);

        void onAppointmentAction(@NonNull Appointment appointment, @NonNull AppointmentService.ContactAction action);
    }

    //region Texts

    /**
     * The expected time of the given appointment.
     */
    String getText(Appointment appointment, Context context) {
        // Unlike the other getters, this one uses the appointment it is given, not the stored one.
        return AppointmentDisplayUtils.getExpectedTimeText(context, appointment);
    }

    @Nullable
    public FormattedDates getDate() {
        // Builds a new FormattedDates on each call from the date and the appointment's time zone.
        return appointment.getDate() == null ? null : new FormattedDates(appointment.getDate(), appointment.getTimeZone());
    }

    @Nullable
    public String getProviderName(Context context) {
        // The context is not used.
        return appointment.getProvider() == null ? null : appointment.getProvider().getName();
    }

    @Nullable
    public ProviderImageSource getProviderImage() {
        return appointment.getProvider();
    }

    public String getVisitTitle(Context context) {
        return AppointmentDisplayUtils.getAppointmentTypeName(appointment);
    }

    @Nullable
    public String getStartDateText(Context context) {
        return startDateText == null ? null : startDateText.getString(context);
    }

    public String getArrivalTimeText(Context context) {
        return arrivalTimeText.getString(context);
    }

    public String getStartTimeText(Context context) {
        return startTimeText.getString(context);
    }

    @Nullable
    public String getUpcomingProceduresText(Context context) {
        // Only appointments with several components get this text. The component count is
        // formatted into the resource; three components give that string with 3.
        if (!appointment.hasMultipleComponents()) {
            return null;
        }
        return context.getString(R.string.wp_appointments_list_upcoming_procedures, appointment.getComponentAppointments().size());
    }

    @Nullable
    public String getDurationText(Context context) {
        // Returns null when the display rule forbids a duration or when no duration display
        // exists.
        if (!AppointmentDisplayUtils.shouldShowDuration(appointment)) {
            return null;
        }
        TextSource duration = AppointmentDisplayUtils.getDurationDisplay(appointment);
        return duration == null ? null : duration.getString(context);
    }

    public String getDepartmentText(Context context) {
        return AppointmentDisplayUtils.getArrivalInstructions(appointment);
    }

    @Nullable
    public String getLocationText(Context context) {
        return statusText.getString(context);
    }

    @Nullable
    public String getArrivalLocationText(Context context) {
        return appointment.getDepartment() == null ? null : appointment.getDepartment().getArrivalLocation();
    }

    public String getDepartmentAddressText(Context context) {
        return AppointmentDisplayUtils.getDepartmentAddress(appointment);
    }

    //endregion

    //region Icons and buttons

    public boolean isSelectable() {
        return !appointment.isCanceled();
    }

    public boolean shouldShowVideoVisitIcon() {
        // A telemedicine appointment shows exactly one of the two video icons: the enabled icon
        // when it can be joined, the disabled one otherwise. Other appointments show neither.
        return appointment.isTelemedicine() && appointment.canJoinVideoVisit();
    }

    public boolean shouldShowDisabledVideoVisitIcon() {
        return appointment.isTelemedicine() && !appointment.canJoinVideoVisit();
    }

    public boolean shouldShowBarcodeIcon() {
        // A null or empty barcode key hides the icon.
        return appointment.getBarcodeKey() != null && !appointment.getBarcodeKey().isEmpty();
    }

    public boolean shouldShowExternalIcon() {
        return appointment.isOrgExternal();
    }

    public boolean shouldShowGeoMonitoredIcon(Context context) {
        // All three conditions must hold. Evaluation stops at the first one that is false.
        return AppointmentArrivalUtils.isArrivalMonitoringEnabled() && AppointmentArrivalUtils.hasGeofenceInfo(appointment)
                && AppointmentArrivalUtils.isLocationEnabled(context);
    }

    public boolean isEVisit() {
        return appointment.hasEVisit();
    }

    public boolean shouldShowECheckIn() {
        return AppointmentDisplayUtils.isECheckInAvailableIncludingChildren(appointment);
    }

    public boolean shouldShowCancel() {
        // Any option other than NONE shows the cancel button.
        return AppointmentService.getCancelRescheduleOption(appointment) != AppointmentService.CancelRescheduleOption.NONE;
    }

    public UnreadIndicatorModel getECheckInButtonModel() {
        return new UnreadIndicatorModel(eCheckInTitle, R.drawable.wp_icon_echeckin);
    }

    public UnreadIndicatorModel getCancelButtonModel() {
        return new UnreadIndicatorModel(new TextSource.ResourceTextSource(R.string.wp_visit_cancel_button_caption), R.drawable.wp_icon_cancel);
    }

    /**
     * The outside-organization icon: contact the organization.
     */
    public void onCancelClicked() {
        // Asks the service which contact action fits this appointment, then passes both to the
        // listener.
        listener.onAppointmentAction(appointment, AppointmentService.getContactAction(appointment));
    }

    public void onDetailsClicked() {
        // The details tap is reported through onCheckInClicked; onOpenClicked is the method that
        // reports onViewDetails.
        listener.onCheckInClicked(appointment);
    }

    public void onOpenClicked() {
        listener.onViewDetails(appointment);
    }

    /**
     * The cancel button.
     */
    public void onPrimaryActionClicked() {
        // Reports the tap through onDismiss.
        listener.onDismiss(appointment);
    }

    //endregion
}
