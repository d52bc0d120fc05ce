/*
 * Handles a tap on a main menu button: the item's launch intent is built at tap time from the
 * adapter's activity, and both are handed to the adapter's launchFeature.
 */
package epic.mychart.android.library.springboard;

import android.view.View;

/**
 * Opens the feature of a main menu button.
 */
class MenuItemClickListener implements View.OnClickListener {
    final MainMenuAdapter adapter;
    final SpringboardItem item;

    MenuItemClickListener(MainMenuAdapter adapter, SpringboardItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        adapter.launchFeature(item, item.getLaunchIntent(adapter.activity));
    }
}
