/*
 * A view Animation that moves the person view on every frame by rewriting its start and top
 * margins, and resizes the avatar by rewriting its width and height. start and end are two-element
 * arrays read as start margin then top margin, and ProxySplashScreenView.interpolate maps each
 * start/end pair to the value for the current progress.
 */
package com.brivitra.patientengagement.homepage.splashscreen;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

/**
 * Moves the copy of the chosen person from its place in the list to the header's patient image,
 * resizing its avatar on the way.
 */
class PersonMoveAnimation extends Animation {

    final ProxySplashScreenView splashScreenView;
    final View personView;
    final int[] start;
    final int[] end;
    final int startSize;
    final int endSize;
    final View avatarView;

    PersonMoveAnimation(final ProxySplashScreenView splashScreenView, final View personView, final int[] start, final int[] end,
                        final int startSize, final int endSize, final View avatarView) {
        this.splashScreenView = splashScreenView;
        this.personView = personView;
        this.start = start;
        this.end = end;
        this.startSize = startSize;
        this.endSize = endSize;
        this.avatarView = avatarView;
    }

    @Override
    protected void applyTransformation(final float interpolatedTime, final Transformation t) {
        // The cast requires personView to sit in a FrameLayout, where margins place the view by
        // its start and top edges.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) personView.getLayoutParams();
        layoutParams.setMarginStart(ProxySplashScreenView.interpolate(interpolatedTime, start[0], end[0]));
        layoutParams.topMargin = ProxySplashScreenView.interpolate(interpolatedTime, start[1], end[1]);
        // Setting the params back requests a new layout, which is what makes the changed margins
        // appear.
        personView.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams avatarParams = avatarView.getLayoutParams();
        avatarParams.width = ProxySplashScreenView.interpolate(interpolatedTime, startSize, endSize);
        // The height copies the width, so the avatar stays square throughout.
        avatarParams.height = avatarParams.width;
        avatarView.setLayoutParams(avatarParams);
    }
}
