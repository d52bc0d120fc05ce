/*
 * Post-processes a loaded bitmap for an account summary cell by tinting it with the organization's
 * primary brand color, then returns the same drawable it was given.
 */
package com.brivitra.patientengagement.homepage.itemfeed.viewholders;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.ui.ImageLoaderImageView;
import com.brivitra.patientengagement.core.utilities.UiUtil;

class BrandedDrawableProcessor implements ImageLoaderImageView.IImageProcessor {
    final AccountSummaryFeedCell cell;
    BrandedDrawableProcessor(AccountSummaryFeedCell cell) {
        this.cell = cell;
    }

    @Override
    public Drawable process(BitmapDrawable bitmapDrawable) {
        // The brand color is looked up on every call through the current organization's theme,
        // using the cell's context, so a theme change shows up on the next image processed.
        UiUtil.tintDrawable(bitmapDrawable, ContextProvider.getInstance().getOrganizationContext().getOrganization().getTheme().getBrandedColor(cell.getContext(), IPETheme.BrandedColor.BRAND_PRIMARY));
        return bitmapDrawable;
    }
}
