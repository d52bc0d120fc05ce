package epic.mychart.android.library.appointments.viewmodels;

/**
 * The loading row at the end of the past appointments: showing it loads the next page.
 */
public class CountryClickHandler implements AppointmentMarker {
}
