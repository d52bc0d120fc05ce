/*
 * Routes community broadcasts to the test results fragment it was built with. A connection update
 * makes the fragment reload. A refresh-banner update fills the fragment's community refresh banner
 * with the status carried in the broadcast and shows it, but only while the fragment's
 * h2gAlertShown flag is set. Any other action, or a null intent, is ignored.
 */
package com.brivitra.patientengagement.testresults.callbacks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brivitra.patientengagement.core.ui.CommunityDataSourceRefreshView;
import com.brivitra.patientengagement.testresults.R;

class CommunityUpdateReceiver extends BroadcastReceiver {

    final TestResultsFragment fragment;

    CommunityUpdateReceiver(TestResultsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or action becomes the empty string, which matches neither case below. The
        // receiver then returns without touching the fragment, so case 1 never dereferences a null
        // intent.
        String action = (intent == null || intent.getAction() == null) ? "" : intent.getAction();
        CommunityDataSourceRefreshView.CommunityDataRefreshStatus communityDataRefreshStatus;
        // 0: connection update, 1: refresh banner update
        int i = -1;
        // Each case re-checks the full action with equals, so another action that shares one of
        // these hash codes still leaves i at -1.
        switch (action.hashCode()) {
            case -281184940:
                if (action.equals("epic.mychart.android.library.utilities.COMMUNITY_REFRESH_BANNER_NEED_UPDATE")) {
                    i = 1;
                }
                break;
            case 980248793:
                if (action.equals("epic.mychart.android.library.utilities.COMMUNITY_CONNECTION_UPDATE")) {
                    i = 0;
                }
                break;
            default:
                break;
        }
        switch (i) {
            case 0:
                this.fragment.reload();
                return;
            case 1:
                communityDataRefreshStatus = (CommunityDataSourceRefreshView.CommunityDataRefreshStatus) intent.getSerializableExtra("epic.mychart.android.library.utilities.COMMUNITY_NOTIFICATION_REFRESH_BANNER_UPDATE_KEY");
                // When the flag is false, the status extra is read but discarded and the banner is
                // left as it was.
                if (this.fragment.h2gAlertShown) {
                    this.fragment.communityRefreshBanner.setStatusText(this.fragment.getString(R.string.wp_test_results_activity_title).toLowerCase(), R.string.wp_community_organization_out_of_date_warning_testresult, communityDataRefreshStatus);
                    this.fragment.communityRefreshBanner.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
