/*
 * Callback for the end of onboarding; OnboardingView passes whether the user has multiple persons
 * as fromProxies.
 */
package com.brivitra.patientengagement.homepage.onboarding;

public interface OnboardingFinishListener {
    void onFinished(boolean fromProxies);
}
