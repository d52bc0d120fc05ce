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
        activity.pharmacyAdapter.clearPrevious();

        //if user selected free-text-search
        //or user selected a different pharmacy
        if (activity.pharmacyAdapter.isFreeTextSelected() ||
                (activity.selectedPharmacyIndex != activity.pharmacyAdapter.getCheckedIndex())) {
            // Apply the checked pharmacy, then clear the checked value in the adapter.
            activity.setSelectedPharmacy(activity.pharmacyAdapter.getCheckedIndex(), activity.pharmacyAdapter.getCheckedPharmacy());
            activity.pharmacyAdapter.clearChecked();
        }
        activity.pharmacyDialog.dismiss();
    }
}
