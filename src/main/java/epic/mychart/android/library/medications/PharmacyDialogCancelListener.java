/*
 * Handles the pharmacy dialog's cancel button without calling setSelectedPharmacy, so the
 * activity's chosen pharmacy stays as it was.
 */
package epic.mychart.android.library.medications;

import android.content.DialogInterface;

/**
 * Clears the adapter's checked value and dismisses the pharmacy dialog.
 */
class PharmacyDialogCancelListener implements DialogInterface.OnClickListener {
    final MedRefillActivity activity;

    PharmacyDialogCancelListener(MedRefillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // This runs before dismiss, so the adapter is already cleared when any dismiss listener on
        // the dialog fires.
        activity.pharmacyAdapter.clearFreeText();
        activity.pharmacyDialog.dismiss();
    }
}
