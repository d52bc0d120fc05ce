/*
 * Hosts the medications screen in one container and, at restore time, chooses between a web view
 * of the medication list and the native MedicationsFragment. Either fragment is kept under the
 * same tag. Static factories build launch intents whose prescription id and mode extras onRestore
 * turns into web parameters. A local broadcast receiver, registered in onRestore and removed in
 * onDestroy, reloads the web fragment when community connections change or a refill completes.
 * Most host and state callbacks are empty or return fixed values.
 */
package epic.mychart.android.library.medications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivitra.patientengagement.core.component.ComponentHostDefaults;
import com.brivitra.patientengagement.core.component.IComponentFragment;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebArgs;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.mychartweb.Parameter;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.models.BaseAlert;
import epic.mychart.android.library.alerts.models.RxRefillsDueAlert;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.Session;

import java.util.ArrayList;

public class MedicationsActivity extends TitledMyChartActivity implements IComponentHost {
    /**
     * The tag for the fragment that contains the Medications body.
     */
    private static final String MED_FRAGMENT_TAG = "MED_ACTIVITY_FRAGMENT_TAG";
    /**
     * Intent extra holding the mode: "medrefill" adds the rx=1 web parameter, and
     * createAlertIntent sets "medslist".
     */
    public static final String MED_REFILL_MODE = "MED_REFILL_MODE";
    /**
     * Intent extra holding the prescription key from a refill-due alert, passed to the web list as
     * selectedPrescriptionIDs.
     */
    public static final String MED_REFILL_RXID = "MED_REFILL_RXID";
    /**
     * Kept as a field so the same instance registered in onRestore can be unregistered in
     * onDestroy.
     */
    private final BroadcastReceiver communityReceiver = new MedicationsReceiver(this);

    //region Fragment management

