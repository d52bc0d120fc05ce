/*
 * Called when the header's skip button is tapped; OnboardingView handles it by completing
 * onboarding.
 */
package com.brivitra.patientengagement.homepage.onboarding;

public interface OnboardingSkipListener {
    void onSkip();
}
