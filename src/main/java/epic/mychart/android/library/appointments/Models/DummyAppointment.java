/*
 * Subclass of Appointment that declares nothing of its own.
 */
package epic.mychart.android.library.appointments.Models;

public class DummyAppointment extends Appointment {
}
