/*
 * Handles the phonebook prompt's Yes button by asking the pre-login activity it holds to open its
 * preferences, whichever button index arrives.
 */
package epic.mychart.android.library.customactivities;

import android.content.DialogInterface;

class RetryOnClickListener implements DialogInterface.OnClickListener {
    final PreLoginMyChartActivity activity;

    RetryOnClickListener(PreLoginMyChartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.openPreferences();
    }
}
