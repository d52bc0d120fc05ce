package com.brivitra.patientengagement.todo.progress;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base view holder that binds an object of type T to its views.
 */
public abstract class ProgressViewHolder<T> extends RecyclerView.ViewHolder {

    /**
     * Binds data to the view.
     */
    public abstract void bind(T data);

    /**
     * The view is passed through to RecyclerView's holder unchanged.
     */
    public ProgressViewHolder(View view){
        super(view);
    }
}
