/*
 * Declares an empty interface; implementing it adds no methods.
 */
package epic.mychart.android.library.appointments.viewmodels;

public interface AppointmentMarker {
}
