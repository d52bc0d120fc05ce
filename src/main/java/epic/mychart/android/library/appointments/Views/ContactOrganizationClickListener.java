/*
 * Forwards a click on a future appointment item to its view model as an external-icon click.
 */
package epic.mychart.android.library.appointments.Views;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Reports a click on the outside-organization icon of a future appointment card.
 */
/* package */ class ContactOrganizationClickListener implements View.OnClickListener
{
    @NonNull
    /* package */ final FutureAppointmentItemView view;

    /* package */ ContactOrganizationClickListener(@NonNull FutureAppointmentItemView view)
    {
        this.view = view;
    }

    @Override
    public void onClick(View v)
    {
        // The view model is read at click time, so a click on a view that has not been bound does
        // nothing.
        if (this.view.viewModel == null)
        {
            return;
        }

        this.view.viewModel.onExternalIconClicked();
    }
}
