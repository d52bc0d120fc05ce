package com.brivitra.patientengagement.todo.changes;

import android.view.View;
import android.widget.LinearLayout;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.models.MessageSentChangeAction;
import com.brivitra.patientengagement.todo.models.TasksAddedChangeAction;
import com.brivitra.patientengagement.todo.models.ToDoChange;

import java.util.List;

public class ToDoChangeViewHolder extends ChangeViewHolder<ToDoChange> {

    private LinearLayout container;
    private View unreadView;
    private PatientContext patientContext;

    public ToDoChangeViewHolder(View view, PatientContext patientContext) {
        super(view);
        container = (LinearLayout)view.findViewById(R.id.wp_todo_change_container);
        unreadView = view.findViewById(R.id.wp_unread_view);
        this.patientContext = patientContext;
    }

    @Override
    public void bind(ToDoChange value) {
        // Holders are recycled, so old rows are cleared first; without this a rebound row would
        // keep the previous change's rows.
        container.removeAllViews();
        List<TasksAddedChangeAction> tasksAddedList = value.getActionsOfType(TasksAddedChangeAction.class);
        List<MessageSentChangeAction> messageSentList = value.getActionsOfType(MessageSentChangeAction.class);

        // A change with two task-added actions and one message-sent action gets two rows: one
        // combined task row and one message row.
        if (tasksAddedList.size() > 0) {
            TasksAddedChangeItem changeView = new TasksAddedChangeItem(container.getContext());
            changeView.bind(tasksAddedList);
            container.addView(changeView.getView());
        }

        for (MessageSentChangeAction messageSent : messageSentList) {
            MessageSentChangeItem changeView = new MessageSentChangeItem(container.getContext());
            changeView.bind(messageSent);
            container.addView(changeView.getView());
        }
        if (patientContext != null && patientContext.getOrganization() != null &&
                patientContext.getOrganization().getTheme() != null) {
            unreadView.setBackgroundColor(patientContext.getOrganization().getTheme().getPrimaryColor());
        }
        // INVISIBLE keeps the marker's space so viewed and unviewed rows line up; the marker takes
        // the theme's primary color only when a theme exists.
        unreadView.setVisibility(value.isViewedByUser() ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void setClickListener(View.OnClickListener clickListener) {
        container.setOnClickListener(clickListener);
    }
}
