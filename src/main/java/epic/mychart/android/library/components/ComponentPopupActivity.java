/*
 * Shows a component fragment in a popup-styled variant of ComponentActivity, which
 * ComponentActivity launches for information popovers on large screens. onCreate lets the parent
 * set up first, then finds its own action bar views, colors them from the current organization's
 * theme, and sets up the toolbar. Titles go to a custom title view. Navigation keeps drill-downs
 * and popovers inside this window on the back stack, while new workflows open a full
 * ComponentActivity.
 */
package epic.mychart.android.library.components;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.OrganizationContext;

import epic.mychart.android.library.R;

public class ComponentPopupActivity extends ComponentActivity {

    private View actionBarView;
    private ImageView actionBarIcon;
    private TextView titleView;

    /**
     * Generate an Intent to open an activity with the Fragment specified passed in.
     */
    public static Intent createIntent(Context context, Fragment fragment) {
        // These literal keys must match ComponentActivity's private constants, or
        // createFragmentFromIntent finishes the activity. The profile-image and transition extras
        // are not set, so shouldShowBanner and hasTransitionAnimations read false.
        Intent intent  = new Intent(context, ComponentPopupActivity.class);
        intent.putExtra("fragmentArguments", fragment.getArguments());
        intent.putExtra("fragmentClassName", fragment.getClass());
        return intent;
    }

    /**
     * The action bar gets the theme's accent color only when the context, organization and theme
     * all exist, and falls back to wp_actionBarTint otherwise. The title text is always white.
     */
    private void applyPopupTheme() {
        OrganizationContext context = ContextProvider.getInstance().getOrganizationContext();
        IPETheme theme = null;
        if (context != null) {
            IPEOrganization org = context.getOrganization();
            if (org != null) {
                theme = org.getTheme();
            }
        }
        if (theme != null) {
            actionBarView.setBackgroundColor(theme.getAccentColor());
        } else {
            actionBarView.setBackgroundColor(getResources().getColor(R.color.wp_actionBarTint));
        }
        titleView.setTextColor(getResources().getColor(R.color.wp_White));
    }

    @Override
    public void setTitleText(String title) {
        setTitle(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views are looked up after super.onCreate, and applyPopupTheme needs actionBarView
        // and titleView to be non-null.
        super.onCreate(savedInstanceState);
        actionBarView = findViewById(R.id.wp_component_popup_action_bar);
        actionBarIcon = (ImageView) findViewById(R.id.wp_actionbar_icon);
        titleView = (TextView)findViewById(R.id.wp_actionbar_title);

        applyPopupTheme();
        initToolbar();
    }

    @Override
    public void setTitle(CharSequence title) {
        // A title set before onCreate has found titleView is dropped.
        if(titleView != null){
            titleView.setText(title);
        }
    }

    /**
     * Return the resource ID of the layout to use for the activity.
     * @return the layout to use for the activity.
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.wp_com_component_popup_activity;
    }

    /**
     * Navigates to the fragment specified with a navigation animation specified by navigationType
     * @param fragment fragment to navigate to.
     * @param navigationType The type of navigation to occur.
     */
    @Override
    public void navigateTo(Fragment fragment, NavigationType navigationType) {

        FragmentTransaction transaction;

        // Only navigateTo is overridden here, so navigateToWithSharedElements calls still follow
        // the parent's behavior.
        switch (navigationType) {
            case NEW_WORKFLOW:
                startActivity(ComponentActivity.createIntent(this, fragment));
                break;
            // Flag 1 is POP_BACK_STACK_INCLUSIVE, so every back-stack entry is popped before the
            // replacement.
            case REPLACEMENT:
                //clear the fragment stack
                getSupportFragmentManager().popBackStack(null, 1);
                //Update the fragment transaction
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.wp_component_frame, fragment,"fragmentTag");
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commit();
                break;
            case DRILLDOWN:
            // A popover falls through to drill-down, so it opens inside this window instead of a
            // new popup, and Back returns to the previous fragment.
            case INFORMATION_POPOVER:
                //Update the fragment transaction
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.wp_component_frame, fragment,"fragmentTag");
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                //Add the fragment to the stack
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            // For ALERT, a fragment that is not a DialogFragment is ignored.
            case ALERT:
                if(fragment instanceof DialogFragment) {
                    DialogFragment dialog = (DialogFragment) fragment;
                    dialog.show(getSupportFragmentManager(), "fragmentTag");
                }
                break;
        }
    }
}
