package epic.mychart.android.library.medications;

import android.view.View;

import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.BrandedViewUtil;

/**
 * Click handler for the pharmacy phone entry: it opens the dialer with the pharmacy's phone number.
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
        AuthState.dialPhone(activity, pharmacy.getPhone());
    }
}
