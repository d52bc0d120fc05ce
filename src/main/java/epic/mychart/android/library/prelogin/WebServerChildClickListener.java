/*
 * Child click handler for the grouped server list: it reads the WebServer at the clicked group and
 * child positions from groupedAdapter, selects it on the activity, and returns true to mark the
 * click as handled.
 */
package epic.mychart.android.library.prelogin;

import android.view.View;
import android.widget.ExpandableListView;

class WebServerChildClickListener implements ExpandableListView.OnChildClickListener {
    final WebServerListActivity activity;

    WebServerChildClickListener(WebServerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        final WebServer server = (WebServer) activity.groupedAdapter.getChild(groupPosition, childPosition);
        activity.selectServer(server);
        return true;
    }
}
