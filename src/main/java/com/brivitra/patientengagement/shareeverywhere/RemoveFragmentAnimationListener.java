package com.brivitra.patientengagement.shareeverywhere;

import android.view.animation.Animation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Removes the token fragment through the given child fragment manager when its slide-out animation
 * ends. The view therefore stays on screen until the animation finishes.
 */
class RemoveFragmentAnimationListener implements Animation.AnimationListener {

    final ShareEverywhereFragment fragment;
    final FragmentManager fragmentManager;
    final Fragment tokenFragment;

    RemoveFragmentAnimationListener(ShareEverywhereFragment fragment, FragmentManager fragmentManager, Fragment tokenFragment) {
        this.fragment = fragment;
        this.fragmentManager = fragmentManager;
        this.tokenFragment = tokenFragment;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(tokenFragment);

        // commitNow applies the removal synchronously. The emptiness check skips the commit when
        // nothing was queued.
        if (!transaction.isEmpty()) {
            transaction.commitNow();
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
