package epic.mychart.android.library.appointments.Views;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Calls the primary action clicked detail item click listener when the primary button is clicked
 */
/* package */ class UpcomingAppointmentPrimaryClickListener implements View.OnClickListener
{
    /**
     * The item view whose current view model handles the click.
     */
    @NonNull
    /* package */ final UpcomingAppointmentItemView view;

    /**
     * Return a new instance of the listener
     * @param view The view to configure
     */
    /* package */ UpcomingAppointmentPrimaryClickListener(@NonNull UpcomingAppointmentItemView view)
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

        this.view.viewModel.onPrimaryActionClicked();
    }
}
