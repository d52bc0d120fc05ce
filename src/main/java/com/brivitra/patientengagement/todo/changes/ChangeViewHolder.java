package com.brivitra.patientengagement.todo.changes;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base class for the ViewHolders of the changes list.
 * @param <T> The Type of object represented by this view.
 */
public abstract class ChangeViewHolder<T> extends RecyclerView.ViewHolder{
    public ChangeViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(T value);
    /**
     * No-op by default. Only holders with a clickable area override it.
     */
    public void setClickListener(View.OnClickListener clickListener){

    }
}
