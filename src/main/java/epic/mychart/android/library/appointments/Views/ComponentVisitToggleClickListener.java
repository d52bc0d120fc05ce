package epic.mychart.android.library.appointments.Views;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Toggles the details collapsed state of the component visit view depending on the current state of the
 * view when the toggle details button is clicked
 */
/* package */ class ComponentVisitToggleClickListener implements View.OnClickListener
{
    /**
     * The view whose details are collapsed or expanded.
     */
    @NonNull
    /* package */ final ComponentVisitView view;

    /**
     * Returns a new instance of the listener
     * @param view The view to configure
     */
    /* package */ ComponentVisitToggleClickListener(@NonNull ComponentVisitView view)
    {
        this.view = view;
    }

    @Override
    public void onClick(View v)
    {
        // The current state decides the direction, so each click flips it. Both calls pass true.
        if (view.detailsExpanded)
        {
            this.view.toggleDetails(true);
        }
        else
        {
            this.view.expandDetails(true);
        }
    }
}
