/*
 * Animator update listener that takes each animated value as a boxed colour int and sets it as the
 * fragment's root view background.
 */
package com.brivitra.patientengagement.mychartnow.fragments;

import android.animation.ValueAnimator;

import androidx.fragment.app.Fragment;

/**
 * Paints each step of the enter animation's colour onto the fragment's view, while it has one.
 */
class EnterBackgroundColorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final Fragment fragment;

    EnterBackgroundColorUpdateListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Updates that arrive before the view is created or after it is destroyed are dropped
        // instead of failing.
        if (fragment.getView() != null) {
            fragment.getView().setBackgroundColor((Integer) animation.getAnimatedValue());
        }
    }
}
