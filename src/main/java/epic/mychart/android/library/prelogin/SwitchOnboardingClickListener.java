/*
 * Click handler that calls hideOnboarding on the switch-organization onboarding view it was
 * created with.
 */
package epic.mychart.android.library.prelogin;

import android.view.View;

class SwitchOnboardingClickListener implements View.OnClickListener {
    final SwitchOrganizationOnboardingView view;

    SwitchOnboardingClickListener(SwitchOrganizationOnboardingView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.hideOnboarding();
    }
}
