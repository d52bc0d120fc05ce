package epic.mychart.android.library.appointments.Views;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Calls the item details clicked callback when clicked if the view model for the upcoming appointment item view is not null
 */
/* package */ class UpcomingAppointmentDetailsClickListener implements View.OnClickListener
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
    /* package */ UpcomingAppointmentDetailsClickListener(@NonNull UpcomingAppointmentItemView view)
    {
        this.view = view;
    }

    @Override
    public void onClick(View v)
    {
        // Clicks with no bound view model are ignored.
        if (this.view.viewModel == null)
        {
            return;
        }
        this.view.viewModel.onDetailsClicked();
    }
}
