package com.brivitra.patientengagement.todo.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * On scroll completed, sends all visible tasks in the recycler view to the host
 */
class FutureTaskScrollListener extends RecyclerView.OnScrollListener {
    final FutureTaskFragment fragment;

    /**
     * Constructor
     *
     * @param fragment A future task fragment
     */
    FutureTaskScrollListener(FutureTaskFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Sends all visible tasks on a recycler view to the host during a scroll state change
     *
     * @param recyclerView The recycler view
     * @param newState The new scroll state of the recycler view
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Only a settled list is reported, so dragging and flinging never log tasks mid-scroll.
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return;

        fragment.reportVisibleTasks();
    }
}
