/*
 * Hides the owning QuickLinksView as INVISIBLE, so it keeps its layout space, once the fade-out
 * animation it listens to ends. Start and repeat events are ignored.
 */
package com.brivitra.patientengagement.homepage.menu.quicklink;

import android.view.View;
import android.view.animation.Animation;

class HideOnAnimationEndListener implements Animation.AnimationListener {
    final QuickLinksView owner;

    HideOnAnimationEndListener(QuickLinksView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
