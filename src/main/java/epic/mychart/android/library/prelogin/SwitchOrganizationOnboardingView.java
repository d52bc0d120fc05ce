/*
 * Drives an onboarding overlay on LoginActivity that points users to the switch-organizations
 * button. show builds the helper, which looks up the overlay, two block views and an onboarding
 * switch button already present in the activity layout and the action bar, then schedules
 * OnboardingViewUpdater after one second. hideOnboarding restores the normal controls and records
 * in preferences that onboarding was shown, which didShowOnboarding reads back.
 */
package epic.mychart.android.library.prelogin;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.PreferenceStore;

public class SwitchOrganizationOnboardingView extends RelativeLayout {

    LoginActivity loginActivity;
    Button switchButton;
    RelativeLayout onboardingLayout;
    Button onboardingSwitchButton;
    View blockView;
    View actionBarBlockView;
    private TextView onboardingText;
    private Button onboardingButton;
    private ActionBar actionBar;

    public SwitchOrganizationOnboardingView(Context context, LoginActivity loginActivity,  Button switchButton, ActionBar actionBar) {
        super(context);
        this.switchButton = switchButton;
        this.loginActivity = loginActivity;
        this.actionBar = actionBar;
        initViews();
    }

    private void initViews() {

        onboardingLayout = (RelativeLayout) this.loginActivity.findViewById(R.id.Switch_Organizations_Onboarding);
        blockView  = loginActivity.findViewById(R.id.Switch_Organizations_Onboarding_BlockView);
        // The action bar must have a custom view that holds both the block view and the onboarding
        // switch button, or these lookups throw a NullPointerException.
        actionBarBlockView = actionBar.getCustomView().findViewById(R.id.wp_actionbar_blockview);
        onboardingSwitchButton = (Button)actionBar.getCustomView().findViewById(R.id.wp_switchorganization_button_for_onboarding);
        onboardingSwitchButton.setText(R.string.wp_switch_organizations_button);
        onboardingSwitchButton.setTextColor(getContext().getResources().getColor(R.color.wp_Black));

        onboardingText = (TextView) onboardingLayout.findViewById(R.id.wp_onboarding_text);
        onboardingText.setText(R.string.wp_switch_organizations_onboarding_text);

        onboardingButton = (Button) onboardingLayout.findViewById(R.id.wp_onboarding_button);
        onboardingButton.setText(getContext().getResources().getString(R.string.wp_switch_organizations_onboarding_button_label));

        // The onboarding button's listener receives this helper so it can reach these views.
        onboardingButton.setOnClickListener(new SwitchOnboardingClickListener(this));
    }

    final void hideOnboarding() {
        // Hides the overlay and makes both block views non-clickable and gone so touches reach the
        // screen again. It swaps the onboarding switch button for the real one and re-enables the
        // pager, organization switching and menu items; invalidateOptionsMenu makes the menu
        // redraw with them.
        onboardingLayout.setVisibility(GONE);
        blockView.setClickable(false);
        blockView.setVisibility(GONE);
        actionBarBlockView.setClickable(false);
        actionBarBlockView.setVisibility(GONE);
        onboardingSwitchButton.setVisibility(GONE);
        switchButton.setVisibility(VISIBLE);
        loginActivity.setPagerAccessible(true);
        loginActivity.setOrgSwitchingEnabled(true);
        loginActivity.setMenuItemsVisible(true);
        loginActivity.invalidateOptionsMenu();

        // Persisted last, so didShowOnboarding returns true from then on.
        setDidShowSwitchOrganizationsOnboarding(true);
    }

    public void displayAfterDelay() {
        // The 1000 ms wait uses a Handler on the calling thread's looper, and
        // OnboardingViewUpdater then runs with this helper.
        new Handler().postDelayed(new OnboardingViewUpdater(this), 1000);
    }



    public static boolean didShowOnboarding()
    {
        // Returns false until setDidShowSwitchOrganizationsOnboarding stores a value under the key
        // from AuthState.
        return PreferenceStore.getSystemBooleanOrDefault(AuthState.getSwitchOrganizationsOnboardingKey(), false);
    }

    public static void setDidShowSwitchOrganizationsOnboarding(Boolean didShowOnboarding)
    {
        PreferenceStore.setSystemBoolean(AuthState.getSwitchOrganizationsOnboardingKey(), didShowOnboarding);
    }


    public static void show(Context context, LoginActivity loginActivity, Button switchButton, ActionBar actionBar){
        // The constructor finds all views at once, so the activity's layout must already be set;
        // only the display is delayed.
        SwitchOrganizationOnboardingView switchOrganizationOnboardingView= new SwitchOrganizationOnboardingView(context, loginActivity, switchButton, actionBar);
        switchOrganizationOnboardingView.displayAfterDelay();
    }

}
