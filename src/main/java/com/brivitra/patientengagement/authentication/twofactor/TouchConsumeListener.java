package com.brivitra.patientengagement.authentication.twofactor;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes all touch events it receives.
 */
class TouchConsumeListener implements View.OnTouchListener {
    /**
     * Returning true stops touches from reaching the view it is attached to or the views behind
     * it.
     */
    final TwoFactorVerifyInfoFragment owner;

    TouchConsumeListener(TwoFactorVerifyInfoFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Don't really do anything, consume it here
        return true;
    }
}
