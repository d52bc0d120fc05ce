/*
 * Returns true for every touch, marking each event handled so the view it is set on, here the
 * scroll view after a selection, stops reacting.
 */
package com.brivitra.patientengagement.homepage.splashscreen;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {

    final ProxySplashScreenSelectionView selectionView;

    ConsumeTouchListener(ProxySplashScreenSelectionView selectionView) {
        this.selectionView = selectionView;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        return true;
    }
}
