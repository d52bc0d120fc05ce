/*
 * Relays layout passes to the selection view, storing its measured width and rebuilding the person
 * rows whenever that width changes.
 */
package com.brivitra.patientengagement.homepage.splashscreen;

import android.view.ViewTreeObserver;

class SelectionLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final ProxySplashScreenSelectionView selectionView;

    SelectionLayoutListener(final ProxySplashScreenSelectionView selectionView) {
        this.selectionView = selectionView;
    }

    @Override
    public void onGlobalLayout() {
        int currentWidth = selectionView.getMeasuredWidth();
        // Skips a zero width, meaning not yet measured, and an unchanged width, so the row rebuild
        // runs only on real width changes and not on every layout pass.
        if (currentWidth > 0 && currentWidth != selectionView.containerWidth) {
            selectionView.containerWidth = currentWidth;
            selectionView.layoutPersons();
        }
    }
}
