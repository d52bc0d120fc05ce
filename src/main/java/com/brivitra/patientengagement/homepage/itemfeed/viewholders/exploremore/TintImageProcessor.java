/*
 * Image post-processor that tints the loaded header icon with the color of the cell's person. The
 * color is looked up when the image arrives, not when loading starts.
 */
package com.brivitra.patientengagement.homepage.itemfeed.viewholders.exploremore;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.brivitra.patientengagement.core.ui.ImageLoaderImageView;
import com.brivitra.patientengagement.core.utilities.UiUtil;

class TintImageProcessor implements ImageLoaderImageView.IImageProcessor {
    final ExploreMoreGroupFeedCell cell;

    TintImageProcessor(ExploreMoreGroupFeedCell cell)
    {
        this.cell = cell;
    }

    @Override
    public Drawable process(BitmapDrawable drawable) {
        UiUtil.tintDrawable(drawable, cell.getContainerViewHolder().getPerson().getColor(cell.getContext()));
        // Returns the same drawable object it received, after tinting it.
        return drawable;
    }
}
