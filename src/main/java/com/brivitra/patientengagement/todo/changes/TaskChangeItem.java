/*
 * Fills a change row for one task: the name is the task's title, the details are null so bind
 * hides that line, and the icon follows the task category.
 */
package com.brivitra.patientengagement.todo.changes;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.models.Task;

/**
 * ChangeItemBinder to display information about the tasks added in a change.
 */
public class TaskChangeItem extends ChangeItemBinder<Task> {
    public TaskChangeItem(Context context) {
        super(context);
    }

    @Override
    public String getName(Context context, Task task) {
        return task.getTitle();
    }

    @Override
    public String getDetails(Context context, Task task) {
        return null;
    }

    @Override
    public Drawable getIcon(Context context, Task task) {
        // MAR, FLOWSHEET, QUESTIONNAIRE and EDUCATION each return their own icon; any other
        // category leaves the switch and gets the general task icon below.
        switch(task.getTaskCategory()){
            case MAR:
                return context.getDrawable(R.drawable.wp_icon_med_task);
            case FLOWSHEET:
                return context.getDrawable(R.drawable.wp_icon_flowsheet_task);
            case QUESTIONNAIRE:
                return context.getDrawable(R.drawable.wp_icon_questionnaire);
            case EDUCATION:
                return context.getDrawable(R.drawable.wp_icon_education_task);

        }
        return context.getDrawable(R.drawable.wp_icon_general_task);
    }
}
