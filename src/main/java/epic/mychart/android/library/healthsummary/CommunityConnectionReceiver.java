/*
 * Calls HealthSummaryActivity.refreshFragments whenever the community connection update action is
 * received.
 */
package epic.mychart.android.library.healthsummary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the fragments of {@code HealthSummaryActivity} when a community connection update
 * is broadcast.
 */
class CommunityConnectionReceiver extends BroadcastReceiver
{
    final HealthSummaryActivity activity;

    CommunityConnectionReceiver(HealthSummaryActivity activity) {this.activity = activity;}

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // A null action becomes "", because switching on a null String throws.
        String action = intent.getAction() == null ? "" : intent.getAction();
        switch (action)
        {
            case "epic.mychart.android.library.utilities.COMMUNITY_CONNECTION_UPDATE":
                activity.refreshFragments();
                break;
        }
    }
}
