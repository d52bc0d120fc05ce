/*
 * Click listener that opens the inline education bound in the given ProcedureViewHolder when its
 * container is tapped.
 */
package com.brivitra.patientengagement.happeningsoon.inpatient.views;

import android.view.View;

class ProcedureInlineEducationClickListener implements View.OnClickListener {

    final ProcedureViewHolder holder;

    ProcedureInlineEducationClickListener(ProcedureViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        holder.inlineEducationView.openEducation();
    }

}
