package epic.mychart.android.library.appointments.Views;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Calls the action view model method when the action button is clicked if the action view model is not null
 */
/* package */ class ComponentVisitActionClickListener implements View.OnClickListener
{
    /**
     * The view whose view model handles the action click.
     */
    @NonNull
    /* package */ final ComponentVisitView view;

    /**
     * Returns a new instance of the listener
     * @param view The view to configure
     */
    /* package */ ComponentVisitActionClickListener(@NonNull ComponentVisitView view)
    {
        this.view = view;
    }

    @Override
    public void onClick(View v)
    {
        // The model is read at click time; with none bound the click does nothing.
        if (this.view.viewModel != null)
        {
            this.view.viewModel.onActionClicked();
        }
    }
}
