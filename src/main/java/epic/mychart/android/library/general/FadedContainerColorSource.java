/*
 * Supplies a branding color provider that reads the faded container background color from the
 * app's resources.
 */
package epic.mychart.android.library.general;

import android.content.Context;

import epic.mychart.android.library.R;

final class FadedContainerColorSource implements BrandingManager.BrandColorKey.ColorProvider {
    @Override
    public int getColor(Context aContext) {
        return aContext.getResources().getColor(R.color.wp_faded_container_back);
    }
}
