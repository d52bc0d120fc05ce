package com.brivitra.patientengagement.core.utilities;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.brivitra.patientengagement.core.R;

/**
 * Utility for animations
 */
public final class AnimationUtil {

    private AnimationUtil() {

    }

    /**
     * Starts a fade in animation of the given view at the given start time.
     *
     * @param view the view to fade in
     * @param startTime the start time, in milliseconds, of the animation
     */
    public static void fadeIn(Context context, final View view, long startTime) {
        // Clickability changes at once, not when the animation finishes, so a view fading out
        // stops taking taps straight away.
        view.setClickable(true);
        int animationRes = R.anim.wp_appear;
        startAnimation(context, view, startTime, new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The tag is cleared only at the end, so a fade-out asked for while this runs
                // still replaces it.
                view.setTag(R.id.wp_ViewTagAnimationRes, null);
            }

            @Override
            public void onAnimationStart(Animation animation) {
                // The view becomes visible at start, so the fade-in is seen.
                view.setVisibility(View.VISIBLE);
            }
        }, animationRes, View.VISIBLE);
    }

    /**
     * Starts a fade out animation of the given view at the given start time.
     *
     * @param view the view to fade out
     * @param startTime the start time, in milliseconds, of the animation
     */
    public static void fadeOut(Context context, final View view, long startTime) {
        view.setClickable(false);
        int animationRes = R.anim.wp_disappear;
        startAnimation(context, view, startTime, new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view is hidden only at the end, so it stays visible while fading. INVISIBLE
                // keeps its layout space.
                view.setVisibility(View.INVISIBLE);
                view.setTag(R.id.wp_ViewTagAnimationRes, null);
            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        }, animationRes, View.INVISIBLE);
    }

    /**
     * Loads and starts an animation to change the visibility of the given view.
     *
     * @param view the view to change the visibility of
     * @param startTime the start time, in milliseconds, of the animation
     * @param animationListener the listener for the animation, leave null if unneeded
     * @param animationRes the id of the animation resource to load
     * @param newVisibility the visibility the given view will end up with
     */
    private static void startAnimation(Context context, View view, long startTime,
                                       Animation.AnimationListener animationListener,
                                       int animationRes, int newVisibility) {
        Animation animation = view.getAnimation();
        Integer defaultAnimationRes = (Integer) view.getTag(R.id.wp_ViewTagAnimationRes);

        // This skips the request when the view is idle and already has the target visibility, so
        // repeated fadeIn calls do not restart the animation.
        boolean res = (animation == null || animation.hasEnded()) && view.getVisibility() != newVisibility;
        // A different animation recorded in the tag means the view is mid-transition the other
        // way, so the new one replaces it even while running.
        boolean animationResChanged = defaultAnimationRes != null && !defaultAnimationRes.equals(animationRes);

        if (res || animationResChanged) {
            Animation newAnimation = AnimationUtils.loadAnimation(context, animationRes);
            newAnimation.setAnimationListener(animationListener);
            view.clearAnimation();

            // The tag records which animation is pending or running. The listeners clear it when it
            // ends.
            view.setTag(R.id.wp_ViewTagAnimationRes, animationRes);
            // The value is used as an absolute start time, not as a length.
            newAnimation.setStartTime(startTime);
            view.setAnimation(newAnimation);
        }
    }

    /**
     * Returns a loaded ObjectAnimator for the given color drawable to add properties for and start.
     *
     * @param drawable the ColorDrawable to animate
     * @param currentColorAnimator the currently running animation, null if none are running
     * @param color the Android color to animate to
     * @param duration the duration in milliseconds for the animation
     * @return the animator to start
     */
    public static ObjectAnimator animateColor(ColorDrawable drawable, ObjectAnimator currentColorAnimator, int color, long duration) {
        // Any running animator is cancelled so two animators never fight over the drawable's
        // color. The caller must still start the returned one.
        if (currentColorAnimator != null && currentColorAnimator.isRunning()) {
            currentColorAnimator.cancel();
        }
        // "Color" resolves to ColorDrawable's setColor. ArgbEvaluator interpolates each channel
        // instead of the raw int value.
        ObjectAnimator newColorAnimator = ObjectAnimator.ofInt(drawable, "Color", color);
        newColorAnimator.setDuration(duration);
        newColorAnimator.setEvaluator(new ArgbEvaluator());
        return newColorAnimator;
    }
}
