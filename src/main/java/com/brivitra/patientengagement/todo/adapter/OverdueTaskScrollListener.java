package com.brivitra.patientengagement.todo.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * On scroll completed, sends all visible tasks in the recycler view to the host
 */
class OverdueTaskScrollListener extends RecyclerView.OnScrollListener {
    final OverdueTaskFragment fragment;

    /**
     * Constructor for the scroll listener
     *
     * @param fragment The overdue task fragment
     */
    OverdueTaskScrollListener(OverdueTaskFragment fragment) {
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
        // Only a settled list is reported, so intermediate scroll states never log tasks.
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return;

        fragment.reportVisibleTasks();
    }
}
