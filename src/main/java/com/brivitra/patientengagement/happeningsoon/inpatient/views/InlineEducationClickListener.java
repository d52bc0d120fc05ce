/*
 * Click listener that opens education through the infoButton of the MedicationAdminViewHolder it
 * was built with.
 */
package com.brivitra.patientengagement.happeningsoon.inpatient.views;

import android.view.View;

class InlineEducationClickListener implements View.OnClickListener {

    final MedicationAdminViewHolder holder;

    InlineEducationClickListener(MedicationAdminViewHolder holder) {
        this.holder = holder;
    }
    @Override
    public void onClick(View view) {
        holder.infoButton.openEducation();
    }
}
