package epic.mychart.android.library.components;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.patientengagement.core.component.IComponentFragment;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.ui.tutorials.IPETutorialHost;
import com.brivitra.patientengagement.core.ui.tutorials.PETutorialController;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.utilities.PreferenceStore;

import java.util.HashMap;

/**
 * Hosts a single component fragment, recreated from launch Intent extras, and routes its
 * navigation requests.
 */
public class ComponentActivity extends TitledMyChartActivity implements IComponentHost, IPETutorialHost {

    private static final String FRAGMENT_ARGS_KEY = "fragmentArguments";
    private static final String FRAGMENT_CLASS_KEY = "fragmentClassName";
    private static final String SHOW_PROFILE_IMAGE_KEY = "showProfileImage";
    private static final String HAS_TRANSITION_KEY = "hasTransitionAnimations";
    private static final String FRAGMENT_TAG = "fragmentTag";
    private static final String TUTORIAL_SEEN_KEY = "tutorialSeen_";
    //Whether or not the content is enabled
    private boolean contentEnabled = true;
    /**
     * Guards against starting a second shared-element activity before the first returns a result.
     */
    private boolean awaitingResult = false;

    /**
     * Generate an Intent to open an activity with the Fragment specified passed in.
     */
    public static Intent createIntent(Context context, Fragment fragment) {
        return createIntent(context, fragment, true, false);
    }

    /**
     * Generate an Intent to open an activity with the Fragment specified passed in.
     * @param context The context from which the function is called, used to instantiate the Intent.
     * @param fragment The Fragment that the ComponentActivity will contain.
     * @param showProfileImage Whether or not the profile image should be displayed.
     * @param addTransitionAnimations Whether transition animations are used when entering
     *                                and exiting
     * @return the Intent if the fragment was not null, or null if not.
     */
    public static Intent createIntent(Context context, Fragment fragment, boolean showProfileImage, boolean addTransitionAnimations) {
        if (fragment == null) {
            // Callers must handle a null Intent for a null fragment.
            return null;
        }
        Intent intent  = new Intent(context, ComponentActivity.class);
        intent.putExtra(FRAGMENT_ARGS_KEY, fragment.getArguments());
        // The class is stored so a fresh instance can be built by reflection in the new activity.
        intent.putExtra(FRAGMENT_CLASS_KEY, fragment.getClass());
        intent.putExtra(SHOW_PROFILE_IMAGE_KEY, showProfileImage);
        intent.putExtra(HAS_TRANSITION_KEY, addTransitionAnimations);
        return intent;
    }

    /**
     * Returns a new instance of the fragment specified by the activity launch Intent's relevant
     * extras.
     * @return a new instance of the fragment specified.
     */
    private Fragment createFragmentFromIntent() {

        if ((getIntent() == null) ||
                (!getIntent().hasExtra(FRAGMENT_ARGS_KEY)) ||
                (!getIntent().hasExtra(FRAGMENT_CLASS_KEY))) {
            // Without both extras there is nothing to show, so the activity closes itself.
            finish();
            return null;
        }

        Bundle args = getIntent().getBundleExtra(FRAGMENT_ARGS_KEY);
        Class<?> cls = (Class<?>)getIntent().getSerializableExtra(FRAGMENT_CLASS_KEY);
        Fragment fragment = null;
        try {
            // Needs a public no-argument constructor; on failure the stack trace is printed and
            // null is returned.
            fragment = (Fragment)cls.newInstance();
            fragment.setArguments(args);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return fragment;
    }

    /**
     * Returns the fragment currently in the activity.
     * @return the current fragment, or null if there isn't one.
     */
    private Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
    }

    /**
     * Returns whether the launch Intent asked for transition animations.
     */
    private boolean hasTransitionAnimations() {
        return getIntent() != null && getIntent().getBooleanExtra(HAS_TRANSITION_KEY, false);
    }

    @Override
    protected Object createHostState() {
        return null;
    }

    @Override
    protected boolean isDataDisplayed() {
        return false;
    }

    @Override
    protected void saveState(Bundle savedInstanceState) {}

    @Override
    protected boolean restoreRetainedData(Object hostState) {
        // Data checks are left to the base activity's defaults; this host always reports its
        // data as loaded and never as retained.
        return false;
    }

