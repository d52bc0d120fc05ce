/*
 * Supplies the organization's header color for branding by reading it from the current
 * organization's theme; the passed context is not used.
 */
package epic.mychart.android.library.general;

import android.content.Context;

import com.brivitra.patientengagement.core.session.ContextProvider;

/**
 * Color provider for the organization's header color.
 */
final class HeaderColorResolver implements BrandingManager.BrandColorKey.ColorProvider {

    @Override
    public int getColor(final Context ctx) {
        return ContextProvider.getInstance().getOrganizationContext().getOrganization().getTheme().getHeaderColor();
    }
}
