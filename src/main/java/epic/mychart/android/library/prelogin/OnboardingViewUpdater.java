/*
 * Runnable that puts the login screen into the switch-organization onboarding state. It hides the
 * normal switch button and menu items, shows the onboarding layout and both block views, and moves
 * accessibility focus to the onboarding switch button.
 */
package epic.mychart.android.library.prelogin;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

class OnboardingViewUpdater implements Runnable {
    final SwitchOrganizationOnboardingView view;

    OnboardingViewUpdater(SwitchOrganizationOnboardingView view) {
        this.view = view;
    }

    @Override
    public void run ()
    {
        // Set buttons/views visibility
        view.switchButton.setVisibility(View.GONE);
        view.loginActivity.setMenuItemsVisible(false);
        // invalidateOptionsMenu makes the activity rebuild its menu, so the hidden-items flag
        // takes effect.
        view.loginActivity.invalidateOptionsMenu();
        view.onboardingLayout.setVisibility(View.VISIBLE);
        view.blockView.setVisibility(View.VISIBLE);
        view.actionBarBlockView.setVisibility(View.VISIBLE);
        view.onboardingSwitchButton.setVisibility(View.VISIBLE);
        // The block views stay visible but are excluded from accessibility, and the pager is made
        // inaccessible, so a screen reader lands on the onboarding button.
        view.blockView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        view.actionBarBlockView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        view.loginActivity.setPagerAccessible(false);
        view.onboardingSwitchButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }
}
