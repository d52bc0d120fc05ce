/*
 * Listens for the two community broadcasts the activity registers for and, for either one, reloads
 * the activity's web medication list.
 */
package epic.mychart.android.library.medications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MedicationsReceiver extends BroadcastReceiver {
    final MedicationsActivity activity;

    MedicationsReceiver(MedicationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null action is mapped to an empty string, which matches neither action.
        String action = (intent.getAction() == null) ? "" : intent.getAction();
        if ("epic.mychart.android.library.utilities.COMMUNITY_CONNECTION_UPDATE".equals(action)) {
            activity.refreshMedicationsWebFragment();
        }
        if ("epic.mychart.android.library.utilities.COMMUNITY_MEDREFILL_COMPLETE".equals(action)) {
            activity.refreshMedicationsWebFragment();
        }
    }
}
