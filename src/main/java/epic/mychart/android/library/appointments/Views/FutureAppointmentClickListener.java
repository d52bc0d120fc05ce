/*
 * Forwards a click on a future appointment item view to the select handler of its view model.
 */
package epic.mychart.android.library.appointments.Views;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Opens the appointment of a future appointment card when the card is clicked.
 */
/* package */ class FutureAppointmentClickListener implements View.OnClickListener
{
    @NonNull
    /* package */ final FutureAppointmentItemView view;

    /* package */ FutureAppointmentClickListener(@NonNull FutureAppointmentItemView view)
    {
        this.view = view;
    }

    @Override
    public void onClick(View v)
    {
        // The view model is read at click time, so a click before binding, or after the model is
        // cleared, does nothing.
        if (this.view.viewModel == null)
        {
            return;
        }

        this.view.viewModel.onSelect();
    }
}
