/*
 * Runs after each layout pass of the view tree and acts only while the task list container is
 * tagged LOG_TASK.
 */
package com.brivitra.patientengagement.todo.adapter;

import android.view.View;
import android.view.ViewTreeObserver;

class LayoutTagListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    private final TaskListFragment owner;

    LayoutTagListener(TaskListFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onGlobalLayout()
    {
        // The container reloads only when visible, but the tag is reset to EMPTY either way, so a
        // marking made while hidden is dropped, not replayed later.
        if (owner.recyclerContainer.getTag() == TaskListFragment.ViewTagType.LOG_TASK)
        {
            // reload tasks if the container is visible
            if (owner.recyclerContainer.getVisibility() == View.VISIBLE)
            {
                owner.refreshTasks();
            }

            // reset the states to empty
            owner.recyclerContainer.setTag(TaskListFragment.ViewTagType.EMPTY);
        }
    }
}
