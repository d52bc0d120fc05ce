/*
 * Converts a loaded bitmap for an account summary cell into a RoundedBitmapDrawable built on the
 * cell's resources, with anti-aliasing on.
 */
package com.brivitra.patientengagement.homepage.itemfeed.viewholders;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.brivitra.patientengagement.core.ui.ImageLoaderImageView;

class RoundedDrawableProcessor implements ImageLoaderImageView.IImageProcessor {
    final AccountSummaryFeedCell cell;
    RoundedDrawableProcessor(AccountSummaryFeedCell cell) {
        this.cell = cell;
    }

    @Override
    public Drawable process(BitmapDrawable bitmapDrawable) {
        // A new drawable wraps the same bitmap; the cell's resources give it the display density
        // for sizing, and the original BitmapDrawable is not returned.
        RoundedBitmapDrawable roundDrawable = RoundedBitmapDrawableFactory.create(cell.getContext().getResources(),
                bitmapDrawable.getBitmap());
        roundDrawable.setAntiAlias(true);

        return roundDrawable;
    }
}
