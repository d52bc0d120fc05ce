package epic.mychart.android.library.appointments.Views;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Calls the tertiary action of the view model when a PastAppointmentItemView is clicked
 */
/* package */ class PastAppointmentTertiaryClickListener implements View.OnClickListener
{
    /**
     * The item view whose current view model handles the click.
     */
    @NonNull
    /* package */ final PastAppointmentItemView view;

    /**
     * Returns a new instance of the listener
     * @param view The view to configure.
     */
    /* package */ PastAppointmentTertiaryClickListener(@NonNull PastAppointmentItemView view)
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

        this.view.viewModel.onCancel();
    }
}
