/*
 * Adds to a get-ready item a hook that the view calls once its detail view is set up.
 */
package epic.mychart.android.library.appointments.viewmodels;

/**
 * A get-ready item for an arrival action, told when its detail view has been initialized.
 */
public interface ArrivalActionViewModel extends AppointmentItem {
    void onViewInitialized();
}
