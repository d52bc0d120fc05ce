/*
 * Supplies the item-feed theme images, icons and colors. It resolves a NowActivity from a context
 * type name once, in the constructor, and passes every getter on to it.
 */
package com.brivitra.patientengagement.mychartnow.models;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.brivitra.patientengagement.core.component.IMyChartNowComponentAPI;

/**
 * Implementation of ItemFeedTheme for MyChartNow experience
 */

public class ItemFeedTheme implements IMyChartNowComponentAPI.IMyChartNowItemFeedTheme {

    private final NowActivity contextType;

    public ItemFeedTheme(String contextTypeName) {
        NowActivity contextType = NowActivity.getValueFromString(contextTypeName);
        // When getValueFromString yields null, the theme falls back to NowActivity.None, so
        // contextType is never null and no getter needs a null check.
        this.contextType = contextType != null ?  contextType : NowActivity.None;
    }

    @Override
    public int getItemFeedEndBackgroundImage() {
        return contextType.getItemFeedEndBackgroundImage();
    }

    @Override
    public int getStartDateIcon() {
        return contextType.getStartDateIcon();
    }

    @Override
    public int getItemFeedStartBackgroundImage() {
        return contextType.getItemFeedStartBackgroundImage();
    }

    @Override
    public int getEndDateIcon() {
        return contextType.getEndDateIcon();
    }

    @Override
    public int getItemFeedLocationIcon() {
        return contextType.getItemFeedLocationIcon();
    }

    /**
     * The getters that take a Context pass it through unchanged, and NowActivity resolves the
     * actual color or drawable.
     */
    @Override
    public int getItemFeedHeaderTextColor(Context context) {
        return contextType.getItemFeedHeaderTextColor(context);
    }

    @Override
    public Drawable getItemFeedHeaderBackgroundImage(Context context) {
        return contextType.getItemFeedHeaderBackgroundImage(context);
    }

    @Override
    public int getHeaderBackgroundColor(Context context) {
        return contextType.getHeaderBackgroundColor(context);
    }
}
