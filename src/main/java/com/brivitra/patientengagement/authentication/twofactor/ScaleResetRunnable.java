/*
 * Second half of the icon pulse. It shrinks the confirmation icon from its enlarged size back to
 * normal scale over 333 ms with ease-in-out timing.
 */
package com.brivitra.patientengagement.authentication.twofactor;

import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

class ScaleResetRunnable implements Runnable {
    final ScaleUpRunnable owner;

    ScaleResetRunnable(ScaleUpRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Reaches the icon through ScaleUpRunnable's owner fragment; it is run as that animation's
        // end action.
        ViewPropertyAnimator animator = owner.owner.iconView.animate();
        animator.scaleX(1.0f);
        animator.scaleY(1.0f);
        animator.setDuration(333L);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
    }
}
