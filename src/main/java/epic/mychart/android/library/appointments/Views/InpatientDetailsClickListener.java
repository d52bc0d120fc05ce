package epic.mychart.android.library.appointments.Views;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Performs the action of the details view's action view model when the action button is clicked if that view model is not null
 */
/* package */ class InpatientDetailsClickListener implements View.OnClickListener
{
    /**
     * Held with the view but not read when the button is clicked.
     */
    @NonNull final InpatientActionViewModelListener parent;
    @NonNull final InpatientDetailsView view;

    InpatientDetailsClickListener(InpatientActionViewModelListener parent, @NonNull InpatientDetailsView view)
    {
        this.parent = parent;
        this.view = view;
    }

    @Override
    public void onClick(View v)
    {
        // The action model is read at click time, so a model replaced after the listener was
        // attached is still honoured.
        if (this.view.listener != null)
        {
            this.view.listener.onActionClicked(this.view.getContext());
        }
    }
}
