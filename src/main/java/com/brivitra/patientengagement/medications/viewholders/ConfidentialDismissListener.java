/*
 * Positive-button handler for the dialog built by ConfidentialInfoClickListener; a press closes
 * the dialog and ignores which button index arrived.
 */
package com.brivitra.patientengagement.medications.viewholders;

import android.content.DialogInterface;

/**
 * Dismisses the parent alert dialog
 */
class ConfidentialDismissListener implements DialogInterface.OnClickListener {
    final MedicationCell.ConfidentialInfoClickListener confidentialInfoListener;

    ConfidentialDismissListener(MedicationCell.ConfidentialInfoClickListener infoClickListener) {
        confidentialInfoListener = infoClickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
