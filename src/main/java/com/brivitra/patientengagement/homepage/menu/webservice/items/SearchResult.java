/*
 * Holds one row of the global menu search. It keeps the feature the row opens, the header item it
 * is grouped under, a main and a secondary text, and an icon descriptor. All values come from the
 * constructor, and no method here changes them. getIcon resolves the stored descriptor through
 * HomePageImageUtil on every call.
 */
package com.brivitra.patientengagement.homepage.menu.webservice.items;

import android.content.Context;

import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.homepage.HomePageImageUtil;
import com.brivitra.patientengagement.homepage.menu.MenuFeature;
import com.brivitra.patientengagement.homepage.menu.views.MenuHeaderView;
import com.brivitra.patientengagement.homepage.menu.views.MenuRowView;

/**
 * A search result for use in global menu search
 */

public class SearchResult implements MenuRowView.RowItem {
    private MenuFeature _feature;
    private MenuHeaderView.HeaderItem _group;
    private CharSequence _displayText;
    private CharSequence _subDisplayText;
    private String _iconDescriptor;

    @Override
    public CharSequence getDisplayText() {
        return _displayText;
    }

    @Override
    public MenuFeature getFeature() {
        return _feature;
    }

    @Override
    public IImageDataSource getIcon(Context context) {
        return HomePageImageUtil.createImageDataSource(context, _iconDescriptor);
    }

    /**
     * The group is exposed by this extra getter rather than through the RowItem overrides.
     */
    public MenuHeaderView.HeaderItem getMenuGroup()
    {
        return _group;
    }

    @Override
    public CharSequence getSubDisplayText() {
        return _subDisplayText;
    }

    /**
     * The description argument becomes the sub display text returned by getSubDisplayText.
     */
    public SearchResult(MenuFeature feature, MenuHeaderView.HeaderItem group, CharSequence displayText, CharSequence description,
                        String iconDescriptor) {
        _feature = feature;
        _group = group;
        _displayText = displayText;
        _iconDescriptor = iconDescriptor;
        _subDisplayText = description;
    }
}
