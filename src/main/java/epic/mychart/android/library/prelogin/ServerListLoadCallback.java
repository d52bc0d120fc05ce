package epic.mychart.android.library.prelogin;

import epic.mychart.android.library.customobjects.ItemCollection;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.customobjects.ServerResponse;

import java.util.List;

class ServerListLoadCallback implements OrganizationIdHistory.ServerLoadCallback {
    final LoginActivity activity;
    final List orgIds;

    ServerListLoadCallback(LoginActivity owner, List orgIdList) {
        this.activity = owner;
        this.orgIds = orgIdList;
    }
    @Override
    public void onSuccess(ItemCollection<WebServer> servers) {
        // The list is cleared first, so a reload replaces it rather than adding duplicates.
        activity.servers.clear();

        // Because the item collection may be in an unpredictable order,
        // we'll use the org id list to put them back into the
        // user's remembered org list order
        final WebServer[] serverArray = new WebServer[orgIds.size()];
        for (WebServer server : servers.getItems()) {
            final int serverIndex = orgIds.indexOf(server.getOrganizationId());
            if (serverIndex >= 0)
                serverArray[serverIndex] = server;
        }

        // A special Epic or custom server always sits at index 0, before the remembered orgs.
        if (MyChartManager.isEpicSubmittedApp()) {
            activity.servers.add(WebServer.createBrandedServer(activity));
        } else if (!MyChartManager.isBrandedApp() && WebServer.getServerType() == WebServer.ServerType.CUSTOM_SERVER_WEBSERVER) {
            activity.servers.add(WebServer.createCustomServer(activity, "Custom Server", "Username", "Password"));
        }

        for (WebServer server : serverArray) {
            // Skip org ids that had no matching server.
            if (server != null)
                activity.servers.add(server);
        }

        activity.displayData();
    }

    @Override
    public void onFailure(ServerResponse errorResponse) {
        // Server load errors are handed to loadOrWarnPhonebook.
        activity.loadOrWarnPhonebook(errorResponse);
    }
}
