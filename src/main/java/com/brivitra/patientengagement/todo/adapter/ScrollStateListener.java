/*
 * Refreshes the owning task list each time its RecyclerView comes to rest. Dragging and settling
 * states return early, so a fling leads to one refresh once it stops.
 */
package com.brivitra.patientengagement.todo.adapter;

import androidx.recyclerview.widget.RecyclerView;

class ScrollStateListener extends RecyclerView.OnScrollListener
{
    private final TaskListFragment owner;

    ScrollStateListener(TaskListFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState)
    {
        super.onScrollStateChanged(recyclerView, newState);

        // see if its just stopped scrolling
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }

        owner.refreshTasks();
    }
}
