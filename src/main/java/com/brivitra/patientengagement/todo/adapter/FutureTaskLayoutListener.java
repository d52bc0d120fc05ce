package com.brivitra.patientengagement.todo.adapter;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Kicks off task reporting when layout changes occur
 */
class FutureTaskLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final FutureTaskFragment fragment;

    /**
     * Constructor for the FutureTaskLayoutListener
     *
     * @param fragment A future task fragment
     */
    FutureTaskLayoutListener(FutureTaskFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Sends all visible tasks during layout changes
     */
    @Override
    public void onGlobalLayout(){
        // The LOG_TASK tag is a one-shot flag: one report per view creation or configuration
        // change, then reset to EMPTY.
        if (fragment.futureContainer.getTag() == TaskListFragment.ViewTagType.LOG_TASK) {
            //If the container is visible, send the visible tasks.
            if (fragment.futureContainer.getVisibility() == View.VISIBLE) fragment.reportVisibleTasks();
            // The tag is cleared even when the container is hidden, so a hidden list misses that
            // report.
            fragment.futureContainer.setTag(TaskListFragment.ViewTagType.EMPTY);
        }
    }
}
