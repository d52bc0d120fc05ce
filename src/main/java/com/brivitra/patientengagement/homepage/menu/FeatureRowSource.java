/*
 * Adapts a menu feature into a list row by passing its display text and icon straight through.
 * MenuAdapter.setMenuGroups wraps each menu item this way to build the unfiltered menu.
 */
package com.brivitra.patientengagement.homepage.menu;

import android.content.Context;

import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.homepage.menu.views.MenuRowView;

class FeatureRowSource implements MenuRowView.RowItem {
    final MenuAdapter adapter;
    final MenuFeature feature;

    FeatureRowSource(MenuAdapter adapter, MenuFeature feature) {
        this.adapter = adapter;
        this.feature = feature;
    }

    @Override
    public CharSequence getDisplayText() {
        return getFeature().getDisplayText();
    }

    @Override
    public CharSequence getSubDisplayText() {
        // Plain menu rows have no second line, while search result rows may carry a matched
        // synonym there.
        return null;
    }

    @Override
    public MenuFeature getFeature() {
        return feature;
    }

    @Override
    public IImageDataSource getIcon(Context context) {
        return getFeature().getIcon(context);
    }
}
