package epic.mychart.android.library.appointments.Views;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Calls the open button clicked detail item click listener when the open button is clicked if the current view model for the upcoming appointment item view is not null
 */
/* package */ class UpcomingAppointmentOpenClickListener implements View.OnClickListener
{
    /**
     * The item view whose current view model handles the click.
     */
    @NonNull
    /* package */ final UpcomingAppointmentItemView view;

    /**
     * Returns a new instance of the listener
     * @param view The view to configure
     */
    /* package */ UpcomingAppointmentOpenClickListener(@NonNull UpcomingAppointmentItemView view)
    {
        this.view = view;
    }

    @Override
    public void onClick(View v)
    {
        // Clicks that arrive before a view model is bound, or after it is cleared, are ignored.
        if (this.view.viewModel == null)
        {
            return;
        }
        this.view.viewModel.onOpenClicked();
    }
}
