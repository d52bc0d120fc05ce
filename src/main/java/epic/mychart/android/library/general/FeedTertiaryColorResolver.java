/*
 * Supplies the feed's tertiary color from the app's color resources rather than from the
 * organization's theme.
 */
package epic.mychart.android.library.general;

import android.content.Context;

import epic.mychart.android.library.R;

/**
 * Color provider for the tertiary color that should be used for the feed.
 */
final class FeedTertiaryColorResolver implements BrandingManager.BrandColorKey.ColorProvider {

    @Override
    public int getColor(final Context ctx) {
        return ctx.getResources().getColor(R.color.wp_feed_tertiary_color);
    }

}
