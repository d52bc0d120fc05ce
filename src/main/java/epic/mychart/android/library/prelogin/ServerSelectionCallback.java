package epic.mychart.android.library.prelogin;

import epic.mychart.android.library.customobjects.ItemCollection;
import epic.mychart.android.library.customobjects.ServerResponse;

class ServerSelectionCallback implements OrganizationIdHistory.ServerLoadCallback {
    ServerSelectionCallback(LoginActivity owner, String orgToSelect) {
        this.activity = owner;
        this.orgIdToSelect = orgToSelect;
    }

    final LoginActivity activity;
    final String orgIdToSelect;

    @Override
    public void onSuccess(ItemCollection<WebServer> servers) {
        for (WebServer svr : servers.getItems()) {
            // Find the webserver that matches the org we wanted to select,
            // and add it to the server list if it's not already there.
            if (svr.getOrganizationId().equals(orgIdToSelect)) {
                // An org already in the list is not added again, but it is still selected.
                if (activity.servers.contains(svr)) {
                    LoginActivity.selectedIndex = activity.servers.indexOf(svr);
                    activity.selectOrgIndex(LoginActivity.selectedIndex);
                    return;
                }

                activity.servers.add(svr);
                OrganizationListStore.save(svr.getOrganizationId());
                activity.orgsString = OrganizationListStore.getOrgsString(activity);
                // The new server is appended, so its index is the last one in the list.
                LoginActivity.selectedIndex = activity.servers.size() - 1;
                activity.selectOrgIndex(LoginActivity.selectedIndex);
                return;
            }
        }

        /*
         * If the webserver wasn't able to be added to the list,
         * select the first index so there's still a valid org selected.
         */
        if (activity.servers.size() > 0) {
            LoginActivity.selectedIndex = 0;
            activity.selectOrgIndex(LoginActivity.selectedIndex);
        }
    }

    @Override
    public void onFailure(ServerResponse errorResponse) {
        // On failure the current selection is selected again.
        activity.selectOrgIndex(activity.getSelectedIndex());
    }
}
