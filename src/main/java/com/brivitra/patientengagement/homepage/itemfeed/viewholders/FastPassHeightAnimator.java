/*
 * Drives a fast pass cell's height animation by copying each animated value into the cell's layout
 * height.
 */
package com.brivitra.patientengagement.homepage.itemfeed.viewholders;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class FastPassHeightAnimator implements ValueAnimator.AnimatorUpdateListener {
    final FastPassFeedCell cell;
    FastPassHeightAnimator(FastPassFeedCell cell) {
        this.cell = cell;
    }
    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The cast requires the animator to produce int values, such as one built with
        // ValueAnimator.ofInt; float values would fail here.
        int height = (int) valueAnimator.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = cell.getLayoutParams();
        layoutParams.height = height;
        cell.setLayoutParams(layoutParams);
    }
}
