/*
 * Reacts only when scrolling reaches the idle state and ignores the other states. Each time
 * scrolling comes to rest, it hands the fragment's meds list to submitVisibleTasks. That list is
 * the one this listener is registered on.
 */
package com.brivitra.patientengagement.todo.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Submits the visible tasks once the meds list stops scrolling.
 */
class MedsScrollListener extends RecyclerView.OnScrollListener {
    private final MedsBucketTaskFragment medsBucketTaskFragment;

    MedsScrollListener(MedsBucketTaskFragment medsBucketTaskFragment) {
        this.medsBucketTaskFragment = medsBucketTaskFragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        medsBucketTaskFragment.submitVisibleTasks(medsBucketTaskFragment.medsRecyclerView);
    }
}
