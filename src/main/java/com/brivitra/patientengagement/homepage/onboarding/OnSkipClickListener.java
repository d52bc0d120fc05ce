/*
 * Forwards a click on the header's skip button to OnboardingHeaderView.onSkipClicked, which
 * ignores it until setup has supplied a skip listener.
 */
package com.brivitra.patientengagement.homepage.onboarding;

import android.view.View;

class OnSkipClickListener implements View.OnClickListener {
    final OnboardingHeaderView header;

    OnSkipClickListener(OnboardingHeaderView header) {
        this.header = header;
    }

    @Override
    public void onClick(View v) {
        header.onSkipClicked();
    }
}
