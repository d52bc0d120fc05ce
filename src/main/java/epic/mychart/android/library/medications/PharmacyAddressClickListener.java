package epic.mychart.android.library.medications;

import android.view.View;

import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.BrandedViewUtil;

/**
 * Handles a tap on the pharmacy address: it pulses the view, then opens the address through
 * AuthState with the label "for pharmacy".
 */
class PharmacyAddressClickListener implements View.OnClickListener {
    final MedicationBodyActivity activity;
    final Pharmacy pharmacy;

    PharmacyAddressClickListener(MedicationBodyActivity activity, Pharmacy pharmacy) {
        this.activity = activity;
        this.pharmacy = pharmacy;
    }

    @Override
    public void onClick(View v) {
        BrandedViewUtil.playPulseAnimation(v);
        // The address is read from the pharmacy at tap time rather than when the listener is
        // built.
        AuthState.openLinkFromView(activity, pharmacy.getAddress(),"for pharmacy",v);
    }
}
