/*
 * Gives the activity's search box an accessibility text rebuilt each time its node info is set up:
 * the fixed search-box hint string, preceded by a formatted string carrying the box's current text
 * whenever that text is not empty.
 */
package epic.mychart.android.library.prelogin;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.TextHelper;

class SearchBoxAccessibilityDelegate extends View.AccessibilityDelegate {

    final WebServerListActivity activity;

    SearchBoxAccessibilityDelegate(WebServerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo accessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(host, accessibilityNodeInfo);
        String text = activity.getString(R.string.wp_webserver_searchbox_accessibilitytext);
        if (!TextHelper.isNullOrEmpty(this.activity.searchBox.getText())) {
            // The current-text part is put first, so the contents are read before the hint; with
            // empty text only the hint is set.
            text =  activity.getString(R.string.wp_webserver_searchbox_currenttext, this.activity.searchBox.getText())
                    + text;
        }
        accessibilityNodeInfo.setText(text);
    }

}
