/*
 * Organization color scheme, returned by IPEOrganization.getTheme. Fixed colors come from plain
 * getters and the rest by key through getBrandedColor, and dark-mode detection needs an Android
 * Context.
 */
package com.brivitra.patientengagement.core.session;

import android.content.Context;

public interface IPETheme {

    /**
     * Keys for getBrandedColor; UNKNOWN is the first constant, and each of the seven person colors
     * pairs with a person text color of the same number.
     */
    enum BrandedColor {
        UNKNOWN,
        BANNER_POSITIVE_BACKGROUND_COLOR,
        BANNER_WARNING_BACKGROUND_COLOR,
        PERSON_COLOR_1,
        PERSON_COLOR_2,
        PERSON_COLOR_3,
        PERSON_COLOR_4,
        PERSON_COLOR_5,
        PERSON_COLOR_6,
        PERSON_COLOR_7,
        PERSON_TEXT_COLOR_1,
        PERSON_TEXT_COLOR_2,
        PERSON_TEXT_COLOR_3,
        PERSON_TEXT_COLOR_4,
        PERSON_TEXT_COLOR_5,
        PERSON_TEXT_COLOR_6,
        PERSON_TEXT_COLOR_7,
        BRAND_BACKGROUND,
        POSITIVE_BRIGHT,
        THEMED_LINK,
        THEMED_HEADER,
        BRAND_PRIMARY,
        THEMED_FADED_CONTAINER_BACK,
        ACTION_BUTTON_DEFAULT_BACK,
        UNVIEWED_INDICATOR_BACK
    }

    int getPrimaryColor();
    int getHeaderColor();
    int getBrandedColor(Context context, BrandedColor brandedColor);
    int getButtonColor();
    int getLinkColor();
    int getAccentColor();
    int getIndicatorColor();
    int getBackgroundColor();
    int getContainerColor();
    int getBannerColor();
    int getTextColor();
    boolean isDarkMode(Context context);
}
