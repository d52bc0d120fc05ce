/*
 * Listens for the logout finish broadcast, clears the logging-out flag, and closes the logout
 * screen it belongs to.
 */
package epic.mychart.android.library.general;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.utilities.AuthState;

class LogoutFinishReceiver extends BroadcastReceiver {
    final LogoutActivity activity;

    LogoutFinishReceiver(LogoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null action is mapped to an empty string because switching on a null String throws a
        // NullPointerException.
        String action = (intent.getAction() == null) ? "" : intent.getAction();
        switch (action) {
            case "epic.mychart.android.library.general.LOGOUT_FINISH_ACTIVITY":
                // The logging-out flag is cleared before the screen closes.
                AuthState.setLoggingOut(false);

                activity.finish();
                break;
        }
    }
}
