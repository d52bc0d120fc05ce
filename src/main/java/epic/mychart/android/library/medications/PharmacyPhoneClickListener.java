package epic.mychart.android.library.medications;

import android.view.View;

import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.BrandedViewUtil;

/**
 * Click handler for the pharmacy phone entry; like the address listener, it passes the pharmacy
 * address to openLinkFromView, not a phone number.
 */
class PharmacyPhoneClickListener implements View.OnClickListener {
    final MedicationBodyActivity activity;
    final Pharmacy pharmacy;

    PharmacyPhoneClickListener(MedicationBodyActivity activity, Pharmacy pharmacy) {
        this.activity = activity;
        this.pharmacy = pharmacy;
    }

    @Override
    public void onClick(View v) {
        BrandedViewUtil.playPulseAnimation(v);
        AuthState.openLinkFromView(activity, pharmacy.getAddress(), "for pharmacy", v);
    }
}
