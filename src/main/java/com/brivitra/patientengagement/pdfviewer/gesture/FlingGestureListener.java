/*
 * Turns gesture events into scrolling. Drags go straight to the callback, while flings start an
 * OverScroller from the callback's start position within its bounds. Each advanceFling call moves
 * the scroller one step and passes its current and final positions to onFling, so the owner must
 * keep calling it until the scroller finishes. A touch down stops a running fling and reports
 * onFlingPaused.
 */
package com.brivitra.patientengagement.pdfviewer.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.OverScroller;

public class FlingGestureListener implements GestureDetector.OnGestureListener {
    private OverScroller scroller;
    private FlingCallback callback;

    public FlingGestureListener(Context context, FlingCallback callback) {
        scroller = new OverScroller(context);
        this.callback = callback;
    }

    public void advanceFling() {
        // Returns false once the fling has finished, and then no position is delivered.
        boolean keepFlinging = scroller.computeScrollOffset();

        if (keepFlinging) {
            callback.onFling(
                    scroller.getCurrX(), scroller.getCurrY(),
                    scroller.getFinalX(), scroller.getFinalY());
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
            callback.onFlingPaused();
        }

        // Returning true is what makes GestureDetector keep delivering the scroll and fling events
        // of the same gesture.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {}

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Stops any fling still running, so the new one starts from the callback's current
        // position rather than continuing the old one.
        scroller.forceFinished(true);
        int flingStartX = callback.getFlingStartX();
        int flingStartY = callback.getFlingStartY();
        int minX = callback.getFlingMinX();
        int maxX = callback.getFlingMaxX();
        int minY = callback.getFlingMinY();
        int maxY = callback.getFlingMaxY();

        // The two floats are the velocities GestureDetector reports, in pixels per second and
        // positive for a swipe right or down. They are negated so that a swipe right moves the
        // scroll position toward smaller x, as onScroll's distances do.
        scroller.fling(
                flingStartX, flingStartY,
                (int) -distanceX, (int) -distanceY,
                minX, maxX, minY, maxY);

        // Delivers the first fling position at once, without waiting for the owner's next
        // advanceFling call.
        advanceFling();
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // GestureDetector gives the distance as the previous position minus the current one, so a
        // finger moving left or up yields positive values.
        callback.onDrag(distanceX, distanceY);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {}
}
