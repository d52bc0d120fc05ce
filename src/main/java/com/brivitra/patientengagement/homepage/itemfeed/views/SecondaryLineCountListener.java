package com.brivitra.patientengagement.homepage.itemfeed.views;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

/**
 * Switches the button container to a vertical layout when the secondary label uses more than 1 line.
 * Requires the onPreDraw event handler to evaluate the line count.
 */
class SecondaryLineCountListener implements ViewTreeObserver.OnPreDrawListener {

    final FeedActionButtonsControl control;

    SecondaryLineCountListener(FeedActionButtonsControl control) {
        this.control = control;
    }

    @Override
    public boolean onPreDraw() {
        // Remove the listener before proceeding.
        control.secondaryLabel.getViewTreeObserver().removeOnPreDrawListener(this);

        // We only need to switch the container orientation to vertical if the secondary label has multiple lines.
        if(control.secondaryLabel.getLineCount() > 1) {
            // Either the primary or the secondary label can switch the shared container, and
            // neither switches it back.
            control.buttonContainer.setOrientation(LinearLayout.VERTICAL);
        }

        return true;
    }
}
