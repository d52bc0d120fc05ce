/*
 * Holds one task row's views and fills them in bind from a PatientCreatedTask: title, due time of
 * day, repetition text, next due date or a done label, and description. Taps on the delete icon go
 * to RowActions.onDeleteClick. Taps on the edit icon or anywhere else on the row go to
 * onEditClick, each with the row's current adapter position.
 */
package com.brivitra.patientengagement.todo.compose;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.models.PatientCreatedTask;
import com.brivitra.patientengagement.todo.util.ToDoHelper;

public class TaskViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    interface RowActions {

        void onDeleteClick(int position);

        void onEditClick(int position);
    }

    private final RowActions actions;
    private final TextView timeView;
    private final TextView repetitionView;
    private final TextView dateView;
    private final TextView titleView;
    private final TextView descriptionView;
    /**
     * Id of the row's root view, used in onClick to treat a tap on the row itself as an edit.
     */
    private final int itemId;

    TaskViewHolder(View itemView, RowActions actions) {
        super(itemView);
        this.actions = actions;
        this.itemId = itemView.getId();

        this.titleView = itemView.findViewById(R.id.pctTitle);
        this.timeView = itemView.findViewById(R.id.pctTime);
        this.repetitionView = itemView.findViewById(R.id.pctRepetition);
        this.dateView = itemView.findViewById(R.id.pctDate);
        this.descriptionView = itemView.findViewById(R.id.pctDescription);
        ImageView editToggle = itemView.findViewById(R.id.pctEdit);
        ImageView deleteToggle = itemView.findViewById(R.id.pctDelete);
        editToggle.setOnClickListener(this);
        deleteToggle.setOnClickListener(this);
        // The row itself is clickable too, so a tap outside the two icons also edits.
        itemView.setOnClickListener(this);
    }

    public void bind(PatientCreatedTask task) {
        titleView.setText(task.getTitle());
        // Without frequency info the time and repetition views are cleared, so a recycled row does
        // not keep text from an earlier task.
        if (task.getFrequencyInfo() != null) {
            // The due time is stored as seconds and turned into a time of day before short
            // hour-minute formatting.
            this.timeView.setText(DateUtil.formatDate(
                    ToDoHelper.getTimeOfDayFromSeconds(task.getFrequencyInfo().getDueTimeInSeconds()), DateUtil.DateFormatStyle.SHORT_HOURS_MINUTES));
            // A one-time task shows no repetition text.
            if (task.isSingleOccurrence()) {
                repetitionView.setText("");
            } else {
                repetitionView.setText(ToDoHelper
                        .getRecurrenceText(itemView.getContext(), task));
            }
        } else {
            this.timeView.setText("");
            repetitionView.setText("");
        }
        // Show a next due instance if available, otherwise show done
        if (task.getNextDueInstance() != null) {
            // Formats the date in medium style and inserts it into the next-due string resource.
            dateView.setText(itemView
                    .getContext()
                    .getString(R.string.wp_todo_patientcreatedtask_nextduedate, DateUtil
                            .formatDate(task.getNextDueInstance(), DateUtil.DateFormatStyle.MEDIUM_MONTH_DATE_YEAR)));
        } else {
            dateView.setText(R.string.wp_todo_patientcreatedtask_done);
        }
        descriptionView.setText(task.getDescription());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.pctDelete) {
            if (this.actions != null) {
                // getAdapterPosition can be NO_POSITION (-1) while the row is being removed; the
                // adapter's getTask then returns null and the click is ignored.
                this.actions.onDeleteClick(getAdapterPosition());
            }
        } else if (view.getId() == R.id.pctEdit || view.getId() == this.itemId) {
            if (this.actions != null) {
                this.actions.onEditClick(getAdapterPosition());
            }
        }
    }
}
