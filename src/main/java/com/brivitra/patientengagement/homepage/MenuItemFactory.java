/*
 * Creates menu items that the app defines itself rather than receiving from the server: the quick
 * link that opens the main menu and a test appointment entry. Each call builds a new LocalMenuItem
 * with a fixed id, text and launch URI and no icon. Callers therefore recognise these items by
 * launch URI, as HomePageFragment does for More.
 */
package com.brivitra.patientengagement.homepage;

import android.content.Context;

import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.homepage.menu.MenuFeature;

/**
 * Menu items the app adds itself to the server's menus.
 */
public final class MenuItemFactory {

    // Opens the whole main menu
    private static final String MORE_LAUNCH_URI = "epichttp://menu";
    // Opens the test appointment of internal builds
    private static final String TEST_APPOINTMENT_LAUNCH_URI = "epichttp://testappointment";

    /**
     * No instances; only the static factories are used.
     */
    private MenuItemFactory() {
    }

    /**
     * The quick link that opens the whole main menu.
     */
    public static MenuFeature createMoreItem(Context context) {
        return new LocalMenuItem("more", context.getString(R.string.wp_homepage_menu_more), MORE_LAUNCH_URI);
    }

    /**
     * The item of the internal tools' menu that opens a test appointment.
     */
    public static MenuFeature createTestAppointmentItem() {
        // The display text is a fixed string rather than a localized resource, unlike the More
        // item.
        return new LocalMenuItem("testappointment", "Test Appointment", TEST_APPOINTMENT_LAUNCH_URI);
    }

    private static final class LocalMenuItem implements MenuFeature {
        private final String id;
        private final String displayText;
        private final String launchUri;

        LocalMenuItem(String id, String displayText, String launchUri) {
            this.id = id;
            this.displayText = displayText;
            this.launchUri = launchUri;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String[] getSynonyms() {
            // An empty array rather than null, so callers can loop over it directly.
            return new String[0];
        }

        @Override
        public CharSequence getDisplayText() {
            return displayText;
        }

        @Override
        public IImageDataSource getIcon(Context context) {
            // Always null: these items carry no image.
            return null;
        }

        @Override
        public String getLaunchUri() {
            return launchUri;
        }
    }
}
