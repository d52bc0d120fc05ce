/*
 * Hides the selection view's title label once its fade-out animation ends; the start and repeat
 * callbacks do nothing.
 */
package com.brivitra.patientengagement.homepage.splashscreen;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {

    final ProxySplashScreenSelectionView selectionView;

    HideAnimationListener(final ProxySplashScreenSelectionView selectionView) {
        this.selectionView = selectionView;
    }

    @Override
    public void onAnimationStart(final Animation animation) {

    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        // INVISIBLE rather than GONE keeps the label's space, so the views below it do not shift
        // after the fade.
        selectionView.titleLabel.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {

    }
}
