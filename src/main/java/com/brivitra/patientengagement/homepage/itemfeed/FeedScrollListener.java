package com.brivitra.patientengagement.homepage.itemfeed;

import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

class FeedScrollListener extends RecyclerView.OnScrollListener {
    final FeedView feedView;

    FeedScrollListener(FeedView feedView) {
        this.feedView = feedView;
    }

    /**
     * Callback method to be invoked when the RecyclerView has been scrolled.
     *
     * @param recyclerView The RecyclerView which scrolled.
     * @param dx           The amount of horizontal scroll.
     * @param dy           The amount of vertical scroll.
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // A positive dy, content moving up, is recorded as UP; zero counts as DOWN.
        feedView.scrollDirection = (dy > 0) ? FeedView.ScrollDirection.UP : FeedView.ScrollDirection.DOWN;
        // Posting delays the banner update to a later main thread pass instead of running it
        // inside the scroll callback.
        new Handler(Looper.getMainLooper()).post(new FeedScrollRunnable(this));
        feedView.notifyCollapseChanged();
    }

    /**
     * Callback method to be invoked when RecyclerView's scroll state changes.
     *
     * @param recyclerView The RecyclerView whose scroll state has changed.
     * @param newState     The updated scroll state. One of {@link RecyclerView#SCROLL_STATE_IDLE},
     *                     {@link RecyclerView#SCROLL_STATE_DRAGGING} or {@link RecyclerView#SCROLL_STATE_SETTLING}.
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Dragging clears the smooth scroll flag, so the next idle state updates the collapse
        // state; idle after a programmatic smooth scroll does not.
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                //Only refresh the collapse state when not smooth scrolling
                if (!feedView.smoothScrolling) {
                    feedView.updateCollapseState(true);
                }
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                feedView.smoothScrolling = false;
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                break;
        }
    }
}
