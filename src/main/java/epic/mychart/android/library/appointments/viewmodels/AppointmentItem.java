/*
 * Declares the two calls a get-ready item needs: a listener passed as a plain Object, then a bind
 * to the appointment context each time it changes.
 */
package epic.mychart.android.library.appointments.viewmodels;

/**
 * An item of the get-ready section of the appointment details screen: built with no arguments,
 * given its listener, then bound to the loaded appointment each time it changes.
 */
public interface AppointmentItem {
    void setListener(Object listener);

    void bind(AppointmentContext context);
}
