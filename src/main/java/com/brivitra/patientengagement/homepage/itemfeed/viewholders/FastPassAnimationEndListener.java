/*
 * Hides a fast pass cell once its collapse animation ends, by setting the cell GONE in the
 * animator's end callback, so it takes no space afterwards.
 */
package com.brivitra.patientengagement.homepage.itemfeed.viewholders;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Once a declined offer has collapsed, its cell stays out of sight.
 */
class FastPassAnimationEndListener extends AnimatorListenerAdapter {
    final FastPassFeedCell cell;

    FastPassAnimationEndListener(FastPassFeedCell cell) {
        this.cell = cell;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        cell.setVisibility(FastPassFeedCell.GONE);
    }
}
