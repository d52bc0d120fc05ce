/*
 * Receives Back and Next requests from OnboardingNavigationControlView; it is only called once
 * setup has supplied it.
 */
package com.brivitra.patientengagement.homepage.onboarding;

public interface OnboardingNavigationListener {
    void goPrevious();
    void goNext();
}
