/*
 * Implementations accept an untyped listener in setListener and refresh their state from an
 * appointment context in bind.
 */
package epic.mychart.android.library.appointments.viewmodels;

/**
 * A section of the appointment details screen: built with no arguments, given its owner, then
 * bound to the loaded appointment each time it changes.
 */
public interface AppointmentCardViewModel {
    void setListener(Object listener);

    void bind(AppointmentContext context);
}
