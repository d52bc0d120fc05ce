/*
 * Server list load callback that rebuilds the activity's allServers on success and passes failures
 * to loadOrWarnPhonebook. In a branded app, each server whose organization id matches the branding
 * id is swapped for a branded server built from the activity. Otherwise every item is copied as
 * returned. The search adapter then receives the list, displayData runs, and hasLocationFilter is
 * set to true.
 */
package epic.mychart.android.library.prelogin;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.ItemCollection;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.customobjects.ServerResponse;

import java.util.ArrayList;

/**
 * An implementation of the ServerLoadCallback interface.
 */
class WebServerListCallback implements OrganizationIdHistory.ServerLoadCallback {
    final WebServerListActivity activity;

    WebServerListCallback(WebServerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ItemCollection<WebServer> response) {
        // Clearing the list first means a repeated success replaces the earlier servers instead of
        // appending to them.
        activity.allServers.clear();
        if (MyChartManager.isBrandedApp()) {
            ArrayList<WebServer> servers = response.getItems();
            WebServer brandedServer = WebServer.createBrandedServer(activity);
            for (WebServer server : servers) {
                // The order of servers is kept, and every matching entry is replaced by the same
                // brandedServer instance.
                if (server.getOrganizationId().equals(activity.getString(R.string.Branding_OrganizationID))) {
                    activity.allServers.add(brandedServer);
                } else {
                    activity.allServers.add(server);
                }
            }
        } else
            activity.allServers.addAll(response.getItems());

        activity.searchAdapter.setItems(activity.allServers);
        activity.displayData();
        activity.hasLocationFilter = true;
    }

    @Override
    public void onFailure(ServerResponse serverResponse) {
        activity.loadOrWarnPhonebook(serverResponse);
    }
}
