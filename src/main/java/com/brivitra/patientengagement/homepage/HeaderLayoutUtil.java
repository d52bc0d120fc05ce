/*
 * Reads the home page's layout sizes from dimension resources, converted to pixels by
 * getDimensionPixelSize. It adds two screen-based values: the status bar height and whether the
 * screen counts as tall. The class is a static helper whose private constructor prevents
 * instances.
 */
package com.brivitra.patientengagement.homepage;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

/**
 * Sizes of the home page's header, quick links and patient images, in pixels.
 */
public final class HeaderLayoutUtil {

    private HeaderLayoutUtil() {
    }

    public static int getHeaderHeight(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.wp_home_header_height);
    }

    public static int getSmallHeaderHeight(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.wp_home_header_height_small);
    }

    public static int getCollapsedPatientImageSize(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.wp_home_patient_image_collapsed);
    }

    public static int getGeneralMargin(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.wp_general_margin);
    }

    public static int getGeneralMarginSpacing(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.wp_general_margin_half);
    }

    public static int getQuickLinkExpandedSize(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.wp_quicklink_menu_expanded);
    }

    public static int getQuickLinkSmallSize(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.wp_quicklink_menu_small);
    }

    /**
     * The height of the system status bar, which the header draws under from Lollipop on.
     */
    public static int getStatusBarOffset(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return 0;
        }
        // The status bar height is a platform resource looked up by name. An ID of 0 means it was
        // not found, and the offset becomes 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * @return true when the screen is tall enough for the large header layout
     */
    public static boolean isTallScreen() {
        // Resources.getSystem needs no Context, so this check can run before any activity or view
        // exists.
        Resources resources = Resources.getSystem();
        float density = resources.getDisplayMetrics().density;
        // Dividing pixels by density gives dp. For example, 1920 px at density 3.0 is 640 dp and
        // counts as tall, while 1776 px at 3.0 is 592 dp and does not.
        return resources.getDisplayMetrics().heightPixels / density >= 640;
    }
}
