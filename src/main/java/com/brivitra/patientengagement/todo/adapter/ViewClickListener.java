/*
 * Forwards clicks on the view it is attached to to the task list fragment's reload handler,
 * passing the clicked view.
 */
package com.brivitra.patientengagement.todo.adapter;

import android.view.View;

class ViewClickListener implements View.OnClickListener
{
    private final TaskListFragment target;

    ViewClickListener(TaskListFragment target){
        this.target = target;
    }

    @Override
    public void onClick(View v)
    {
        target.onReloadClicked(v);
    }
}
