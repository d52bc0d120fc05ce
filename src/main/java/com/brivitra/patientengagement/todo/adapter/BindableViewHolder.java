/*
 * RecyclerView holder base whose bind gets both the row item and the shared TaskSummary, so a row
 * can draw on schedule-wide data.
 */
package com.brivitra.patientengagement.todo.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.todo.models.TaskSummary;

public abstract class BindableViewHolder<T> extends RecyclerView.ViewHolder {
    public BindableViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(T item, TaskSummary summary);
}
