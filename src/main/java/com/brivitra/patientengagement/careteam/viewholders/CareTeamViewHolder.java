/*
 * Shared base for care team list rows, so callers can bind any subclass with an untyped item and
 * the current patient context.
 */
package com.brivitra.patientengagement.careteam.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.PatientContext;

public abstract class CareTeamViewHolder extends RecyclerView.ViewHolder {
    CareTeamViewHolder(View itemView) { super(itemView); }
    public abstract void bind(Object item, PatientContext patientContext);
}
