package epic.mychart.android.library.customactivities;

import android.os.Bundle;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.utilities.LocaleUtil;

/**
 * A custom MyChartActivity that is most useful when opened before the user logs in.
 */
public abstract class PreLoginMyChartActivity extends MyChartActivity implements CustomActivityCallbacks {
    /**
     * Set only by markFinishOnPause and never cleared, so once marked every later pause finishes
     * the activity.
     */
    private boolean finishOnPause = false;

    /**
     * Asks the user whether to retry loading the custom phonebook when one is in use, otherwise shows the result.
     * @param result Response that is shown when no custom phonebook is in use.
     */
    public void loadOrWarnPhonebook(ServerResponse result) {
        // Only the custom phonebook case gets the retry prompt; every other server type falls
        // through to the plain error result.
        if (WebServer.getServerType() == WebServer.ServerType.CUSTOM_SERVER_PHONEBOOK) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            androidx.appcompat.app.AlertDialog.Builder alert = builder.setMessage(R.string.wp_splash_customphonebook);
            alert.setTitle(R.string.wp_alert_customphonebook_error_load_title);
            alert.setPositiveButton(R.string.wp_generic_yes, new RetryOnClickListener(this));
            alert.setNegativeButton(R.string.wp_generic_no, new PhonebookPromptNoListener(this));
            // Cancelling the dialog (back press or outside touch) finishes the activity, just like
            // answering no.
            alert.setOnCancelListener(new PhonebookPromptCancelListener(this));
            builder.create().show();
        }
        else {
            this.showErrorResult(result, true);
        }
    }

    /**
     * Indicates whether the user is attempting to log out.
     *
     * @return <code>true</code> if the user is trying to log out, <code>false</code> otherwise.
     */
    public boolean isLoggingOut() {
        // A missing extra counts as not logging out.
        return getIntent().getBooleanExtra("extras_loggingout", false);
    }

    /**
     * Marks the activity so that it's finished when it's paused.
     */
    public void markFinishOnPause() {
        this.finishOnPause = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // State is restored right after the superclass is created, before the locale and icon
        // setup run.
        restoreState(savedInstanceState);

        // Load the locale settings
        LocaleUtil.loadLocaleSettings(getResources(), true);

        setIconVisibility(0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!isFinishing()) {
            // Skipped while finishing, so a screen already closing does not start a login state
            // check.
            checkLoginState();
        }
    }

    @Override
    protected void onPause() {
        // finish is requested before super.onPause so the pause that triggered it is the last one
        // this instance sees.
        if (this.finishOnPause) {
            finish();
        }
        super.onPause();
    }
}
