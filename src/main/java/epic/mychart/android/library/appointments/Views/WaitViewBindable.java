package epic.mychart.android.library.appointments.Views;

import androidx.annotation.NonNull;

import epic.mychart.android.library.appointments.viewmodels.AppointmentItem;

/**
 * An object which can bind to an AppointmentItem.
 */

public interface WaitViewBindable {
    /**
     * Set the view model presented by this view.
     *
     * @param viewModel The viewModel to present.
     */
    void setViewModel(@NonNull AppointmentItem viewModel);
}
