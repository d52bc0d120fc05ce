/*
 * Page navigation used by onboarding fragments. OnboardingView implements it, reversing the
 * direction in right-to-left locales and writing the completion marker on completeOnboarding.
 */
package com.brivitra.patientengagement.homepage.onboarding;

public interface OnboardingPagerController {
    void next();
    void goBack();
    void completeOnboarding();
}
