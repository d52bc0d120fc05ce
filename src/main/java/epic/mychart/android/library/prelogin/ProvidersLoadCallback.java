/*
 * Rebuilds the activity's webServers list from a server load result, then refreshes its adapter
 * and displays the data. A failed load is handed to loadOrWarnPhonebook.
 */
package epic.mychart.android.library.prelogin;

import epic.mychart.android.library.customobjects.ItemCollection;
import epic.mychart.android.library.customobjects.ServerResponse;

import java.util.List;

/**
 * Fills the preferred providers list with the loaded organizations that are in the saved history,
 * in the order of the history.
 */
class ProvidersLoadCallback implements OrganizationIdHistory.ServerLoadCallback {
    final PreferredProvidersActivity activity;
    final List<String> orgIds;

    ProvidersLoadCallback(PreferredProvidersActivity activity, List<String> orgIds) {
        this.activity = activity;
        this.orgIds = orgIds;
    }

    @Override
    public void onSuccess(ItemCollection<WebServer> result) {
        activity.webServers.clear();
        // The outer loop runs over orgIds, which keeps the history's order. Ids with no loaded
        // match are dropped, and only the first matching server is added for each id.
        for (String orgId : orgIds) {
            for (WebServer server : result.getItems()) {
                if (server.getOrganizationId().equals(orgId)) {
                    activity.webServers.add(server);
                    break;
                }
            }
        }
        activity.serverAdapter.notifyDataSetChanged();
        activity.displayData();
    }

    @Override
    public void onFailure(ServerResponse error) {
        activity.loadOrWarnPhonebook(error);
    }
}
