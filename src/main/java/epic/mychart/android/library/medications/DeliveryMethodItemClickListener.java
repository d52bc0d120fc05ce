package epic.mychart.android.library.medications;

import android.view.View;
import android.widget.AdapterView;

class DeliveryMethodItemClickListener implements AdapterView.OnItemClickListener {
    final MedRefillActivity activity;

    DeliveryMethodItemClickListener(MedRefillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //Mark the clicked item in the dialog
        activity.pharmacyAdapter.setSelectedIndex(position);

        //Visually update to show selection in the dialog
        activity.pharmacyAdapter.notifyDataSetChanged();

        // Positions at or beyond the visible pharmacies, such as extra rows after the list, leave
        // the dialog open.
        if (position < activity.visiblePharmacies.size()) {
            // Apply the checked pharmacy if it differs from the current one, then clear the
            // checked value in the adapter.
            if (activity.selectedPharmacyIndex != activity.pharmacyAdapter.getSelectedIndex()) {
                // Picking the pharmacy already selected keeps the checked value; the dialog closes
                // either way.
                activity.setSelectedPharmacy(activity.pharmacyAdapter.getSelectedIndex(), activity.pharmacyAdapter.getFreeTextPharmacy());
                activity.pharmacyAdapter.clearFreeText();
            }

            activity.pharmacyDialog.dismiss();
            activity.refreshPharmacyAndDelivery();
        }
    }
}
