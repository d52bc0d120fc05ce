package epic.mychart.android.library.prelogin;

import android.view.View;
import android.widget.AdapterView;

/**
 * A listener for when an item in the list is clicked -- it will figure out what webServer this item maps to and
 * select that server.
 */
class WebServerItemClickListener implements AdapterView.OnItemClickListener {
    final WebServerListActivity activity;

    WebServerItemClickListener(WebServerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.selectServer((WebServer) activity.searchAdapter.getItem(position));
    }
}
