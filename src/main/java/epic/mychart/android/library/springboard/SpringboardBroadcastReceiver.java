/*
 * Routes broadcast actions to the patient tab refresher. A campaign refresh action refreshes one
 * patient when it carries an index extra, and the two utilities actions trigger a full refresh;
 * other actions are ignored.
 */
package epic.mychart.android.library.springboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Springboard Broadcast Receiver, runs operations based on received broadcast action/intents.
 */
public class SpringboardBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        // A null action is switched as an empty string, because switching on a null String throws
        // NullPointerException.
        switch (intent.getAction() == null ? "" : intent.getAction()) {
            case "WPCampaigns.PatientCampaignsRefresh": {
                // A campaign refresh without the index extra does nothing, so the fallback of 0
                // below is never used.
                if (intent.hasExtra("patient_intent_index_key")) {
                    int patientIndex = intent.getIntExtra("patient_intent_index_key", 0);
                    PatientTabsRefresher.refreshPatient(patientIndex);
                }
                break;
            }
            case "epic.mychart.android.library.utilities.COMMUNITY_CONNECTION_UPDATE":
            case "epic.mychart.android.library.utilities.CARE_TEAM_WIDGET_NEED_RELOADED":
                PatientTabsRefresher.refresh();
                break;
            default:
                break;
        }
    }
}
