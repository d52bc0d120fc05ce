/*
 * Every subclass lifecycle path runs through here. onCreate reads the action bar, subclasses such
 * as PostLoginMyChartActivity then call restoreState and checkLoginState, and loadContent chooses
 * between displayData and loadData. Progress is tracked by two fields together, the
 * progressShowing flag and progressFragment; showProgressDialog sets them and dismissProgress
 * clears them. Every error and alert method dismisses progress first and shows nothing once the
 * activity is finishing. Kept state leaves through onRetainCustomNonConfigurationInstance and
 * comes back in loadContent, and the ChartController methods map a fragment's calls onto these
 * dialogs.
 */
package epic.mychart.android.library.customactivities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import epic.mychart.android.library.R;
import epic.mychart.android.library.custominterfaces.ChartController;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.fragments.RetainedDialogFragment;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.PermissionResultHandler;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base activity of the app. After the activity is created, its login state is checked: an activity
 * that needs a session and has none goes back to login; otherwise it sets up its views
 * (initialize) and loads its data. Data kept from a previous instance (createHostState, saveState)
 * is handed back through restoreRetainedData and restoreData; when it holds the data, or the
 * subclass reports its data as present (isDataLoaded), the data is shown (displayData), otherwise
 * it is loaded (loadData).
 */
public abstract class MyChartActivity extends AppCompatActivity implements ChartController {
    private static final String PROGRESS_TAG = "MyChartActivity#progress";
    /**
     * onRequestPermissionsResult answers only this code, so results with any other code never
     * reach permissionResultHandler.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 0x7E57;

    /**
     * Read in onCreate; getSupportActionBar returns null when the activity has no action bar,
     * which is why each use checks for null.
     */
    protected ActionBar actionBar;

    /**
     * Set once the login state has been checked, or when the activity never needs a login.
     */
    protected boolean loginReady = false;

    /**
     * Stops progress dialogs from stacking: getAndSet(true) in showProgressDialog lets only the
     * first caller through until dismissProgress resets the flag.
     */
    final AtomicBoolean progressShowing = new AtomicBoolean(false);
    /**
     * The progress dialog currently shown, or null once dismissProgress has run.
     */
    RetainedDialogFragment progressFragment;

    /**
     * True only between onResume and onPause.
     */
    private boolean inForeground = false;

    /**
     * Holds the handler of the pending request; a second request made before the answer replaces
     * it, so only the latest handler is called.
     */
    private PermissionResultHandler permissionResultHandler;

    //region Hooks of the subclasses

    /**
     * Sets up the views; runs once the login state has been checked.
     */
    protected abstract void initialize();

    /**
     * @return The state to keep across a configuration change; handed back to restoreRetainedData.
     */
    protected abstract Object createHostState();

    /**
     * @param hostState The state kept by createHostState of the previous instance, or null.
     * @return Whether the kept state holds the data to show.
     */
    protected abstract boolean restoreRetainedData(Object hostState);

    /**
     * Restores the data that saveState put in the bundle.
     */
    protected abstract void restoreData(Bundle savedInstanceState);

    /**
     * Saves the data of the activity.
     */
    protected abstract void saveState(Bundle outState);

    /**
     * Called when the data is present: shows it.
     */
    protected abstract void displayData();

    /**
     * Called when the data is missing: loads it.
     */
    protected abstract void loadData();

    /**
     * @return Whether the data of the activity is present already.
     */
    protected abstract boolean isDataLoaded();

    /**
     * @return Whether the content has been shown already, so that it is not loaded again.
     */
    protected abstract boolean isDataDisplayed();

    /**
     * Called with the saved state (null on a fresh start) before the views are set up.
     */
    protected void onRestore(Bundle savedInstanceState) {
    }

    /**
     * Called from onActivityResult.
     */
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * @return Whether the activity builds its own action bar.
     */
    protected boolean hasCustomActionBar() {
        return false;
    }

    /**
     * Sets up the action bar.
     */
    protected void setupActionBar() {
        if (actionBar != null) {
            // The up arrow appears only when this activity is not the root of its task.
            actionBar.setDisplayHomeAsUpEnabled(!isTaskRoot());
        }
    }

