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

        // 0 is the idle scroll state
        if (newState != 0) {
            return;
        }
        medsBucketTaskFragment.submitVisibleTasks(medsBucketTaskFragment.medsRecyclerView);
    }
}
