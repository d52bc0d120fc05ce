/*
 * Sets a faded person's row to INVISIBLE when its fade animation ends, so the row stays hidden
 * once the animation stops drawing it while still keeping its space in the list layout.
 */
package com.brivitra.patientengagement.homepage.splashscreen;

import android.view.View;
import android.view.animation.Animation;

/**
 * Keeps a faded person invisible once the fade ends.
 */
class PersonFadeOutListener implements Animation.AnimationListener {

    final ProxySplashScreenSelectionView.PersonViewHolder viewHolder;

    PersonFadeOutListener(final ProxySplashScreenSelectionView.PersonViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public void onAnimationStart(final Animation animation) {

    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        viewHolder.itemView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {

    }
}
