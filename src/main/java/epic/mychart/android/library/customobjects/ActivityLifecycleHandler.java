package epic.mychart.android.library.customobjects;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import epic.mychart.android.library.idletimeout.IdleTimerManager;
import epic.mychart.android.library.idletimeout.SessionTimer;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.PreferenceStore;

class ActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks
{
    final MyChartManager manager;

    ActivityLifecycleHandler(MyChartManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle)
    {
        // Have we tried to set the thing yet?
        if (!manager.lifecycleFlag) {
            // Get the screenshot override preference key
            String prefKey = manager.getScreenshotPreferenceKey(activity);
            // Do we have it set?
            boolean allowed = PreferenceStore.getSystemBooleanOrDefault(prefKey, false);

            manager.setScreenshotEnabledInternal(activity, allowed);
            manager.lifecycleFlag = true;
        }
    }

    @Override
    public void onActivityStarted(Activity activity)
    {

    }

    @Override
    public void onActivityResumed(Activity activity)
    {
        // Apply the screenshot setting to the activity
        AuthState.setScreenshotEnabled(activity, manager.isScreenshotEnabledInternal());

        // Set the idle timeout listener for the activity
        IdleTimeoutListener idleTimeoutListener = new IdleTimeoutListener(this, activity);
        // Only one listener is held; each resume replaces the previous activity's.
        IdleTimerManager.setTimeoutListener(idleTimeoutListener);
        // Check to see if the activity has come up after the app absolute time out
        if (!IdleTimerManager.notifyIfTimedOut()) {
            // Let's double check that the session hasn't timed out
            SessionTimer.checkSession(idleTimeoutListener);
        }
        // Registered per resume and removed on pause, so arrivals are handled only while an
        // activity is in front.
        activity.registerReceiver(MyChartManager.arrivedReceiver, MyChartManager.arrivedFilter);
    }

    @Override
    public void onActivityPaused(Activity activity)
    {
        // Remove the idle listener from the manager
        IdleTimerManager.clearTimeoutListener();
        try {
            // This may get called before the receiver is registered.
            activity.unregisterReceiver(MyChartManager.arrivedReceiver);
        }
        catch (IllegalArgumentException iae) {
            // We were probably never registered.
        }
    }

    @Override
    public void onActivityStopped(Activity activity)
    {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle)
    {

    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {

    }
}
