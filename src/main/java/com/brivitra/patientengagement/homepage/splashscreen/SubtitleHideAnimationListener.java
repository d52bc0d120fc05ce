/*
 * Sets the selection view's subtitle label to INVISIBLE when its hide animation ends, so it stays
 * hidden afterwards while its space in the layout is kept.
 */
package com.brivitra.patientengagement.homepage.splashscreen;

import android.view.View;
import android.view.animation.Animation;

/**
 * Like {@link HideAnimationListener}, for the subtitle.
 */
class SubtitleHideAnimationListener implements Animation.AnimationListener {

    final ProxySplashScreenSelectionView selectionView;

    SubtitleHideAnimationListener(final ProxySplashScreenSelectionView selectionView) {
        this.selectionView = selectionView;
    }

    @Override
    public void onAnimationStart(final Animation animation) {

    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        selectionView.subtitleLabel.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {

    }
}
