/*
 * Handles row clicks using webServers.size() as the boundary between server rows and the footer.
 */
package epic.mychart.android.library.prelogin;

import android.view.View;
import android.widget.AdapterView;

/**
 * Row clicks of the preferred providers list: the footer row adds an organization, any other row
 * selects its organization unless the list is being edited.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
    final PreferredProvidersActivity activity;

    ItemClickListener(PreferredProvidersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past the end of webServers are the footer. Example: with 3 servers,
        // position 3 opens the server list. In edit mode, clicks on organization rows do nothing.
        if (position >= activity.webServers.size()) {
            activity.openServerList();
        } else if (!activity.editMode) {
            activity.finishWithServer(activity.webServers.get(position), position);
        }
    }
}
