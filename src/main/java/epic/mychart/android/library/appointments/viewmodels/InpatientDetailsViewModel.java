/*
 * Fills the admission card from an appointment. bind derives the name, a lazily formatted
 * admission date, the location text and the directions and calendar actions, and keeps the
 * appointment, location text and coordinates for the click handlers. Clicks are routed to
 * AppointmentDetailsViewModel, the only listener type accepted. The handlers do nothing until both
 * a listener and a bind have been supplied.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.content.Context;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;
import com.google.android.gms.maps.model.LatLng;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.datasource.UnreadIndicatorModel;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;

/**
 * The inpatient section of an admission's details: the visit, its admission date and location,
 * with a directions button when the location is known and a details button that adds the
 * admission to the calendar.
 */
public class InpatientDetailsViewModel implements AppointmentCardViewModel {
    public final PEChangeObservable<TextSource> name = new PEChangeObservable<>(null);
    public final PEChangeObservable<TextSource> time = new PEChangeObservable<>(null);
    public final PEChangeObservable<TextSource> location = new PEChangeObservable<>(null);
    public final PEChangeObservable<TextSource> status = new PEChangeObservable<>(null);
    public final PEChangeObservable<TextSource> accession = new PEChangeObservable<>(null);
    public final PEChangeObservable<UnreadIndicatorModel> action = new PEChangeObservable<>(null);
    public final PEChangeObservable<UnreadIndicatorModel> details = new PEChangeObservable<>(null);

    /**
     * Stays null unless setListener receives an AppointmentDetailsViewModel; other objects are
     * ignored and leave the previous listener in place.
     */
    private AppointmentDetailsViewModel listener;
    private Appointment appointment;
    private String locationText;
    private LatLng latLng;

    /**
     * Shown for upcoming and past admissions.
     */
    public static boolean shouldShowDetails(AppointmentContext state) {
        // Uses the same admission test as GetReadySection uses to choose the admission layout.
        return state.appointment.isInPastOrUpcomingAdmission();
    }

    @Override
    public void setListener(Object listener) {
        if (listener instanceof AppointmentDetailsViewModel) {
            this.listener = (AppointmentDetailsViewModel) listener;
        }
    }

    @Override
    public void bind(AppointmentContext state) {
        // The appointment is stored for onDetailsClicked as well as used locally.
        Appointment appointment = this.appointment = state.appointment;
        name.setValue(appointment.getAppointmentType());
        // Without a date-time the time row is null; the date itself is formatted only when the
        // provider runs.
        time.setValue(appointment.getDateTime() == null ? null
                : new TextSource.StringProviderSource(new AdmissionDateText(appointment)));
        locationText = appointment.getDisplayLocation();
        // A blank display location clears the location row, but locationText keeps the raw value
        // for the directions request.
        location.setValue(StringUtils.isBlank(locationText) ? null : new TextSource.StaticTextSource(locationText));
        latLng = appointment.getLatLng();
        // The directions action exists only with coordinates, matching the check in
        // onActionClicked; the calendar action below is always set.
        action.setValue(latLng == null ? null : new UnreadIndicatorModel(
                new TextSource.ResourceTextSource(R.string.wp_future_appointment_map_button_title), R.drawable.wp_icon_directions));
        details.setValue(new UnreadIndicatorModel(
                new TextSource.ResourceTextSource(R.string.wp_appointments_add_to_calendar_alert_action_title), R.drawable.wp_icon_add_to_cal));
    }

    /**
     * Called when the directions button is clicked.
     */
    public void onActionClicked(Context context) {
        if (listener != null && latLng != null) {
            // The stored location text, possibly blank, is passed along as the place name.
            listener.onShowLocation(locationText, latLng);
        }
    }

    /**
     * Called when the details button is clicked: the admission goes to the calendar (or is shared).
     */
    public void onDetailsClicked() {
        // appointment is null until the first bind, so an early tap does nothing.
        if (listener != null && appointment != null) {
            listener.onAddToCalendarRequested(appointment);
        }
    }

    /**
     * The admission date in the appointment's time zone.
     */
    static class AdmissionDateText implements TextSource.StringProviderSource.StringProvider {
        final Appointment appointment;

        AdmissionDateText(Appointment appointment) {
            this.appointment = appointment;
        }

        @Override
        public String provide(Context context) {
            // The LONG date format is applied in the appointment's own time zone, and the result
            // fills the admission date string resource.
            String date = MyChartDateUtil.formatDateInZone(context, appointment.getDateTime(), MyChartDateUtil.DateFormatType.LONG, appointment.getTimeZone());
            return context.getString(R.string.wp_appointment_admission_date_string, date);
        }
    }
}
