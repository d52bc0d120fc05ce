package epic.mychart.android.library.appointments.Views;

import epic.mychart.android.library.appointments.viewmodels.AppointmentMarker;

/**
 * AppointmentItemView declares a view that can display an AppointmentMarker instance.
 */
public interface AppointmentItemView {
    /**
     * Binds the given view model to this view.
     * @param appointmentMarker the view model to display
     */
    void setViewModel(final AppointmentMarker appointmentMarker);
}
