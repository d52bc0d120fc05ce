/*
 * Pairs a menu feature with the circle and icon colors its quick link button uses. QuickLinksView
 * swaps the two colors for the "more" item.
 */
package com.brivitra.patientengagement.homepage.menu.quicklink;

import com.brivitra.patientengagement.homepage.menu.MenuFeature;

public class QuickLinkItem {
    private int circleColor;
    private MenuFeature item;
    private int iconColor;

    public QuickLinkItem(MenuFeature item, int circleColor, int iconColor) {
        this.item = item;
        this.circleColor = circleColor;
        this.iconColor = iconColor;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public MenuFeature getItem() {
        return item;
    }

    public int getIconColor() {
        return iconColor;
    }
}
