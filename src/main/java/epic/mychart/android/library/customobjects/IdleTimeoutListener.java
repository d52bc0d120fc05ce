/*
 * Idle-timer listener tied to one activity: when the idle timeout fires, the user is logged out
 * from that activity, and the completion event is ignored.
 */
package epic.mychart.android.library.customobjects;

import android.app.Activity;

import epic.mychart.android.library.api.timer.WPAPIIdleTimer;
import epic.mychart.android.library.utilities.AuthState;

class IdleTimeoutListener implements WPAPIIdleTimer.IWPOnIdleTimeoutListener
{
    final ActivityLifecycleHandler lifecycle;
    final Activity activity;

    IdleTimeoutListener(ActivityLifecycleHandler lifecycle, Activity activity)
    {
        this.lifecycle = lifecycle;
        this.activity = activity;
    }

    @Override
    public void onIdleTimeout()
    {
        // Sign the user out after the idle timeout
        AuthState.logout(activity, true, false);
    }

    /**
     * Nothing is done on completion, because all the work happens in onIdleTimeout.
     */
    @Override
    public void onIdleTimeoutComplete()
    {

    }
}
