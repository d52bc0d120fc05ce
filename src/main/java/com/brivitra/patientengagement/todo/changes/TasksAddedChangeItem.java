/*
 * Summarizes every task-added action of a change in a single row: a fixed title, the general task
 * icon, and a details text listing each task from each action.
 */
package com.brivitra.patientengagement.todo.changes;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.models.TasksAddedChangeAction;

import java.util.List;

/**
 * ChangeItemBinder to display information about the Tasks Added change.
 */
public class TasksAddedChangeItem extends ChangeItemBinder<List<TasksAddedChangeAction>> {
    public TasksAddedChangeItem(Context context) {
        super(context);
    }

    @Override
    public String getDetails(Context context, List<TasksAddedChangeAction> value) {
        StringBuilder details = new StringBuilder();
            // Tasks are listed in action order, then task order, each formatted with the
            // task-added detail string; a newline goes before every entry but the first, so
            // actions holding 1 and 2 tasks give three lines joined by two newlines.
            for (int i = 0; i < value.size(); i++){
                for(int j = 0; j < value.get(i).getTasks().size(); j++) {
                    if (details.length() > 0) {
                        details.append("\n");
                    }
                    String task = value.get(i).getTasks().get(j).getTitle();
                    details.append(context.getResources().getString(R.string.wp_todo_change_task_added_detail, task));
                }
            }

        return details.toString();
    }

    @Override
    public Drawable getIcon(Context context, List<TasksAddedChangeAction> value) {
        return context.getDrawable(R.drawable.wp_icon_general_task);
    }

    @Override
    public String getName(Context context, List<TasksAddedChangeAction> value) {
        return context.getResources().getString(R.string.wp_todo_change_task_added_title);
    }
}
