package com.brivitra.patientengagement.todo.adapter;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Kicks off task reporting when layout changes occur
 */
class OverdueTaskLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final OverdueTaskFragment fragment;

    /**
     * Constructor for the overdue task layout listener
     *
     * @param fragment An overdue task fragment
     */
    OverdueTaskLayoutListener(OverdueTaskFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Sends all visible tasks during layout changes
     */
    @Override
    public void onGlobalLayout(){

        // The LOG_TASK tag is a one-shot flag: at most one report per view creation or
        // configuration change.
        if (fragment.overdueContainer.getTag() == TaskListFragment.ViewTagType.LOG_TASK) {
            //If the container is visible, send the visible tasks.
            if (fragment.overdueContainer.getVisibility() == View.VISIBLE) {
                fragment.reportVisibleTasks();
            }
            // The tag is reset even when hidden, so a hidden list drops that report.
            fragment.overdueContainer.setTag(TaskListFragment.ViewTagType.EMPTY);
        }
    }
}
