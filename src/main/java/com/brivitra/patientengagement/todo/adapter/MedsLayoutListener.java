/*
 * On each global layout of the meds list, compares the list's visibility with the value kept in
 * its tag. It reports visible tasks when the list has just become visible, then records the
 * current visibility.
 */
package com.brivitra.patientengagement.todo.adapter;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * This class listens for the RecyclerView layout
 */
class MedsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final MedsBucketTaskFragment medsBucketTaskFragment;

    MedsLayoutListener(MedsBucketTaskFragment medsBucketTaskFragment) {
        this.medsBucketTaskFragment = medsBucketTaskFragment;
    }

    @Override
    public void onGlobalLayout() {
        // The int cast unboxes the tag, so the tag must be set before the first layout; setupViews
        // does this.
        if(medsBucketTaskFragment.medsRecyclerView.getVisibility() == View.VISIBLE && (int)medsBucketTaskFragment.medsRecyclerView.getTag() != View.VISIBLE) {
            medsBucketTaskFragment.submitVisibleTasks(medsBucketTaskFragment.medsRecyclerView);
        }
        medsBucketTaskFragment.medsRecyclerView.setTag(medsBucketTaskFragment.medsRecyclerView.getVisibility());
    }
}
