/*
 * Fills one organization row with its display name and a comma-separated line of its locations.
 */
package epic.mychart.android.library.prelogin;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import epic.mychart.android.library.R;

/**
 * Shows one organization in a row of the wp_web_server_list_item layout: its name and, below it,
 * its locations.
 */
class ServerItemBinder {

    void bindView(int position, View view, WebServer server) {
        ((TextView) view.findViewById(R.id.wp_WebServerListItem_Name)).setText(server.getDisplayName());
        TextView locations = view.findViewById(R.id.wp_WebServerListItem_Locations);
        String[] locationsArray = server.getLocationsArray();
        // A null or empty locations array hides the line with GONE, which frees its space.
        // Otherwise ["A", "B"] shows as "A, B", and the line is set back to VISIBLE because the
        // same view may have been hidden for an earlier organization.
        if (locationsArray == null || locationsArray.length == 0) {
            locations.setVisibility(View.GONE);
        } else {
            locations.setText(TextUtils.join(", ", locationsArray));
            locations.setVisibility(View.VISIBLE);
        }
    }
}
