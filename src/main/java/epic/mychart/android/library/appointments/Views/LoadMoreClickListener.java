package epic.mychart.android.library.appointments.Views;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Calls the onSelect callback in response to a click on the view
 */
/* package */ class LoadMoreClickListener implements View.OnClickListener
{
    /**
     * The item view whose current view model handles selection.
     */
    @NonNull
    /* package */ final LoadMoreItemView view;

    /**
     * Returns a new instance of the listener
     * @param view The view to configure
     */
    /* package */ LoadMoreClickListener(@NonNull LoadMoreItemView view)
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

        this.view.viewModel.onSelect();
    }
}
