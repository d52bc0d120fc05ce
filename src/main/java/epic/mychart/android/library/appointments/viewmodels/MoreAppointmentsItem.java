/*
 * Represents a list row that holds a required listener and, when selected, hands itself back to
 * that listener.
 */
package epic.mychart.android.library.appointments.viewmodels;

import androidx.annotation.NonNull;

/**
 * The row that stands for the future appointments held back from the list; selecting it shows
 * them.
 */
public class MoreAppointmentsItem implements AppointmentMarker {
    @NonNull
    private final Listener listener;

    public MoreAppointmentsItem(@NonNull Listener listener) {
        this.listener = listener;
    }

    public void onSelect() {
        // The selection is reported through onSectionLoaded with this row itself, so the listener
        // receives the exact item that was selected.
        listener.onSectionLoaded(this);
    }

    public interface Listener {
        void onSectionLoaded(@NonNull MoreAppointmentsItem item);
    }
}
