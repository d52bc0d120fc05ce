package com.brivitra.patientengagement.pdfviewer.gesture;

/**
 * Interface definition to be notified about double tap gestures
 */
public interface DoubleTapListener {
    /**
     * This callback gives the coordinates of the tapped point
     * @param focusX x coordinate of the tapped point
     * @param focusY y coordinate of the tapped point
     */
    void onDoubleTap(float focusX, float focusY);
}
