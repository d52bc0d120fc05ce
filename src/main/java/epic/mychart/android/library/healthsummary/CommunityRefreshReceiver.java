/*
 * Sets the refresh banner of one health summary fragment to the status carried in a broadcast, but
 * only when community data is enabled for that fragment.
 */
package epic.mychart.android.library.healthsummary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brivitra.patientengagement.core.ui.CommunityDataSourceRefreshView;

/**
 * Updates the refresh banner of a health summary list when a refresh banner update is broadcast.
 */
class CommunityRefreshReceiver extends BroadcastReceiver
{
    final BaseHealthSummaryFragment fragment;

    CommunityRefreshReceiver(BaseHealthSummaryFragment fragment) {this.fragment = fragment;}

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // A null intent or action becomes "", so the switch never runs on a null String.
        String action = intent != null && intent.getAction() != null ? intent.getAction() : "";
        switch (action)
        {
            case "epic.mychart.android.library.utilities.COMMUNITY_REFRESH_BANNER_NEED_UPDATE":
                // The status is read from the serializable extra; if the extra is missing, null is
                // passed to setStatus.
                CommunityDataSourceRefreshView.CommunityDataRefreshStatus status = (CommunityDataSourceRefreshView.CommunityDataRefreshStatus) intent.getSerializableExtra(
                        "epic.mychart.android.library.utilities.COMMUNITY_NOTIFICATION_REFRESH_BANNER_UPDATE_KEY");
                BaseHealthSummaryFragment fragment = this.fragment;
                // When community data is disabled, the banner is left untouched.
                if (fragment.communityEnabled)
                {
                    fragment.refreshBanner.setStatus(fragment.getTypeName()
                                                             .toLowerCase(), status);
                    fragment.refreshBanner.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
