/*
 * Shows today's task summary card from a TaskSummaryItem in one of three states: a "no tasks"
 * message, a thumbs-up with a closing message once every task is done, or a progress arc. The
 * constructor looks up the child views once and colors the arc and its title by the time of day at
 * creation. Each bind then picks the state from the item's counts and applies the time-of-day
 * colors again to the texts and the thumbs-up icon.
 */
package com.brivitra.patientengagement.todo.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.patientengagement.core.ui.ArcProgress;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.util.TimeOfDayTheme;

/**
 * Subclass of BindableViewHolder for {@link TaskSummaryItem} objects.
 */
public class TaskSummaryViewHolder extends BindableViewHolder<TaskSummaryItem> {

    private LinearLayout thumbContainer;
    private TextView headerText;
    private TextView detailsText;
    private TextView noTasksText;
    private ImageView thumbsUpImage;
    private LinearLayout progressContainer;
    private ArcProgress progressArc;

    /**
     * The arc and progress-title colors are set only here, so a reused holder keeps the colors of
     * the time of day it was created in.
     */
    public TaskSummaryViewHolder(View itemView) {
        super(itemView);

        thumbContainer = (LinearLayout) itemView.findViewById(R.id.thumbContainer);
        headerText = (TextView) itemView.findViewById(R.id.wp_header_text);
        detailsText = (TextView) itemView.findViewById(R.id.wp_details_text);
        noTasksText = (TextView) itemView.findViewById(R.id.wp_no_tasks_text);
        thumbsUpImage = (ImageView) itemView.findViewById(R.id.wp_thumbs_up);

        progressContainer = (LinearLayout) itemView.findViewById(R.id.progressContainer);
        ((TextView) itemView.findViewById(R.id.progressTitle)).setTextColor(TimeOfDayTheme.getHeaderColor(TimeOfDayTheme.currentTimeOfDay()));
        progressArc = (ArcProgress) itemView.findViewById(R.id.progressArc);
        progressArc.setTextColor(TimeOfDayTheme.getHeaderColor(TimeOfDayTheme.currentTimeOfDay()));
        progressArc.setFinishedStrokeColor(TimeOfDayTheme.getHeaderColor(TimeOfDayTheme.currentTimeOfDay()));
        progressArc.setUnfinishedStrokeColor(TimeOfDayTheme.getAccentColor(TimeOfDayTheme.currentTimeOfDay()));
        progressArc.setBottomText(itemView.getContext().getString(R.string.wp_todo_complete));
    }

    @Override
    public void bind(TaskSummaryItem taskSummary, com.brivitra.patientengagement.todo.models.TaskSummary fullSummary) {
        int todayTotal = taskSummary.getTotalCount();
        int completedCount = taskSummary.getCompletedCount();
        int completionStatus = taskSummary.getCompletionStatus();
        // Zero and negative totals both count as no tasks.
        if (todayTotal <= 0) {
            // There are no tasks today
            progressContainer.setVisibility(View.GONE);
            thumbContainer.setVisibility(View.GONE);
            noTasksText.setVisibility(View.VISIBLE);
            noTasksText.setText(R.string.wp_todo_no_tasks_today);
        } else {
            // There are tasks for today, so hide the 'no tasks' text
            noTasksText.setVisibility(View.GONE);

            // This needs exact equality: a total of 3 with 3 completed shows the thumbs-up, but 3
            // with 4 completed falls through to the progress arc.
            if (completedCount == todayTotal) {
                // all tasks for today have been completed
                progressContainer.setVisibility(View.GONE);
                thumbContainer.setVisibility(View.VISIBLE);
                thumbsUpImage.setVisibility(View.VISIBLE);
                headerText.setVisibility(View.VISIBLE);
                detailsText.setVisibility(View.VISIBLE);
                // Status 0 selects the "nice work" texts, and any other value selects the "thanks"
                // texts.
                if (completionStatus == 0) {
                    headerText.setText(R.string.wp_todo_nice_work);
                    detailsText.setText(R.string.wp_todo_tasks_completed);
                } else {
                    headerText.setText(R.string.wp_todo_thanks);
                    detailsText.setText(R.string.wp_todo_no_more_tasks);
                }
            } else {
                // There are still more tasks today to complete
                progressContainer.setVisibility(View.VISIBLE);
                // The percentage comes from the full summary, not from this item's counts, and is
                // rounded before display: 66.7 becomes 67.
                float tasksCompleted = Math.round(fullSummary.getCompletionPercentage());
                progressArc.setProgress(tasksCompleted);
                thumbContainer.setVisibility(View.GONE);
                // The int cast keeps the spoken text as "67" rather than "67.0".
                String accessibilityString = this.itemView.getContext().getString(R.string.wp_todo_progressArc_accessibilityText, String.valueOf((int) tasksCompleted));
                progressArc.setContentDescription(accessibilityString);
            }
        }

        // These colors are applied on every bind, whichever branch ran, so recycled rows follow
        // the current time of day.
        headerText.setTextColor(TimeOfDayTheme.getHeaderColor(TimeOfDayTheme.currentTimeOfDay()));
        detailsText.setTextColor(TimeOfDayTheme.getHeaderColor(TimeOfDayTheme.currentTimeOfDay()));
        noTasksText.setTextColor(TimeOfDayTheme.getHeaderColor(TimeOfDayTheme.currentTimeOfDay()));
        UiUtil.tintDrawable(thumbsUpImage.getDrawable(), TimeOfDayTheme.getHeaderColor(TimeOfDayTheme.currentTimeOfDay()));
    }
}