    /**
     * Refreshes Medications web fragment
     */
    final void refreshMedicationsWebFragment() {
        // Only the web variant can reload, so when the native fragment is shown the broadcast has
        // no effect.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(MED_FRAGMENT_TAG);
        if (fragment instanceof MyChartWebViewFragment) {
            ((MyChartWebViewFragment)fragment).reload();
        }
    }
    @Override
    public void setTitleResource(int fragmentId) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(MED_FRAGMENT_TAG);
        // Acts only when the tagged fragment sits in the container with the given id. It then
        // steps back one back-stack entry, or, with none left, clears the session's medication
        // list and closes the activity.
        if (fragment != null && fragment.getId() == fragmentId) {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
            } else {
                Session.clearMedicationList();
                finish();
            }
        }
    }

    //endregion

    //region Restoring state

    @Override
    protected void displayData() {

    }

    @Override
    protected boolean restoreRetainedData(Object o) {
        return false;
    }

    @Override
    public void loadData() {

    }

    @Override
    protected void saveState(Bundle outState) {

    }

    @Override
    protected void restoreData(Bundle data) {

    }

    @Override
    public void onRestore(Bundle savedInstanceState) {
        super.onRestore(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(MED_FRAGMENT_TAG);
        // The web list needs both the feature and the web app; otherwise the native list is shown.
        if (Session.hasMedicationsFeature() && Session.isWebAppAvailable()) {
            // Both values are null when the intent lacks the extras, and a null id is still passed
            // as selectedPrescriptionIDs.
            String refillMode = getIntent().getStringExtra(MED_REFILL_MODE);
            String refillRxId = getIntent().getStringExtra(MED_REFILL_RXID);
            ArrayList<Parameter> parameters = new ArrayList<Parameter>();
            parameters.add(new Parameter("selectedPrescriptionIDs", refillRxId));
            // The comparison is case-insensitive, so "MedRefill" also adds rx=1, while the default
            // "medslist" mode adds nothing.
            if ("medrefill".equalsIgnoreCase(refillMode)) {
                parameters.add(new Parameter("rx", "1"));
            }

            // An existing web fragment, such as one the fragment manager restored, is kept rather
            // than added a second time.
            if (!(fragment instanceof MyChartWebViewFragment)) {
                FragmentTransaction ft = fm.beginTransaction();
                UserContext userContext = ContextProvider.getInstance().getUserContext(Session.getWebServer(), Session.getUser());
                PatientContext patientContext = ContextProvider.getInstance().getPatientContext(Session.getWebServer(), Session.getUser(), Session.getPatientAccess(Session.getLocalUserIndex()));
                // Without a user context no web fragment is added.
                if (userContext != null) {
                    fragment = MyChartWebViewFragment.newWebViewFragment(new MyChartWebArgs(userContext, patientContext, "medslist", parameters), new MedicationsUrlHandler(), null, MyChartWebViewFragment.ButtonStyle.NONE);
                    ft.add(R.id.wp_med_activity_constraint_layout, fragment, MED_FRAGMENT_TAG);
                    ft.commit();
                }
            }
        } else {
            // Same reuse check for the native list.
            if (!(fragment instanceof MedicationsFragment)) {
                FragmentTransaction ft = fm.beginTransaction();
                fragment = MedicationsFragment.newInstance();
                ft.add(R.id.wp_med_activity_constraint_layout, fragment, MED_FRAGMENT_TAG);
                ft.commit();
            }
        }

        // MedicationsReceiver answers both actions with refreshMedicationsWebFragment.
        IntentFilter filter = new IntentFilter();
        filter.addAction("epic.mychart.android.library.utilities.COMMUNITY_CONNECTION_UPDATE");
        filter.addAction("epic.mychart.android.library.utilities.COMMUNITY_MEDREFILL_COMPLETE");
        LocalBroadcastManager.getInstance(this).registerReceiver(communityReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onRestore. The receiver holds this activity, so the
        // activity would otherwise stay reachable from LocalBroadcastManager.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(communityReceiver);
        super.onDestroy();
    }

    //endregion

    //region Preparing the onscreen widgets

    @Override
    protected void initialize() {
        setTitle(SpringboardFeature.MEDICATIONS_LIST.getName(this));
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(MED_FRAGMENT_TAG);
        // A component fragment with unsaved changes swallows the back press entirely.
        if (fragment instanceof IComponentFragment && ((IComponentFragment) fragment).hasUnsavedChanges()) {
            //Do nothing!
        } else {
            // With no back-stack entries, default back handling runs and then the session
            // medication list is cleared, as in setTitleResource.
            if (getFragmentManager().getBackStackEntryCount() == 0) {
                super.onBackPressed();
                Session.clearMedicationList();
            } else {
                getFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void navigateTo(Fragment f, NavigationType type) {

    }

    @Override
    public void navigateToWithSharedElements(Fragment f, NavigationType type, Pair<View, String>[] sharedElements) {

    }

    @Override
    protected boolean isDataDisplayed() {
        return false;
    }

    @Override
    protected boolean isDataLoaded() {
        // Reports loaded unconditionally, since the activity keeps no data of its own to fetch.
        return true;
    }

    @Override
    public void setTitleText(String s) {

    }

    @Override
    public void setProgressVisible(boolean b) {

    }

    //endregion

    //region Helpers

    @Override
    protected int getLayoutResId() {
        return R.layout.wp_med_activity;
    }

    //endregion

    //region Generating intents

    public static Intent createAlertIntent(Context context, BaseAlert alert) {
        // The result is null when the alert's patient lacks the MEDSREVIEW feature, so callers
        // must check it.
        Intent intent = createIntentIfEnabled(context, alert.getPatientId());
        if (intent != null) {
            // The prescription key is attached only for refill-due alerts and only when the web
            // app is enabled, while the mode is set to medslist on every non-null intent.
            if (Session.isMedicationsWebAppEnabled()) {
                if (alert instanceof RxRefillsDueAlert) {
                    intent.putExtra(MED_REFILL_RXID, ((RxRefillsDueAlert) alert).getKey());
                }
            }
            intent.putExtra(MED_REFILL_MODE, "medslist");
        }
        return intent;
    }

    public static Intent createAlertIntentWithMode(Context context, BaseAlert alert, String mode) {
        // Example: mode "medrefill" replaces the "medslist" set by createAlertIntent, so onRestore
        // adds rx=1 alongside the alert's prescription id.
        Intent medIntent = MedicationsActivity.createAlertIntent(context, alert);
        if (medIntent != null) {
            medIntent.putExtra(MED_REFILL_MODE, mode);
        }
        return medIntent;
    }

    /**
     * Creates the intent if it's enabled for the current patient
     *
     * @return An Intent which can be used to launch the MedicationsActivity, or null if the medication feature is disabled.
     */
    public static Intent createIntentIfEnabled(Context context, int patientPosition) {
        // The position selects the patient whose features are checked, and alerts supply it
        // through getPatientId.
        if (!Session.patientAtHasFeature("MEDSREVIEW", patientPosition)) {
            return null;
        }
        return new Intent(context, MedicationsActivity.class);
    }

    //endregion

    @Override
    protected Object createHostState() {
        return null;
    }

    @Override
    public boolean handleWebServiceError(WebServiceFailedException e) {
        return false;
    }

    @Override
    public boolean showWebServiceError(WebServiceFailedException e) {
        return false;
    }

    @Override
    public boolean canGoBack() {
        // Back navigation and overlay dismissal use the shared component-host defaults.
        return ComponentHostDefaults.canGoBack(this);
    }

    @Override
    public void dismissOverlay() {
        ComponentHostDefaults.dismissOverlay(this);
    }
}
