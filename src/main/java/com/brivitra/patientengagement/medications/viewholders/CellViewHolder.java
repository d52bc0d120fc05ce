package com.brivitra.patientengagement.medications.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView.ViewHolder for a cell whose content is of type T
 * @param <T> is the type of content that will populate the cell
 */
public abstract class CellViewHolder<T> extends RecyclerView.ViewHolder {

    /**
     * @param view is the view of the cell
     */
     CellViewHolder(View view) {
        // Package-private, so only cells in this package can extend it.
        super(view);
    }
}
