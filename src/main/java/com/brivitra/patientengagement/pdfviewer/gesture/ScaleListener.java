package com.brivitra.patientengagement.pdfviewer.gesture;

/**
 * Interface definition to be notified about scale gestures
 */
public interface ScaleListener {
    /**
     * This callback gives the amount that should be scaled by
     * @param amount the scale amount
     * @param focusX x coordinate of the scale focus
     * @param focusY y coordinate of the scale focus
     */
    void onScale(float amount, float focusX, float focusY);
}
