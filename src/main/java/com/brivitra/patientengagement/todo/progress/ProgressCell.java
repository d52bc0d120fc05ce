/*
 * Shows one category's completion as a progress bar, a complete/total fraction and an optional
 * due-today line. The constructor looks up the child views and fixes the bar's colours. bind
 * updates the bar and the fraction from the progress values, while the adapter separately calls
 * setTitle, setCategoryIcon and setDueTodayCount after it. A category with zero total tasks shows
 * placeholder text in light gray instead of a fraction.
 */
package com.brivitra.patientengagement.todo.progress;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.models.Task;
import com.brivitra.patientengagement.todo.models.TaskTypeProgress;
import com.brivitra.patientengagement.todo.shared.ProgressBar;

import java.text.NumberFormat;

public class ProgressCell extends ProgressViewHolder<TaskTypeProgress> {

    private ImageView watermarkImage;
    private LinearLayout dueTodayLayout;
    private TextView titleText;
    private TextView fractionText;
    private TextView dueTodayText;
    private ProgressBar progressBar;

    /**
     * Passed with Color.LTGRAY to the progress bar's setColors in the constructor.
     */
    private final static int LIGHT_GREEN = Color.rgb(222, 245, 226);
    private final static int GREEN = Color.rgb(83, 204, 110);

    public ProgressCell(View view) {
        super(view);
        view.setBackgroundColor(view.getContext().getResources().getColor(R.color.wp_coloritembackground_light));

        dueTodayLayout = view.findViewById(R.id.wp_todo_progress_cell_due_today);
        dueTodayText = view.findViewById(R.id.wp_progress_cell_due_today_text);
        fractionText = view.findViewById(R.id.wp_todo_progress_fraction_text);
        titleText = view.findViewById(R.id.wp_todo_progress_title_category);
        watermarkImage = view.findViewById(R.id.wp_todo_progress_category_watermark_image);
        progressBar = view.findViewById(R.id.wp_todo_progress_cell_progress_bar);
        // Colours are set once per holder, so recycled holders keep them without being set again
        // on bind.
        progressBar.setColors(Color.LTGRAY, LIGHT_GREEN, GREEN);
    }

    /**
     * For example, 3 complete of 8 total is passed to StringUtils.formatRatio as (3, 8).
     */
    private String formatFraction(TaskTypeProgress progress){
        return StringUtils.formatRatio(progress.getCompleteCount(), progress.getTotalCount());
    }

    @Override
    public void bind(TaskTypeProgress taskTypeProgress) {
        // The bar is set even when the total is zero, using whatever ratio the progress object
        // reports.
        progressBar.setPercent(taskTypeProgress.getProgressRatio());

        // No tasks: placeholder text in gray
        if(taskTypeProgress.getTotalCount() == 0){
            fractionText.setText(R.string.wp_todo_progress_subtitle_no_tasks);
            fractionText.setContentDescription(null);
            fractionText.setTextColor(Color.LTGRAY);
            titleText.setTextColor(Color.LTGRAY);
        }else { // Number in numerator, total in denominator
            fractionText.setText(formatFraction(taskTypeProgress));
            // Only the non-empty branch sets a content description; the no-tasks branch clears it so
            // the visible text is announced.
            fractionText.setContentDescription(getAccessibilityLabel(taskTypeProgress));
            // Both texts are reset to black because a recycled holder may still carry the gray
            // from an earlier zero-total bind.
            titleText.setTextColor(Color.BLACK);
            fractionText.setTextColor(Color.BLACK);
        }
    }

    public void setDueTodayCount(int count) {
        // Zero or a negative count hides the due-today row.
        if(count > 0) {
            // Formats the count with the default locale's digits and grouping before it is
            // inserted into the string.
            NumberFormat formatter = NumberFormat.getInstance();
            String dueTodayStr = dueTodayText.getContext().getString(R.string.wp_todo_progress_tasks_due_today, formatter.format(count));
            dueTodayText.setText(dueTodayStr);

            // Wrap-content params restore the size that the else branch shrinks to zero.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dueTodayLayout.setVisibility(View.VISIBLE);
            dueTodayLayout.setLayoutParams(params);
        }else{
            // A 0x0 size together with INVISIBLE keeps the row from taking space, which INVISIBLE
            // alone would not do.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
            dueTodayLayout.setLayoutParams(params);
            dueTodayLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets the image to the provided category icon value
     *
     * @param icon {@link com.brivitra.patientengagement.todo.models.TaskInstance#getTaskWatermark(Task.TaskCategory)}
     */
    public void setCategoryIcon(int icon) {
        watermarkImage.setImageResource(icon);
    }

    /**
     * Counts are inserted as plain String.valueOf text, so 3 of 8 fills the label's two arguments
     * with "3" and "8"; dueTodayText is used only to reach a Context.
     */
    private String getAccessibilityLabel(TaskTypeProgress progress){
        return dueTodayText.getContext().getString(R.string.wp_todo_progress_completion_accessibility_label,
                String.valueOf(progress.getCompleteCount()),
                String.valueOf(progress.getTotalCount()));
    }

    /**
     * A fixed table: GENERIC returns 7 and every other category returns 0, without reading any
     * task data.
     */
    public static int getDueTodayCount(Task.TaskCategory category){
        int dueTodayCount = 0;
        switch (category){
            case OVERALL: dueTodayCount = 0; break;
            case GENERIC: dueTodayCount = 7; break;
            case EDUCATION: dueTodayCount = 0; break;
            case MAR:dueTodayCount = 0; break;
            case QUESTIONNAIRE: dueTodayCount = 0; break;
            case FLOWSHEET: dueTodayCount = 0; break;
        }
        return dueTodayCount;
    }

    public void setTitle(TaskTypeProgress taskProgress) {
        String title = getCategoryTitle(taskProgress);
        titleText.setText(title);
    }

    private String getCategoryTitle(TaskTypeProgress progress){
        Context context = titleText.getContext();

        switch(progress.getContentType()){
            case OVERALL:
                return context.getResources().getString(R.string.wp_todo_progress_title_category_overall);
            case GENERIC:
                return context.getResources().getString(R.string.wp_todo_progress_title_category_general);
            case MAR:
                return context.getResources().getString(R.string.wp_todo_progress_title_category_medications);
            case FLOWSHEET:
                return context.getResources().getString(R.string.wp_todo_progress_title_category_flowsheets);
            case EDUCATION:
                return context.getResources().getString(R.string.wp_todo_progress_title_category_education);
            case QUESTIONNAIRE:
                return context.getResources().getString(R.string.wp_todo_progress_title_category_questionnaires);
        }
        // Any category the switch does not list falls back to the general title.
        return context.getResources().getString(R.string.wp_todo_progress_title_category_general);
    }


}
