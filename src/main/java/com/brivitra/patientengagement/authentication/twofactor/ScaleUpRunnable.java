/*
 * First half of the icon pulse. It grows the confirmation icon to 1.33 times its size over 333 ms,
 * then chains ScaleResetRunnable to shrink it back.
 */
package com.brivitra.patientengagement.authentication.twofactor;

import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

class ScaleUpRunnable implements Runnable {
    final OptInConfirmationFragment owner;

    ScaleUpRunnable(OptInConfirmationFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // A ViewPropertyAnimator starts by itself on the next frame, so no start call is needed.
        ViewPropertyAnimator animator = owner.iconView.animate();
        animator.scaleX(1.33f);
        animator.scaleY(1.33f);
        animator.setDuration(333L);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        // The end action runs only if this animation completes, not if it is cancelled.
        animator.withEndAction(new ScaleResetRunnable(this));
    }
}
