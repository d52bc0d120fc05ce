package epic.mychart.android.library.springboard;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * Represents a single item in the springboard.
 */
interface SpringboardItem {
    /***
     * Gets the id of this item
     *
     * @return The id of this item
     */
    int getId();

    /***
     * Gets the title of the item to display
     *
     * @return The title of the item
     */
    String getTitle();

    /***
     * Gets the icon of the item
     *
     * @param context The context to load the icon with
     * @return The icon drawable
     */
    Drawable getIcon(Context context);

    /***
     * Gets the intent needed to launch the feature associated with this menu item
     *
     * @param context The context to launch the intent with
     * @return The intent used to launch the feature
     */
    Intent getLaunchIntent(Context context);
}
