/*
 * Holds the row inflated for the paging load indicator; it keeps the owning adapter but binds no
 * data to the row.
 */
package com.brivitra.patientengagement.testresults.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * viewholder for page load indicator
 */

class LoadingViewHolder extends RecyclerView.ViewHolder {
    final TestResultsAdapter adapter;
    LoadingViewHolder(TestResultsAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
