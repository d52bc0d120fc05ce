package com.brivitra.patientengagement.todo.adapter;

import android.view.View;
import android.view.animation.Animation;

/**
 *  Listener that sets a view's visibility when an animation ends
 */
class VisibilityAnimationListener implements Animation.AnimationListener {
    /**
     * Stored but unused by the callbacks.
     */
    final ToDoComponentHostFragment host;
    final View view;
    /**
     * One of the View visibility constants, applied only when the animation ends.
     */
    final int visibility;

    /**
     * Constructor for the animation listener
     *
     * @param host The host of the component
     * @param view The view being deemed visible or hidden after the animation ends
     * @param visibility The visibility of the view
     */
    VisibilityAnimationListener(ToDoComponentHostFragment host, View view, int visibility) {
        this.host = host;
        this.view = view;
        this.visibility = visibility;
    }

    @Override
    public void onAnimationStart(Animation animation) { }

    /**
     * Applies the visibility to the view when the animation ends
     *
     * @param animation The animation on end
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        // Applied at the end so the view stays visible while it animates out.
        view.setVisibility(visibility);
    }
    @Override
    public void onAnimationRepeat(Animation animation) { }

}
