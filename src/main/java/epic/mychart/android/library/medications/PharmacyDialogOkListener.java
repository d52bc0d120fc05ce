package epic.mychart.android.library.medications;

import android.content.DialogInterface;

/**
 * Acts as an OnClickListener for the pharmacy dialog's confirming button.
 */
class PharmacyDialogOkListener implements DialogInterface.OnClickListener {
    final MedRefillActivity activity;

    PharmacyDialogOkListener(MedRefillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Previous state is cleared first, whether or not the selection changes.
        activity.pharmacyAdapter.commitFreeText();

        //if user selected free-text-search
        //or user selected a different pharmacy
        if (activity.pharmacyAdapter.hasFreeText() ||
                (activity.selectedPharmacyIndex != activity.pharmacyAdapter.getSelectedIndex())) {
            // Apply the checked pharmacy, then clear the checked value in the adapter.
            activity.setSelectedPharmacy(activity.pharmacyAdapter.getSelectedIndex(), activity.pharmacyAdapter.getFreeTextPharmacy());
            activity.pharmacyAdapter.clearFreeText();
        }
        activity.pharmacyDialog.dismiss();
    }
}
