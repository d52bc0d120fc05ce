package epic.mychart.android.library.appointments.Views;

import androidx.annotation.NonNull;

import epic.mychart.android.library.appointments.viewmodels.AppointmentCardViewModel;

/**
 * An object which can bind to an AppointmentCardViewModel.
 */

public interface TimeAndWaitViewBindable {
    /**
     * Set the view model presented by this view.
     *
     * @param viewModel The viewModel to present.
     */
    void setViewModel(@NonNull AppointmentCardViewModel viewModel);
}
