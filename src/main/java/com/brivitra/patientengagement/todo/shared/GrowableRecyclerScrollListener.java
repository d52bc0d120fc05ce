package com.brivitra.patientengagement.todo.shared;

import androidx.recyclerview.widget.RecyclerView;

class GrowableRecyclerScrollListener extends RecyclerView.OnScrollListener
{
    final GrowableRecyclerView recyclerView;

    /**
     * Creates a new listener that holds onto the specified {@code GrowableRecyclerView}
     * @param growableRecyclerView the {@code GrowableRecyclerView} to hold in the new listener
     */
    GrowableRecyclerScrollListener(GrowableRecyclerView growableRecyclerView)
    {
        super();
        recyclerView = growableRecyclerView;
    }

    /**
     * Tracks scroll offsets, calls {@code ScrollListener#onLoadMore()} if the number of
     * items remaining below the scroll position is below the threshold.
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {
        super.onScrolled(recyclerView, dx, dy);

        // With no listener, even visibility changes go unreported.
        if (this.recyclerView.listener == null) return;

        this.recyclerView.visibleItemCount = recyclerView.getChildCount();

        // notify user when there are no rows shown
        if (this.recyclerView.visibleItemCount == 0)
        {
            this.recyclerView.listener.onScrollStopped();
        }
        else
        {
            this.recyclerView.listener.onScrollStarted();
        }

        // only check for more items when scrolling down
        if (dy <= 0) return;

        this.recyclerView.firstVisibleItemPosition = this.recyclerView.layoutManager.findFirstVisibleItemPosition();
        this.recyclerView.totalItemCount = this.recyclerView.layoutManager.getItemCount();

        // hasMoreItems is true while a load is pending; a bigger item count ends the pending load
        // and records the new total.
        if (this.recyclerView.hasMoreItems && (this.recyclerView.totalItemCount > this.recyclerView.previousTotalItemCount))
        {
            this.recyclerView.hasMoreItems = false;
            this.recyclerView.previousTotalItemCount = this.recyclerView.totalItemCount;
        }

        // Loads when the child count plus visible items is within 5 of the total, for example 10
        // plus 10 plus 5 is at least 24 for 24 items.
        if (!this.recyclerView.hasMoreItems
                && (this.recyclerView.visibleItemCount + this.recyclerView.firstVisibleItemPosition + 5 >= this.recyclerView.totalItemCount))
        {
            this.recyclerView.listener.onLoadMore();
            this.recyclerView.hasMoreItems = true;
        }
    }
}
