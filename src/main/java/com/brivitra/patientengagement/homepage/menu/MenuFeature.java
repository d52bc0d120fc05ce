package com.brivitra.patientengagement.homepage.menu;

import android.content.Context;

import com.brivitra.patientengagement.core.images.IImageDataSource;

/**
 * An interface for features that provides text display data and icon data.
 */
public interface MenuFeature {
    /**
     * Get the id of this menu item
     * @return the id of this menu item
     */
    String getId();

    /**
     * Get the synonyms of this menu item
     * @return the synonyms of this menu item
     */
    String[] getSynonyms();

    /**
     * Get the display text of this menu item
     * @return The displaytext of this menu item
     */
    CharSequence getDisplayText();

    /**
     * Get the icon of this menu item
     * @param context Context
     * @return The icon of this menu item
     */
    IImageDataSource getIcon(Context context);

    /**
     * Get the launch uri of this menu item
     * @return The launch uri of this menu item
     */
    String getLaunchUri();
}
