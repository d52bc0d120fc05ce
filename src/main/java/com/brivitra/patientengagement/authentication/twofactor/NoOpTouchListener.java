/*
 * Touch listener that returns true for every event, so the view it is set on consumes all touches
 * and views beneath it never receive them.
 */
package com.brivitra.patientengagement.authentication.twofactor;

import android.view.MotionEvent;
import android.view.View;

class NoOpTouchListener implements View.OnTouchListener {

    final TwoFactorAuthenticationFragment fragment;

    NoOpTouchListener(TwoFactorAuthenticationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // No-op, consumes touch event
        return true;
    }

}
