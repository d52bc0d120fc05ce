/*
 * Binds a list of PatientCreatedTask to RecyclerView rows and relays row edit and delete clicks,
 * by position, to a TaskActions receiver. The list stays null until setTasks is called, which lets
 * hasTasks tell "not yet loaded" from "loaded but empty".
 */
package com.brivitra.patientengagement.todo.compose;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.models.PatientCreatedTask;

import java.util.List;

public class TaskAdapter extends RecyclerView.Adapter<TaskViewHolder> implements TaskViewHolder.RowActions {

    private final TaskActions actions;
    private List<PatientCreatedTask> tasks;

    interface TaskActions {

        void onEdit(int position);

        void onDelete(int position);
    }

    TaskAdapter(TaskActions actions) {
        this.actions = actions;
    }

    @Override
    public void onBindViewHolder(TaskViewHolder holder, int position) {
        // Out-of-range positions leave the row as it was instead of throwing.
        if (tasks != null && position >= 0 && position < tasks.size()) {
            holder.bind(tasks.get(position));
        }
    }

    @Override
    public void onDeleteClick(int position) {
        if (this.actions != null) {
            this.actions.onDelete(position);
        }
    }

    @Override
    public void onEditClick(int position) {
        if (this.actions != null) {
            this.actions.onEdit(position);
        }
    }

    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.wp_pct_cell, parent, false);
        // The adapter itself receives row clicks and forwards them to actions.
        return new TaskViewHolder(view, this);
    }

    @Override
    public int getItemCount() {
        return tasks != null ? tasks.size() : 0;
    }

    public boolean hasTasks() {
        return tasks != null;
    }

    /**
     * Changes the list passed to setTasks and animates only that row; position must be within the
     * list.
     */
    public void removeTask(int position) {
        tasks.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Returns null for out-of-range positions, such as -1 for a row that is no longer in the
     * adapter.
     */
    public PatientCreatedTask getTask(int position) {
        if (position >= 0 && position < tasks.size()) {
            return tasks.get(position);
        } else {
            return null;
        }
    }

    /**
     * Keeps the given list itself, not a copy, and redraws every row.
     */
    public void setTasks(List<PatientCreatedTask> tasks) {
        this.tasks = tasks;
        notifyDataSetChanged();
    }
}
