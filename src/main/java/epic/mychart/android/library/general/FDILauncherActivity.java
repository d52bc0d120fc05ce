/*
 * Routes an external launch request to exactly one destination chosen from its query parameters,
 * and closes itself when the route fails or is released. onCreate reads the "queryparameters"
 * extra and tries, in priority order, a custom feature for a host id, an app package, an app URI,
 * or a plain URL behind a confirmation dialog. This activity is the launch callback, so failures
 * come back through onLaunchFailed, which shows a toast and finishes. release() sets a flag that
 * is saved with the instance state, so a recreated activity finishes on resume instead of
 * launching again.
 */
package epic.mychart.android.library.general;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.custominterfaces.Releasable;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.springboard.CustomFeature;
import epic.mychart.android.library.springboard.CustomFeatureParameter;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.webapp.Parameter;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity to start when launching from FDI.
 */
public class FDILauncherActivity extends TitledMyChartActivity implements CustomFeature.LaunchCallback,
        Releasable {
    /**
     * Set by release() and carried across recreation through onSaveInstanceState, so the next
     * onResume closes the activity.
     */
    private boolean finishOnResume = false;
    /**
     * Makes onLaunchFailed act at most once, so repeated failure reports give one toast and one
     * finish.
     */
    private boolean finishRequested;

    /**
     * Every way out of this dialog closes the activity: "yes" opens the URL and finishes, "no"
     * finishes, and dismissal finishes.
     */
    private void showExternalLaunchDialog(String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.wp_mychart_custom_feature_external_launch_title);
        builder.setPositiveButton(R.string.wp_mychart_custom_feature_external_launch_yes, new OpenUrlOnClickListener(this, url));
        builder.setNegativeButton(R.string.wp_mychart_custom_feature_external_launch_no, new FinishOnClickListener(this));
        builder.setOnDismissListener(new FinishOnDismissListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onLaunchFailed(boolean displayHostNotSupported) {
        if (finishRequested) return;

        finishRequested = true;
        // When false, the activity finishes silently without a toast.
        if (displayHostNotSupported) {
            Toast.makeText(this, getString(R.string.wp_deeplink_notsupported), Toast.LENGTH_SHORT)
                    .show();

        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent()!=null) {
            String hostId = null;
            String appPackage = null;
            String url = null;
            String csn = null;
            String documentId = null;
            String nowEncounterCsn = null;
            String nowEncounterUci = null;
            String appIntentUri = null;
            String appWebId = null;
            String appStoreUrl = null;

            // Names match case-insensitively; if a name repeats, the later value wins, e.g.
            // "URL"=a then "url"=b leaves url as b.
            for (Parameter parameter : getIntent().<Parameter>getParcelableArrayListExtra(
                    "queryparameters")) {
                if ("webid".equalsIgnoreCase(parameter.getName())) {
                    appWebId = parameter.getValue();
                }
                if ("androidid".equalsIgnoreCase(parameter.getName())) {
                    hostId = parameter.getValue();
                }
                if ("package".equalsIgnoreCase(parameter.getName())) {
                    appPackage = parameter.getValue();
                }
                if ("url".equalsIgnoreCase(parameter.getName())) {
                    url = parameter.getValue();
                }
                if ("documentid".equalsIgnoreCase(parameter.getName())) {
                    documentId = parameter.getValue();
                }
                if ("csn".equalsIgnoreCase(parameter.getName())) {
                    csn = parameter.getValue();
                }
                if ("nowencountercsn".equalsIgnoreCase(parameter.getName())) {
                    nowEncounterCsn = parameter.getValue();
                }
                if ("nowencounteruci".equalsIgnoreCase(parameter.getName())) {
                    nowEncounterUci = parameter.getValue();
                }
                if ("appuri".equalsIgnoreCase(parameter.getName())) {
                    appIntentUri = parameter.getValue();
                }
                if ("appstoreurl".equalsIgnoreCase(parameter.getName())) {
                    appStoreUrl = parameter.getValue();
                }
            }

            // "androidid" takes precedence, and "webid" is used only when it is missing or empty.
            if(StringUtils.isNullOrEmpty(hostId)) {
                hostId = appWebId;
            }

            //If we're being recreated
            if(savedInstanceState != null) {
                //Only finish here if we were released already
                finishOnResume = savedInstanceState.getBoolean("finishonresume");
                // Returning here skips the launch below so it is not repeated; onResume then
                // finishes. When the saved flag is false, the launch runs again.
                if (finishOnResume)
                    return;
            }

            // Only the first non-empty value in the order host id, package, app URI, URL is used,
            // so a request carrying both a package and a url launches the app only.
            if(!TextHelper.isNullOrEmpty(hostId)) {
                List<CustomFeatureParameter> parameters = null;
                // The CSN parameter is added only when non-empty; otherwise parameters stays null.
                if (!TextHelper.isNullOrEmpty(csn)) {
                    parameters = new ArrayList<>();
                    parameters.add(new CustomFeatureParameter("1", "CSN", csn));
                }
                CustomFeature feature = CustomFeature.createFdiFeature(hostId, true, documentId, nowEncounterCsn, nowEncounterUci);

                // Passing this activity as the callback routes launch failures to onLaunchFailed
                // and success to onLaunchSucceeded.
                feature.launch(this, parameters, null, this, true);
            } else if(!TextHelper.isNullOrEmpty(appPackage)) {
                Intent appLaunchIntent = AuthState.createAppIntent(this, appPackage, null);
                // A null intent from createAppIntent means the package cannot be launched, so it
                // is treated as a failure with the toast.
                if (appLaunchIntent != null) {
                    AuthState.launchFeatureIntent(this, appLaunchIntent, null, false, 423,
                            CustomFeature.FeatureType.APP, true);
                } else {
                    onLaunchFailed(true);
                }
            } else if(!TextHelper.isNullOrEmpty(appIntentUri)) {
                // The app URI becomes a view intent, and appStoreUrl, which may be null, is passed
                // along with it.
                Intent appUriIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appIntentUri));
                AuthState.launchFeatureIntent(this, appUriIntent, null, false, 423,
                        CustomFeature.FeatureType.APP, true, appStoreUrl);
            } else if(!TextHelper.isNullOrEmpty(url)) {
                showExternalLaunchDialog(url);
            } else {
                onLaunchFailed(true);
            }
        } else {
            // Reached when there is no intent at all, so nothing can be launched.
            onLaunchFailed(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (finishOnResume) {
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The flag is written before calling super so it is part of the saved state.
        outState.putBoolean("finishonresume", finishOnResume);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void release() {
        // Only marks the activity for closing; the actual finish happens at the next onResume.
        finishOnResume = true;
    }

    /**
     * The activity loads and shows no data of its own, so the base data hooks stay empty and the
     * status hooks report nothing loaded or displayed.
     */
    @Override
    protected void displayData() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected int getLayoutResId() {
        // A loading layout is shown while the launch is being handled.
        return R.layout.wp_loading_dialog;
    }

    @Override
    protected boolean isDataDisplayed() {
        return false;
    }

    @Override
    protected void saveState(Bundle state) {

    }

    @Override
    protected boolean restoreRetainedData(Object instanceData) {
        return false;
    }

    @Override
    protected boolean isDataLoaded() {
        return false;
    }

    @Override
    protected void restoreData(Bundle onSavedState) {

    }

    @Override
    protected Object createHostState() {
        return null;
    }

    @Override
    protected void initialize() { }

    @Override
    public void onLaunchSucceeded() {
        // Nothing is done on success; the activity stays open until it is released or finished
        // elsewhere.
        return;
    }
}
