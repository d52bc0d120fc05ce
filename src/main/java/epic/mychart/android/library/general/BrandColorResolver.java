/*
 * Supplies a brand color by returning the primary color of the current session's web server; the
 * passed context is not used.
 */
package epic.mychart.android.library.general;

import android.content.Context;

import epic.mychart.android.library.utilities.Session;

/**
 * A resolver for the brand color of the current session's web server.
 */
final class BrandColorResolver implements BrandingManager.BrandColorKey.ColorProvider {

    @Override
    public int getColor(final Context ctx) {
        return Session.getWebServer().getPrimaryColor();
    }

}
