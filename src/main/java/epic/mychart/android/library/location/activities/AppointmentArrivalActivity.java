package epic.mychart.android.library.location.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.patientengagement.core.component.ComponentHostDefaults;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.PostLoginMyChartActivity;

/**
 * An abstract base class to be used for the various types of check in handling
 * that this section needs.
 */
public abstract class AppointmentArrivalActivity extends PostLoginMyChartActivity implements IComponentHost {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an intent the activity returns before any layout or fragment is set up, so
        // nothing is shown.
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        // The intent is applied before the theme and first fragment are built, since both read the
        // fields it fills in.
        applyIntent(intent);
        setContentView(R.layout.wp_apt_arrival_setup_activity);

        if (getUserContext() != null && getUserContext().getOrganization() != null) {
            IPETheme theme = getUserContext().getOrganization().getTheme();
            if (theme != null) {
                applyBrandedTheme(theme);
            }
        }

        // On recreation the fragment manager restores the existing fragments, so adding the first
        // fragment again would stack a duplicate.
        if (savedInstanceState != null) {
            return;
        }

        Fragment fragment = applyTheme();
        showFragment(fragment, false);
    }

    /**
     * Apply the branded color scheme to the status bar and the action bar.
     */
    private void applyBrandedTheme(IPETheme theme) {
        // The status bar and action bar use the brand background blended 20% toward black, so the
        // bar is a darker shade of the brand color.
        int blackColor = getResources().getColor(R.color.wp_Black);
        int sbColor = ColorUtils.blendARGB(theme.getBrandedColor(AppointmentArrivalActivity.this, IPETheme.BrandedColor.BRAND_BACKGROUND), blackColor, 0.2f);
        getWindow().setStatusBarColor(sbColor);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(sbColor));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public void setTitleResource(int res) {
        // not using
    }

    @Override
    protected void saveState(Bundle outState) {
        // not using
    }

    @Override
    protected boolean hasCustomActionBar() {
        return true;
    }

    @Override
    protected void setupActionBar() {
        // not using
    }

    @Override
    public boolean canGoBack() {
        // Back navigation is allowed only while the component host reports itself visible.
        return ComponentHostDefaults.canGoBack(this);
    }

    @Override
    public void dismissOverlay() {
        ComponentHostDefaults.dismissOverlay(this);
    }

    @Override
    public void setTitleText(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(false);
        setTitle(title);
    }

    @Override
    public void navigateTo(Fragment fragment, NavigationType navigationType) {
        // Drilldown pushes onto the back stack, replacement clears the stack and shows the
        // fragment without a back entry, and alert shows a dialog; an alert that is not a
        // DialogFragment is ignored.
        switch (navigationType) {
            case DRILLDOWN:
                showFragment(fragment, true);
                break;
            case REPLACEMENT:
                // clear the whole back stack before showing the replacement
                getSupportFragmentManager().popBackStack(null, 1);
                // show the fragment without adding it to the back stack
                showFragment(fragment, false);
                break;
            case ALERT:
                if (fragment instanceof DialogFragment) {
                    ((DialogFragment) fragment).show(getSupportFragmentManager(), "");
                }
                break;
        }
    }

    @Override
    public void navigateToWithSharedElements(Fragment fragment, NavigationType navigationType, Pair<View, String>[] sharedElements) {
        // Shared elements are ignored and the navigation falls back to the plain transition.
        navigateTo(fragment, navigationType);
    }

    @Override
    public boolean showWebServiceError(WebServiceFailedException error) {
        //Not used
        return false;
    }

    @Override
    public boolean handleWebServiceError(WebServiceFailedException error) {
        // Not used
        return false;
    }

    @Override
    public boolean isInForeground() {
        // not using
        return false;
    }

    /**
     * A null fragment is ignored. A fragment that is already added is not replaced again, and only
     * drilldowns get a back stack entry so back returns to the previous screen.
     */
    private void showFragment(Fragment fragment, boolean isDrilldown) {
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (!fragment.isAdded()) {
            transaction.replace(R.id.wp_fragment_frame, fragment);
            // fragment open transition
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            if (isDrilldown) {
                transaction.addToBackStack(null);
            }
        }

        // The transaction is committed only when it has something in it.
        if (!transaction.isEmpty()) {
            transaction.commit();
        }
    }

    @Override
    protected boolean isDataDisplayed() {
        return false;
    }

    /**
     * Called when back is pressed while the fragment back stack is empty.
     */
    public abstract void handleBackExit();

    /**
     * Apply whatever is on the intent for this activity to be working properly
     * throughout it's lifecycle.
     */
    public abstract void applyIntent(Intent intent);

    /**
     * Creates the first fragment shown by this activity.
     * @return the fragment to be displayed
     */
    public abstract Fragment applyTheme();

    /**
     * Return the user context of the app
     */
    public abstract UserContext getUserContext();

    @Override
    protected boolean isDataLoaded() {
        return false;
    }

    @Override
    protected boolean restoreRetainedData(Object hostState) {
        return false;
    }

    @Override
    protected void displayData() {
        // not used
    }

    @Override
    protected void loadData() {
        // not using
    }

    @Override
    public void setProgressVisible(boolean visible) {
        // not using
    }

    @Override
    protected void initialize() {
        // not using
    }

    @Override
    protected void restoreData(Bundle savedInstanceState) {
        // not using
    }

    @Override
    protected Object createHostState() {
        return null;
    }

    @Override
    public void onBackPressed() {
        // Back with an empty fragment back stack leaves the activity, so subclasses get a chance
        // to finish their work before the default back handling runs.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            // make sure the back press is handled properly
            handleBackExit();
        }
        super.onBackPressed();
    }
}