    @Override
    protected boolean isDataLoaded() {
        return true;
    }

    @Override
    protected void restoreData(Bundle userState) {

    }

    @Override
    protected void displayData() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void setProgressVisible(boolean visible) {
        // Content counts as enabled only while progress is hidden, which affects isInForeground.
        contentEnabled = !visible;
    }

    @Override
    public void setTitleText(String title) {
        setTitle(title);
    }

    @Override
    protected void initialize() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // After recreation the manager may already hold the fragment, so it is reused instead of
        // building a duplicate.
        Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if(fragment == null) {
            fragment = createFragmentFromIntent();
        }
        // Happens when extras were missing or instantiation failed; finish may already be pending.
        if (fragment == null) {return;}
        if (!fragment.isAdded()) {
            //Check if the fragment was already added.
            fragmentTransaction.add(R.id.wp_component_frame, fragment, FRAGMENT_TAG);
        }
        if (!fragmentTransaction.isEmpty()) {
            if (hasTransitionAnimations()) {
                fragmentTransaction.commitNow();
            } else {
                fragmentTransaction.commit();
            }
        }
    }

    @Override
    public boolean canGoBack() {
        return !getSupportFragmentManager().isStateSaved();
    }

    /**
     * Used to handle the result from children activities which are started
     * with startActivityForResult()
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode The integer result code returned by the child activity
     *                   through its setResult().
     * @param data An Intent, which can return result data to the caller
     *               (various data can be attached to Intent "extras").
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning result releases the guard, regardless of request or result code.
        awaitingResult = false;
    }

    /**
     * Called when the activity has detected the user's press of the back
     * key.  The default implementation simply finishes the current activity,
     * but you can override this to handle it with Fragment.
     */
    @Override
    public void onBackPressed() {
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof IComponentFragment && ((IComponentFragment)currentFragment).hasUnsavedChanges()) {
            // A fragment with unsaved changes blocks back navigation entirely; it must leave by
            // its own means.
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //Now the new configuration is being propagated down.
        //inform the fragment that the config has changed.
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof IComponentFragment) {
            ((IComponentFragment)currentFragment).refresh();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be requested before super.onCreate sets the content view, or the window rejects it.
        getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        getWindow().setSharedElementsUseOverlay(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PETutorialController.setHost(this);
    }

    @Override
    public HashMap<String, CharSequence> getReplacementValues() {
        return null;
    }

    @Override
    public void setTutorialShowing(boolean tutorialIsShowing) {}

    @Override
    public boolean hasSeenTutorial(String tutorialId) {
        return PreferenceStore.getSystemBoolean(TUTORIAL_SEEN_KEY + tutorialId);
    }

    @Override
    public void markTutorialSeen(String tutorialId) {
        PreferenceStore.setSystemBoolean(TUTORIAL_SEEN_KEY + tutorialId, true);
    }

    @Override
    public boolean canShowTutorial() {
        return true;
    }

    /**
     * Returns true if the profile image should be shown in the action bar.
     * @return whether the profile image should be shown.
     */
    @Override
    protected boolean shouldShowBanner() {
        // Missing extra means no banner, as popup Intents never carry it.
        if (getIntent() == null || !getIntent().hasExtra(SHOW_PROFILE_IMAGE_KEY)) {
            return false;
        }
        return getIntent().getBooleanExtra(SHOW_PROFILE_IMAGE_KEY, false);
    }

    @Override
    public boolean showWebServiceError(WebServiceFailedException exception) {
        return false;
    }

    @Override
    public void dismissOverlay() {
        // Refreshes only when the activity is active and content enabled, so a hidden host skips
        // the reload.
        if (isInForeground()) {
            refreshContent();
        }
    }

    /**
     * Return the resource ID of the layout to use for the activity.
     * @return the layout to use for the activity.
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.wp_com_component_activity;
    }

    @Override
    public void setTitleResource(int resId) {
        Fragment fragment = getCurrentFragment();
        // Acts only when the caller's id matches the current fragment's id; otherwise it is
        // ignored.
        if (fragment == null || fragment.getId() != resId) {
            return;
        }

        // Pops the fragment back stack if it has entries, else closes the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else if (hasTransitionAnimations()) {
            supportFinishAfterTransition();
        } else {
            finish();
        }
    }

    /**
     * Returns true when the activity is active and contents are enabled.
     * @return true when the activity is active and contents are enabled, false otherwise.
     */
    @Override
    public boolean isInForeground() {
        return super.isInForeground() && contentEnabled;
    }

    /**
     * Adds an extra to the fragment arguments of an intent for passing into the component activity
     * @param i Intent to put a new argument into.
     * @param key Key for new argument.
     * @param value Value for new argument.
     * @return The modified intent.
     */
    public static Intent addExtraToFragmentArguments(Intent i, String key, String value){
        if (i.hasExtra(FRAGMENT_ARGS_KEY)) {
            Bundle fragmentArguments = i.getBundleExtra(FRAGMENT_ARGS_KEY);
            if (fragmentArguments == null) {
                fragmentArguments = new Bundle();
            }
            // Changes the bundle from the extras and then stores it again, so the Intent keeps the
            // new value.
            fragmentArguments.putString(key, value);
            i.removeExtra(FRAGMENT_ARGS_KEY);
            i.putExtra(FRAGMENT_ARGS_KEY, fragmentArguments);
        }
        return i;
    }

    /**
     * Handles a web service error by simply going back to the previous view.
     * @param error Error object.
     */
    @Override
    public boolean handleWebServiceError(WebServiceFailedException error) {
        try {
            FragmentManager supportFragmentManager = getSupportFragmentManager();

            if (supportFragmentManager != null && supportFragmentManager.getBackStackEntryCount() > 0) {
                supportFragmentManager.popBackStack();
            } else if (hasTransitionAnimations()){
                supportFinishAfterTransition();
            } else {
                finish();
            }
        } catch(IllegalStateException ex) {
            if (hasTransitionAnimations()){
                supportFinishAfterTransition();
            } else {
                finish();
            }
        }
        // Always reports the error as handled.
        return true;
    }

    /**
     * Navigates to the fragment specified with a navigation animation specified by navigationType
     * @param fragment fragment to navigate to.
     * @param navigationType The type of navigation to occur.
     */
    @Override
    public void navigateTo(Fragment fragment, NavigationType navigationType) {
        navigateToWithSharedElements(fragment, navigationType, null);
    }

    /**
     * Navigates to the fragment specified with a navigation animation specified by navigationType
     * @param fragment fragment to navigate to.
     * @param navigationType The type of navigation to occur.
     * @param sharedElements pairs of views to transition with, or null.
     */
    @Override
    public void navigateToWithSharedElements(Fragment fragment, NavigationType navigationType, Pair<View, String>[] sharedElements) {
        FragmentTransaction transaction;

        switch (navigationType) {
            case NEW_WORKFLOW:
                // Without shared elements a plain launch is used with default banner and no
                // transition.
                if (sharedElements == null || sharedElements.length <= 0) {
                    startActivity(ComponentActivity.createIntent(this, fragment));
                } else {
                    if (!awaitingResult) {
                        awaitingResult = true;
                        // Only one shared-element launch may be pending; repeat requests are
                        // dropped until a result arrives.
                        startActivityForResult(ComponentActivity.createIntent(this, fragment, true, true), 1, ActivityOptions.makeSceneTransitionAnimation(this, sharedElements).toBundle());
                    }
                }
                break;
            case REPLACEMENT:
                //clear the fragment stack
                getSupportFragmentManager().popBackStack(null, 1);
                //Update the fragment transaction
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.wp_component_frame, fragment,FRAGMENT_TAG);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commit();
                break;
            case DRILLDOWN:
                //Update the fragment transaction
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.wp_component_frame, fragment,FRAGMENT_TAG);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                //Add the fragment to the stack
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            case INFORMATION_POPOVER:
                //Intentionally show a popover only on large tablets, otherwise use new workflow.
                int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
                // Large and extra-large screens get the popup activity; smaller ones open a full
                // activity.
                if (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                    startActivity(ComponentPopupActivity.createIntent(this, fragment));
                } else {
                    startActivity(ComponentActivity.createIntent(this, fragment));
                }
                break;
            case ALERT:
                // Non-dialog fragments are ignored for alerts.
                if(fragment instanceof DialogFragment) {
                    DialogFragment dialog = (DialogFragment) fragment;
                    dialog.show(getSupportFragmentManager(), FRAGMENT_TAG);
                }
                break;
        }
    }
}
