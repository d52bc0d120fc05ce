/*
 * Wraps one future appointment for a list row. Getters derive each displayed text or flag from the
 * appointment when asked, and the start and arrival times come from lazily formatted text sources
 * built in the constructor. The two tap handlers report to the listener given at construction.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.display.AppointmentDisplayUtils;
import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.datasource.FormattedDates;

/**
 * A future appointment of the appointments list, shown by a FutureAppointmentItemView.
 */
public class FutureAppointmentItem implements AppointmentMarker {
    @NonNull
    final Appointment appointment;
    @NonNull
    private final Listener listener;
    /**
     * Both are built once and format their text only when getString is called with a context.
     */
    private final TextSource startTime;
    private final TextSource arriveTime;

    public FutureAppointmentItem(@NonNull Appointment appointment, @NonNull Listener listener) {
        this.appointment = appointment;
        this.listener = listener;
        startTime = new TextSource.StringProviderSource(new VisitTextProvider(this, appointment));
        arriveTime = new TextSource.StringProviderSource(new ArrivalTimeTextProvider(this));
    }

    public interface Listener {
        void onAppointmentSelected(Appointment appointment);

        void onItemClicked(@NonNull AppointmentMarker item, @NonNull Appointment appointment);
    }

    @Nullable
    public FormattedDates getDateViewModel() {
        // No date gives null; otherwise a new FormattedDates in the appointment's time zone is
        // made on every call.
        return appointment.getDate() == null ? null : new FormattedDates(appointment.getDate(), appointment.getTimeZone());
    }

    public String getVisitTitle(Context context) {
        return AppointmentDisplayUtils.getAppointmentTypeName(appointment);
    }

    @Nullable
    public String getProviderName(Context context) {
        return appointment.getProvider() == null ? null : appointment.getProvider().getName();
    }

    public String getDepartmentName(Context context) {
        return AppointmentDisplayUtils.getArrivalInstructions(appointment);
    }

    public String getLocationName(Context context) {
        return appointment.getDisplayLocation();
    }

    /**
     * The arrival time, only when it differs from the start time.
     */
    @Nullable
    public String getArriveTime(Context context) {
        // hasDifferentTime decides; when arrival equals start, null is returned and arriveTime is
        // never formatted.
        return AppointmentDisplayUtils.hasDifferentTime(appointment) ? arriveTime.getString(context) : null;
    }

    public String getStartTime(Context context) {
        return startTime.getString(context);
    }

    /**
     * isVideoVisit and isVideoDisabled split telemedicine appointments by canJoinVideoVisit, so at
     * most one of them is true, and both are false for an appointment that is not telemedicine.
     */
    public boolean isVideoVisit() {
        return appointment.isTelemedicine() && appointment.canJoinVideoVisit();
    }

    public boolean isVideoDisabled() {
        return appointment.isTelemedicine() && !appointment.canJoinVideoVisit();
    }

    public boolean hasBarcode() {
        // A null or empty barcode key counts as no barcode.
        return appointment.getBarcodeKey() != null && !appointment.getBarcodeKey().isEmpty();
    }

    public boolean hasExternalData() {
        return appointment.isOrgExternal();
    }

    public boolean isEnabled() {
        // Canceled appointments are disabled; every other state is enabled.
        return !appointment.isCanceled();
    }

    /**
     * The card was tapped: open the appointment.
     */
    public void onSelect() {
        listener.onAppointmentSelected(appointment);
    }

    /**
     * The outside-organization icon was tapped.
     */
    public void onExternalIconClicked() {
        // Passes this item together with its appointment, unlike onSelect, which passes only the
        // appointment.
        listener.onItemClicked(this, appointment);
    }
}
