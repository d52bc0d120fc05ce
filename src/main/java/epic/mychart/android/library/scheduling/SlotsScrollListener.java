package epic.mychart.android.library.scheduling;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

/**
 * Handles the scroller for the list of dates. Updates the header as the user navigates, and also
 * shows the snackbar once the last day of the range is reached.
 */
class SlotsScrollListener extends RecyclerView.OnScrollListener {
    final SlotsViewActivity activity;
    final Snackbar snackbar;

    SlotsScrollListener(SlotsViewActivity activity, Snackbar snackbar) {
        this.activity = activity;
        this.snackbar = snackbar;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int state) {
        super.onScrollStateChanged(recyclerView, state);
        // If the day range exceeds the limit, and we reached the right most day, show a snackbar notifying the user.
        if (activity.rangeExceedsLimit && activity.scrolling && state == RecyclerView.SCROLL_STATE_IDLE
                && !activity.dateRecycler.canScrollHorizontally(1)) {
            snackbar.show();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // The header is refreshed on every scroll step with the two values read from the layout
        // manager.
        activity.updateHeader(
                activity.dateLayoutManager.findFirstCompletelyVisibleItemPosition(),
                activity.dateLayoutManager.findLastCompletelyVisibleItemPosition());
    }
}
