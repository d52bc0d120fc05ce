/*
 * Button listener for the hidden-medications dialog that closes the dialog when pressed, whatever
 * button index it receives.
 */
package com.brivitra.patientengagement.happeningsoon.inpatient.views;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {

    final HiddenMedicationsViewHolder.HiddenMedicationsClickListener holder;

    DialogDismissListener(HiddenMedicationsViewHolder.HiddenMedicationsClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
