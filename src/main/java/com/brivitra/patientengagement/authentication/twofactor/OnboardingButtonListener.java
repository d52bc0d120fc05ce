/*
 * Click handler on DeliverySelectionFragment's onboarding button; each tap drills down to
 * OnboardingFragment, or does nothing when no component host is attached.
 */
package com.brivitra.patientengagement.authentication.twofactor;

import android.view.View;

class OnboardingButtonListener implements View.OnClickListener {
    final DeliverySelectionFragment fragment;

    OnboardingButtonListener(DeliverySelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.navigateToOnboarding();
    }
}
