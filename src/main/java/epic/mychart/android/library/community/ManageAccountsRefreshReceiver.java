/*
 * Reacts to the community refresh-needed broadcast by reloading the owning activity's web view.
 * onReceive ignores broadcasts whose status extra is LOADING. Otherwise it checks the web view's
 * current URL: a Manage page with no query is loaded again with linked-tab parameters, and an
 * UpdateData page with no query is reloaded as is.
 */
package epic.mychart.android.library.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brivitra.patientengagement.core.ui.CommunityDataSourceRefreshView;

/**
 * Listens for broadcasts on the background data refresh (needs refresh)
 */
class ManageAccountsRefreshReceiver extends BroadcastReceiver {
    final WebCommunityManageMyAccountsActivity activity;

    ManageAccountsRefreshReceiver(WebCommunityManageMyAccountsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The empty default lets the switch handle a null intent or action, because switching on a
        // null String throws.
        String action = "";
        if (intent != null && intent.getAction() != null) {
            action = intent.getAction();
        }

        switch (action) {
            case "epic.mychart.android.library.utilities.COMMUNITY_REFRESH_BANNER_NEED_UPDATE":
                // If status is loading, just return.
                if ((CommunityDataSourceRefreshView.CommunityDataRefreshStatus)
                        intent.getSerializableExtra("epic.mychart.android.library.utilities.COMMUNITY_NOTIFICATION_REFRESH_BANNER_UPDATE_KEY") ==
                        CommunityDataSourceRefreshView.CommunityDataRefreshStatus.LOADING) {
                    return;
                }
                // Parse the URL and see what we should really be doing.
                Uri parsedUri = Uri.parse(activity.webView.getUrl());
                // Because of the query check, this runs once per page: after the parameters are
                // added, later broadcasts find a query and skip it.
                if (activity.webView.getUrl().contains("/Community/Manage") && parsedUri.getQuery() == null) {
                    activity.webView.loadUrl(activity.webView.getUrl() + "?showDXROrgInMO=1&tab=linked");
                } else if (activity.webView.getUrl().contains("/Community/UpdateData") && parsedUri.getQuery() == null) {
                    activity.webView.reload();
                }
                break;
        }
    }
}
