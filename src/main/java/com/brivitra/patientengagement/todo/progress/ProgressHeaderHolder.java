/*
 * Shows overall to-do progress in a header that holds an arc progress indicator and a segmented
 * control for choosing a time range. The constructor themes both widgets from the current time of
 * day and fills the segment labels. bind accepts only overall-category data and pushes its ratio
 * into the arc as a percent, along with an accessibility description. Callers drive the segmented
 * control through selectRange, setHandler and setSegmentsEnabled.
 */
package com.brivitra.patientengagement.todo.progress;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brivitra.patientengagement.core.ui.ArcProgress;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.models.Task;
import com.brivitra.patientengagement.todo.models.TaskTypeProgress;
import com.brivitra.patientengagement.todo.shared.SegmentedControl;
import com.brivitra.patientengagement.todo.util.TimeOfDayTheme;

import java.util.ArrayList;

/**
 * ViewHolder for the progress header. Only the overall progress is rendered here, so the logic
 * is specific to overall as the data type.
 */
public class ProgressHeaderHolder extends ProgressViewHolder<TaskTypeProgress> {

    private ArcProgress arcProgress;
    private SegmentedControl segmentControl;
    private TaskTypeProgress overall;

    public ProgressHeaderHolder(View view, Context mContext, ViewGroup parent) {
        super(view);

        segmentControl = view.findViewById(R.id.wp_header_segmented_control_id);
        setupSegments(mContext);

        arcProgress = view.findViewById(R.id.wp_todo_progress_header_arc);
        // The arc's text and finished stroke use the header color, and its unfinished stroke uses
        // the accent color, all taken for the time of day when the holder is built.
        arcProgress.setTextColor(TimeOfDayTheme.getHeaderColor(TimeOfDayTheme.currentTimeOfDay()));
        arcProgress.setFinishedStrokeColor(TimeOfDayTheme.getHeaderColor(TimeOfDayTheme.currentTimeOfDay()));
        arcProgress.setUnfinishedStrokeColor(TimeOfDayTheme.getAccentColor(TimeOfDayTheme.currentTimeOfDay()));
        arcProgress.setBottomText(view.getContext().getString(R.string.wp_todo_complete));
    }

    @Override
    public void bind(TaskTypeProgress data) {
        // Data of any other category is ignored, leaving the arc at its previous value.
        if (data.getContentType() == Task.TaskCategory.OVERALL) {
            overall = null;
            this.overall = data;
            updateOverall(overall);
        }
    }

    public void setSegmentsEnabled(boolean enabled) {
        if (enabled) {
            //enable
            segmentControl.enableTouch();
        } else {
            //disable
            segmentControl.disableTouch();
        }
    }

    private void updateOverall(TaskTypeProgress data) {
        if (data.getContentType() == Task.TaskCategory.OVERALL) {
            overall = data;
            // The ratio is scaled to a whole percent: for example, a ratio of 0.456 becomes 45.6
            // and rounds to 46.
            int progressPercent = Math.round(data.getProgressRatio() * 100);
            arcProgress.setProgress(progressPercent);
            // The same percent is formatted into the accessibility text, so screen readers
            // announce the value the arc shows.
            String progressScoreAAMessage = itemView.getContext().getString(R.string.wp_todo_progressArc_accessibilityText, String.valueOf(progressPercent));
            arcProgress.setContentDescription(progressScoreAAMessage);
        } else {
            //this item isn't the overall item, fall back to an empty overall progress
            overall = new TaskTypeProgress(Task.TaskCategory.OVERALL);
            arcProgress.setProgress(overall.getProgressRatio());
        }
    }

    public void selectRange(ToDoProgressFragment.ProgressRange range) {
        // The selection index comes from the range's value, so those values must match the segment
        // order built in setupSegments.
        segmentControl.setSelection(range.getValue());
    }

    public void setHandler(SegmentedControl.SelectionHandler handler) {
        segmentControl.setHandler(handler);
    }

    private void setupSegments(Context mContext) {
        //setup theme colors
        segmentControl.setTintColor(TimeOfDayTheme.getHeaderColor(TimeOfDayTheme.currentTimeOfDay()));
        segmentControl.setOffColor(TimeOfDayTheme.getTextColor((TimeOfDayTheme.currentTimeOfDay())));

        //setup labels
        ArrayList<String> segments = new ArrayList<>();
        // Labels are added in the order last week, last month, last three months, which gives each
        // segment its index in the control.
        segments.add(mContext.getString(R.string.wp_todo_progress_range_last_week));
        segments.add(mContext.getString(R.string.wp_todo_progress_range_last_month));
        segments.add(mContext.getString(R.string.wp_todo_progress_range_last_three_months));
        segmentControl.setSegments(segments);
    }

}
