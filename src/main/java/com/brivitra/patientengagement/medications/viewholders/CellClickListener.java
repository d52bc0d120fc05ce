/*
 * Click listener that bindInlineEducation attaches to a medication's name area, so a tap opens
 * that cell's inline education.
 */
package com.brivitra.patientengagement.medications.viewholders;

import android.view.View;

/**
 * Opens the inline education of the cell
 */
class CellClickListener implements View.OnClickListener {
    final MedicationCell cell;

    CellClickListener(MedicationCell cell) {
        this.cell = cell;
    }

    @Override
    public void onClick(View view) {
        cell.inlineEducationView.openEducation();
    }
}
