package epic.mychart.android.library.appointments.viewmodels;

/**
 * Marker for the listeners a section view model reports to; each section defines its own.
 */
public interface ViewModelDelegate {
}
