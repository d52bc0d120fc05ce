/*
 * Dismiss handler that records on the activity that the secondary login popup has been shown and
 * is no longer showing, then reloads alerts.
 */
package epic.mychart.android.library.springboard;

import android.content.DialogInterface;

import epic.mychart.android.library.alerts.AlertManager;

class DismissListener implements DialogInterface.OnDismissListener {
    final MainActivity activity;

    DismissListener(MainActivity _activity) {
        activity = _activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        activity.secondaryLoginPopupShown = true;
        activity.secondaryLoginShowing = false;
        // The activity is passed twice: as the context for the load and as the listener that
        // receives the results.
        AlertManager.getInstance().loadAlertsForListener(activity, activity);
    }
}
