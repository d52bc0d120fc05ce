package epic.mychart.android.library.appointments.Views;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Handles calling the onSelect action when the visit guide item view is selected
 */
/* package */ class VisitGuideItemClickListener implements View.OnClickListener
{
    /* package */ @NonNull
    final VisitGuideItemView view;

    /**
     * Returns a new instance of the listener
     * @param view The view to configure
     */
    /* package */ VisitGuideItemClickListener(@NonNull VisitGuideItemView view)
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
        this.view.viewModel.notifyListener();
    }
}
