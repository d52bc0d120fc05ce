package epic.mychart.android.library.prelogin;

import android.widget.Filter;

/**
 * A {@link Filter.FilterListener} that will do follow up tasks after the server list has been filtered.
 */
class ServerListFilterListener implements Filter.FilterListener {
    /**
     * Runs after the server list filter completes, refreshing the international servers and
     * reporting the query.
     */
    final WebServerListActivity activity;
    final String query;

    ServerListFilterListener(WebServerListActivity activity, String query) {
        this.activity = activity;
        this.query = query;
    }

    @Override
    public void onFilterComplete(int count) {
        this.activity.showInternationalServers();

        this.activity.updateFooter(this.query);
    }
}
