/*
 * Supplies a branding color provider that reads the feed tertiary color from the app's color
 * resources.
 */
package epic.mychart.android.library.general;

import android.content.Context;

import epic.mychart.android.library.R;

final class FeedTertiaryColorSource implements BrandingManager.BrandColorKey.ColorProvider {
    @Override
    public int getColor(Context aContext) {
        return aContext.getResources().getColor(R.color.wp_feed_tertiary_color);
    }
}