    /**
     * @return The request code used when the preferences are opened.
     */
    protected int getPreferencesRequestCode() {
        return 0;
    }

    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar = getSupportActionBar();
        // An activity that builds its own action bar skips setupActionBar, but actionBar is still
        // read above.
        if (!hasCustomActionBar()) {
            setupActionBar();
        }
    }

    /**
     * Restores the saved data, then lets the subclass read its intent.
     */
    protected void restoreState(Bundle savedInstanceState) {
        // restoreData runs only when a saved bundle exists, while onRestore always runs, after
        // restoreData, so it can see the restored data.
        if (savedInstanceState != null) {
            restoreData(savedInstanceState);
        }
        onRestore(savedInstanceState);
    }

    /**
     * Checks the login state once: an activity that needs a session and has none goes back to
     * login; otherwise it sets up its views and loads its data.
     */
    protected void checkLoginState() {
        // loginReady makes the check run once per instance; onStart may call this every time the
        // activity returns, and later calls stop here.
        if (loginReady || isFinishing()) {
            return;
        }
        // Set before the branch, so even an activity sent back to login counts as checked.
        loginReady = true;
        // For example, a PostLoginMyChartActivity (isLoginRequired true) with no session goes to
        // returnToLogin, and neither initialize nor loadContent runs.
        if (isLoginRequired() && !AuthState.isLoggedIn()) {
            returnToLogin();
            return;
        }
        initialize();
        loadContent();
    }

    /**
     * @return Whether this activity needs a logged in session.
     */
    protected boolean isLoginRequired() {
        return false;
    }

    /**
     * Shows the data kept from a previous instance, or loads it.
     */
    void loadContent() {
        // isDataDisplayed keeps a repeat call, such as onPreLoad after an error, from loading data
        // that is already on screen.
        if (isFinishing() || isDataDisplayed()) {
            return;
        }
        // The object createHostState returned in the previous instance, or null on a first start;
        // restoreRetainedData receives it either way.
        Object hostState = getLastCustomNonConfigurationInstance();
        // restoreRetainedData runs first, so the kept state is always offered back even when
        // isDataLoaded would be true; loadData runs only when both return false.
        if (restoreRetainedData(hostState) || isDataLoaded()) {
            displayData();
        } else {
            loadData();
        }
    }

    /**
     * Opens the start of the app (the login) and closes this activity.
     */
    protected void returnToLogin() {
        Intent intent = MyChartManager.getLaunchIntent(this);
        // When no launch intent is returned, nothing is started, but the activity still finishes.
        if (intent != null) {
            // CLEAR_TOP removes the activities above an existing instance of the target in the
            // task; NEW_TASK starts it as the start of a task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        inForeground = true;
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause, so isInForeground is already false while the pause runs.
        inForeground = false;
        super.onPause();
    }

    /**
     * @return Whether the activity is resumed.
     */
    public boolean isInForeground() {
        return inForeground;
    }

    /**
     * Loads the data of the activity again.
     */
    protected void refreshContent() {
        // Unlike loadContent, this skips the displayed and retained checks and always calls
        // loadData.
        loadData();
    }

    /**
     * Sets the visibility of the app icon in the action bar.
     *
     * @param visibility One of View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    protected void setIconVisibility(int visibility) {
        if (actionBar != null) {
            // Any value other than VISIBLE, INVISIBLE included, hides the icon, because the action
            // bar only shows or hides it.
            actionBar.setDisplayShowHomeEnabled(visibility == android.view.View.VISIBLE);
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // The system keeps this object across a configuration change, and loadContent reads it
        // back through getLastCustomNonConfigurationInstance.
        return createHostState();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // super saves the framework's view state first; saveState then adds the subclass data,
        // which restoreState later hands to restoreData.
        saveState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks the system for the permissions; the handler receives the user's answer.
     */
    public void requestPermissions(String[] permissions, PermissionResultHandler handler) {
        // Stored before the request, because the answer arrives later in
        // onRequestPermissionsResult.
        permissionResultHandler = handler;
        ActivityCompat.requestPermissions(this, permissions, PERMISSIONS_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSIONS_REQUEST_CODE && permissionResultHandler != null) {
            // Cleared before the call, so a handler that requests permissions again keeps its new
            // handler instead of losing it afterwards.
            PermissionResultHandler handler = permissionResultHandler;
            permissionResultHandler = null;
            handler.onRequestPermissionsResult(permissions, grantResults);
        }
    }

    /**
     * Opens the preferences with the request code of getPreferencesRequestCode.
     */
    public void openPreferences() {
        Intent intent = new Intent(this, epic.mychart.android.library.preferences.PreferencesFragmentActivity.class);
        // The code comes back through onActivityResult and is passed on to handleActivityResult.
        startActivityForResult(intent, getPreferencesRequestCode());
    }

    /**
     * Retries the load after an error.
     */
    void onPreLoad() {
        loadContent();
    }

    /**
     * Called when the load ends without data, for example when the progress dialog is cancelled.
     */
    void onPostLoad() {
        dismissProgress();
    }

    /**
     * Called when the session has ended: goes back to login.
     */
    void onSessionEnd() {
        // Logs out before leaving, so the login screen opens without a session.
        AuthState.logout(this, false, false);
        returnToLogin();
    }

    //region Dialogs

    /**
     * Shows a progress dialog.
     *
     * @param message        The message of the dialog.
     * @param cancelListener Called when the dialog is cancelled; when null, cancelling finishes the activity.
     * @param cancelable     Whether the dialog can be cancelled.
     * @param buttonListener When not null, the dialog gets a cancel button calling it.
     */
    public void showProgressDialog(String message, DialogInterface.OnCancelListener cancelListener, boolean cancelable, DialogInterface.OnClickListener buttonListener) {
        // Returns when the activity is finishing or a dialog is already showing; getAndSet marks
        // the dialog as showing in the same step, so two quick calls produce one dialog.
        if (isFinishing() || progressShowing.getAndSet(true)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        if (buttonListener != null) {
            builder.setNegativeButton(R.string.wp_generic_cancel, buttonListener);
        }
        // The builder is handed to the fragment, which shows the dialog under PROGRESS_TAG;
        // DialogCancelDismissListener gets the activity and the caller's cancelListener.
        progressFragment = RetainedDialogFragment.newInstance();
        progressFragment.setDialogBuilder(builder);
        progressFragment.setCancelable(cancelable);
        progressFragment.setDismissListener(new DialogCancelDismissListener(this, cancelListener));
        progressFragment.show(getSupportFragmentManager(), PROGRESS_TAG);
    }

    /**
     * Hides the progress dialog, if one is showing.
     */
    public void dismissProgress() {
        // isAdded guards the dismiss, so a fragment that is not attached is simply dropped;
        // dismissAllowingStateLoss also works after onSaveInstanceState.
        if (progressFragment != null && progressFragment.isAdded()) {
            progressFragment.dismissAllowingStateLoss();
        }
        progressFragment = null;
        // Reset last, so the next showProgressDialog passes its getAndSet check.
        progressShowing.set(false);
    }

    /**
     * Shows the error of a failed request.
     *
     * @param response         The response of the request; may be null.
     * @param finishOnDismiss  Whether the activity closes when the alert is closed.
     */
    public void showErrorResult(ServerResponse response, boolean finishOnDismiss) {
        // Progress is dismissed even when the activity is finishing, so the flag and the fragment
        // are reset in every case.
        dismissProgress();
        if (isFinishing()) {
            return;
        }
        // A security error ignores finishOnDismiss: the alert cannot be cancelled, and its OK goes
        // to DismissThenSessionEndListener.
        if (response != null && response.isSecurityError()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.wp_generic_sessionendedtitle);
            builder.setMessage(R.string.wp_generic_sessionended);
            builder.setPositiveButton(R.string.wp_generic_ok, new DismissThenSessionEndListener(this));
            builder.setCancelable(false);
            builder.show();
        } else {
            showErrorDialog(R.string.wp_generic_failure_title, R.string.wp_generic_servererror, finishOnDismiss, response);
        }
    }

    /**
     * Shows an error alert; a response with an error can be reported from it.
     */
    public void showErrorDialog(int titleId, int messageId, boolean finishOnDismiss, ServerResponse response) {
        dismissProgress();
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // A titleId of 0 means the alert has no title.
        if (titleId != 0) {
            builder.setTitle(titleId);
        }
        builder.setMessage(messageId);
        builder.setPositiveButton(R.string.wp_generic_ok, new FinishOnClickListener(this, finishOnDismiss));
        // The report button appears only when a response is given and hasError returns true.
        if (response != null && response.hasError()) {
            builder.setNeutralButton(R.string.wp_generic_report, new ReportClickListener(this, response, finishOnDismiss));
        }
        // A back press or an outside tap goes through FinishOnCancelListener with the same flag as
        // the OK button.
        builder.setOnCancelListener(new FinishOnCancelListener(this, finishOnDismiss));
        builder.show();
    }

    public void showErrorDialog(int titleId, int messageId, boolean finishOnDismiss) {
        // Without a response, the alert has no report button.
        showErrorDialog(titleId, messageId, finishOnDismiss, null);
    }

    /**
     * Shows an alert with the given texts.
     */
    public void showAlertDialog(String message, String title, boolean finishOnDismiss) {
        dismissProgress();
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // A null title, which update passes for titleId 0, leaves the alert without a title.
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.wp_generic_ok, new FinishOnClickAltListener(this, finishOnDismiss));
        builder.setOnCancelListener(new FinishOnCancelAltListener(this, finishOnDismiss));
        builder.show();
    }

    /**
     * Shows an error message with an OK button; the activity stays open.
     */
    public void showErrorMessage(int messageId) {
        showErrorMessage(getString(messageId));
    }

    public void showErrorMessage(String message) {
        showAlertDialog(message, getString(R.string.wp_generic_failure_title), false);
    }

    //endregion

    //region ChartController: the calls a hosted MyChartFragment forwards (message first, then title)

    @Override
    public void reset() {
        // Only dismisses progress; open alerts stay as they are.
        dismissProgress();
    }

    @Override
    public void update(int messageId, int titleId, boolean finishOnDismiss, Object... formatArgs) {
        // For example, update(msg, 0, false, 5) formats msg with 5 and shows it without a title,
        // leaving the activity open.
        showAlertDialog(getString(messageId, formatArgs), titleId == 0 ? null : getString(titleId), finishOnDismiss);
    }

    @Override
    public void setListener(MyChartFragment fragment) {
        finish();
    }

    @Override
    public void setDisplay(ServerResponse response, boolean finishOnDismiss) {
        showErrorResult(response, finishOnDismiss);
    }

    @Override
    public void save(String message, String title, boolean finishOnDismiss) {
        showAlertDialog(message, title, finishOnDismiss);
    }

    @Override
    public void remove(String message) {
        // Not cancellable and without a button, so only dismissProgress or reset can close it.
        showProgressDialog(message, null, false, null);
    }
    //endregion
}
