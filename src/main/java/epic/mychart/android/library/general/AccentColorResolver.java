/*
 * Supplies the organization's accent color for branding by reading the accent color from the
 * current organization's theme; the passed context is not used.
 */
package epic.mychart.android.library.general;

import android.content.Context;

import com.brivitra.patientengagement.core.session.ContextProvider;

/**
 * Color provider for the accent color for the organization
 */
final class AccentColorResolver implements BrandingManager.BrandColorKey.ColorProvider {

    @Override
    public int getColor(final Context ctx) {
        return ContextProvider.getInstance().getOrganizationContext().getOrganization().getTheme().getAccentColor();
    }

}
