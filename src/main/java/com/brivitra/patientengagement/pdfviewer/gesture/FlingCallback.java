/*
 * Lets FlingGestureListener ask its owner for the fling start position and bounds, and report
 * fling steps, pauses and drags back to it.
 */
package com.brivitra.patientengagement.pdfviewer.gesture;

public interface FlingCallback {
    void onFling(float currentX, float currentY, float finalX, float finalY);
    void onFlingPaused();
    void onDrag(float distanceX, float distanceY);

    int getFlingStartX();
    int getFlingStartY();

    int getFlingMinX();
    int getFlingMaxX();
    int getFlingMinY();
    int getFlingMaxY();
}
