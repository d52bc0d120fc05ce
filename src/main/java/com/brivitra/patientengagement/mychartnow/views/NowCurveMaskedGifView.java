/*
 * Clips a GIF view's drawing to a shape whose bottom edge bows downward in a curve. setup rebuilds
 * the mask path from the locally visible rectangle and the measured height after each layout and
 * size change. onDraw clips the canvas to that path around the superclass drawing, or draws
 * unclipped while the path is empty. The constructors call initialize so that setup and onDraw
 * have the Rect and Path they reuse.
 */
package com.brivitra.patientengagement.mychartnow.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.brivitra.patientengagement.core.ui.GifView;

public class NowCurveMaskedGifView extends GifView {

    private float curveHeight = 0;

    private Rect visibleRect;
    private Path maskPath;

    private void initialize(@NonNull Context context) {
        // Converts 50 density-independent pixels to pixels: at 480 dpi, 480 / 160 * 50 = 150 px.
        curveHeight = context.getResources().getDisplayMetrics().densityDpi / 160f * 50;
        visibleRect = new Rect();
        maskPath = new Path();
    }

    protected void setup() {
        Path mask = getMaskPath();
        mask.reset();

        // When no part of the view is visible, the just-reset path stays empty, so onDraw skips
        // clipping.
        if (!getLocalVisibleRect(visibleRect)) {
            return;
        }

        int left = visibleRect.left;
        int right = visibleRect.right;
        int height = getMeasuredHeight();

        mask.moveTo(left, 0f);
        mask.lineTo(left, height - curveHeight);
        // The control point sits at the bottom centre and the curve's ends sit curveHeight above
        // the bottom, so the lowest point of the curve is curveHeight / 2 above the bottom. With a
        // height of 600 and a curveHeight of 150, the sides end at 450 and the middle reaches 525.
        mask.quadTo((left + right) / 2, height, right, height - curveHeight);
        mask.lineTo(right, 0f);
        mask.close();
    }

    public final Path getMaskPath() {
        return maskPath;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (maskPath.isEmpty()) {
            super.onDraw(canvas);
        } else {
            // Saving and restoring keeps the clip from affecting anything drawn on this canvas
            // after the superclass draws.
            int clippedState = canvas.save();
            canvas.clipPath(maskPath);
            super.onDraw(canvas);
            canvas.restoreToCount(clippedState);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        setup();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setup();
    }

    /*
     * Standard View constructors:
     */

    public NowCurveMaskedGifView(@NonNull Context context) {
        super(context);
        initialize(context);
    }

    public NowCurveMaskedGifView(@NonNull Context context, AttributeSet set) {
        super(context, set);
        initialize(context);
    }

    public NowCurveMaskedGifView(@NonNull Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
        initialize(context);
    }
}
