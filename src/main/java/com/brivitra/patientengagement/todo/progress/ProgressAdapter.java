/*
 * Feeds a RecyclerView six progress rows in a fixed order: one overall header row, then five
 * category cells. The list starts with empty per-category progress from loadDefaults and is
 * replaced by setTaskProgress when server data arrives. Both of these notify the whole data set.
 * getItemViewType maps each row's category to a CellType integer, onCreateViewHolder turns that
 * integer back into a header or cell holder, and onBindViewHolder fills it in. The header holder
 * is remembered only once it has been bound, so setLoading and setProgressRange reach it only
 * after the first bind.
 */
package com.brivitra.patientengagement.todo.progress;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.models.Task;
import com.brivitra.patientengagement.todo.models.TaskInstance;
import com.brivitra.patientengagement.todo.models.TaskTypeProgress;
import com.brivitra.patientengagement.todo.models.response.ProgressData;
import com.brivitra.patientengagement.todo.shared.SegmentedControl;

import java.util.ArrayList;
import java.util.List;

public class ProgressAdapter extends RecyclerView.Adapter<ProgressViewHolder> {

    /**
     * Holds six entries after construction, in OVERALL, GENERIC, EDUCATION, MAR, QUESTIONNAIRE,
     * FLOWSHEET order, so position 0 is always the header row.
     */
    private List<TaskTypeProgress> progressList = new ArrayList<>();
    /**
     * Assigned in onBindViewHolder, not in onCreateViewHolder, and stays null until the header row
     * is first bound.
     */
    private ProgressHeaderHolder headerHolder;
    /**
     * Wired into the header only if it also implements SegmentedControl.SelectionHandler and is
     * set before the header holder is created.
     */
    private ProgressCountProvider countProvider;


    public ProgressAdapter() {
        loadDefaults();
    }

    /**
     * When progress or its list is null, the current rows are kept but the adapter is still
     * notified, so the views rebind with the old data.
     */
    public void setTaskProgress(ProgressData progress) {
        if(progress != null && progress.getProgressList() != null) {
            progressList.clear();
            // Same order as loadDefaults, so a category keeps its position across updates.
            progressList.add(progress.getProgressFor(Task.TaskCategory.OVERALL));
            progressList.add(progress.getProgressFor(Task.TaskCategory.GENERIC));
            progressList.add(progress.getProgressFor(Task.TaskCategory.EDUCATION));
            progressList.add(progress.getProgressFor(Task.TaskCategory.MAR));
            progressList.add(progress.getProgressFor(Task.TaskCategory.QUESTIONNAIRE));
            progressList.add(progress.getProgressFor(Task.TaskCategory.FLOWSHEET));
        }
        notifyDataSetChanged();
    }

    public boolean hasHeader(){
        return headerHolder != null;
    }

    public void loadDefaults(){
        progressList.clear();

        progressList.add(new TaskTypeProgress(Task.TaskCategory.OVERALL));
        progressList.add(new TaskTypeProgress(Task.TaskCategory.GENERIC));
        progressList.add(new TaskTypeProgress(Task.TaskCategory.EDUCATION));
        progressList.add(new TaskTypeProgress(Task.TaskCategory.MAR));
        progressList.add(new TaskTypeProgress(Task.TaskCategory.QUESTIONNAIRE));
        progressList.add(new TaskTypeProgress(Task.TaskCategory.FLOWSHEET));
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // OVERALL becomes view type 1 (HEADER) and the five task categories become 2; any other
        // value falls to 0.
        switch(progressList.get(position).getContentType()) {
            case OVERALL:
                return CellType.HEADER.getValue();
            case GENERIC:
            case MAR:
            case FLOWSHEET:
            case EDUCATION:
            case QUESTIONNAIRE:
                return CellType.TO_DO_PROGRESS_CELL.getValue();
            default:
                return CellType.UNKNOWN.getValue();
        }
    }

    /**
     * Passes the flag through unchanged and does nothing before the header has been bound.
     */
    public void setLoading(boolean isLoading){
        if(headerHolder != null){
            headerHolder.setSegmentsEnabled(isLoading);
        }
    }

    @Override
    public ProgressViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ProgressViewHolder holder = null;
        // Values other than 1 and 2 come back as UNKNOWN, for which neither case below creates a
        // holder.
        CellType value = CellType.fromInt(viewType);

        switch (value){
            case HEADER:
                View headerView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.wp_todo_progress_header_view, viewGroup, false);

                // This local shadows the field; the field is assigned only when onBindViewHolder
                // later receives this holder.
                ProgressHeaderHolder headerHolder = new ProgressHeaderHolder(headerView, viewGroup.getContext(), viewGroup);

                // The count provider also acts as the segment selection handler when it implements
                // that interface; otherwise no handler is set.
                if(countProvider instanceof SegmentedControl.SelectionHandler) {
                    headerHolder.setHandler((SegmentedControl.SelectionHandler) countProvider);
                }

                holder  = headerHolder;
                break;
            case TO_DO_PROGRESS_CELL:
                View progressView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.wp_todo_progress_cell_view, viewGroup, false);

                ProgressCell progressCell = new ProgressCell(progressView);
                holder = progressCell;
                break;
        }

        return holder;
    }

    public void setCountProvider(ProgressCountProvider countProvider) {
        this.countProvider = countProvider;
    }

    public void setProgressRange(ToDoProgressFragment.ProgressRange range) {
        // Precondition: the header row has been bound, because headerHolder is only assigned
        // there.
        headerHolder.selectRange(range);
    }

    @Override
    public void onBindViewHolder(ProgressViewHolder progressViewHolder, int position) {
        TaskTypeProgress task = progressList.get(position);
        // Every holder is bound first; cells then get their title, watermark and due-today count
        // from the row's category.
        progressViewHolder.bind(task);

        if(progressViewHolder instanceof ProgressCell){
            ProgressCell cell = (ProgressCell) progressViewHolder;
            cell.setTitle(task);
            cell.setCategoryIcon(TaskInstance.getTaskWatermark(task.getContentType()));
            // The count comes from ProgressCell's static per-category table, not from the bound
            // progress data.
            cell.setDueTodayCount(ProgressCell.getDueTodayCount(task.getContentType()));
        }else if(progressViewHolder instanceof ProgressHeaderHolder) {
            headerHolder = (ProgressHeaderHolder)progressViewHolder;
        }
    }

    @Override
    public int getItemCount() {
        return progressList.size();
    }

    public interface ProgressCountProvider {
        int getProgressCount(Task.TaskCategory category);
    }

    /**
     * The integer values are the view types RecyclerView sees; fromInt reverses getValue.
     */
    public enum CellType{
        UNKNOWN (0),
        HEADER (1),
        TO_DO_PROGRESS_CELL (2);

        private final int value;

        private CellType(int value){
            this.value = value;
        }

        /**
         * Linear search over the three constants: for example, 2 returns TO_DO_PROGRESS_CELL and 5
         * returns UNKNOWN.
         */
        public static CellType fromInt(int intValue){
            for(CellType type : CellType.values()){
                if(type.getValue() == intValue){
                    return type;
                }
            }
            return UNKNOWN;
        }

        public int getValue(){
            return this.value;
        }
    }

}
