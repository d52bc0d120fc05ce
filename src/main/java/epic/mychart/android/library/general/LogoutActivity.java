/*
 * Shows a screen that blocks the user while logout finishes, and closes when the logout flow
 * signals that it is done. onCreate sets the layout, tints the background with the server color,
 * and registers a local receiver for the finish action that LogoutManager broadcasts. The receiver
 * clears the logging-out flag and finishes this activity. Back presses are ignored, so the screen
 * leaves only through that broadcast.
 */
package epic.mychart.android.library.general;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.PostLoginMyChartActivity;
import epic.mychart.android.library.utilities.Session;

/**
 * An activity displayed when logout is pending or otherwise in progress.
 */
public class LogoutActivity extends PostLoginMyChartActivity {
    /**
     * One receiver instance is kept so that the object unregistered in onDestroy is the same one
     * registered in onCreate.
     */
    private final BroadcastReceiver logoutReceiver = new LogoutFinishReceiver(this);

    /**
     * With CLEAR_TOP, an instance already in the task is brought forward and the activities above
     * it are removed, instead of another copy being stacked.
     */
    public static Intent createIntent(Context context) {
        Intent launch = new Intent(context, LogoutActivity.class);
        launch.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return launch;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wp_logout);

        //We never need to log in this shim activity.
        loginReady = true;

        // The background is tinted only if the layout contains this view.
        View layout = findViewById(R.id.wp_logout_background);
        if(layout != null) layout.setBackgroundColor(Session.getServerColor9());

        final IntentFilter fltr = new IntentFilter();
        fltr.addAction("epic.mychart.android.library.general.LOGOUT_FINISH_ACTIVITY");
        // The receiver is registered on the application context's local manager, so it only hears
        // broadcasts sent within this app.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(logoutReceiver, fltr);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops the broadcast from finishing an activity that is already being
        // destroyed.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(logoutReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Pressing back should do nothing
    }

    /**
     * This screen loads no data, so the base data hooks are empty and the status hooks report
     * nothing loaded.
     */
    @Override
    protected void displayData() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initialize() { }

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
    protected void restoreData(Bundle bundle) {

    }

    @Override
    protected Object createHostState() {
        return null;
    }

    @Override
    protected boolean isDataLoaded() {
        return false;
    }
}
