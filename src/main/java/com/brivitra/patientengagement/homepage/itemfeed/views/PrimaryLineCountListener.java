package com.brivitra.patientengagement.homepage.itemfeed.views;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

/**
 * Switches the button container to a vertical layout when the primary label uses more than 1 line.
 * Requires the onPreDraw event handler to evaluate the line count.
 */
class PrimaryLineCountListener implements ViewTreeObserver.OnPreDrawListener {

    final FeedActionButtonsControl control;

    PrimaryLineCountListener(FeedActionButtonsControl control) {
        this.control = control;
    }

    @Override
    public boolean onPreDraw() {
        // Remove the listener before proceeding
        control.primaryLabel.getViewTreeObserver().removeOnPreDrawListener(this);

        // We only need to switch the container orientation to vertical if the primary label has multiple lines.
        if(control.primaryLabel.getLineCount() > 1) {
            // Nothing here sets the orientation back to horizontal when there is one line.
            control.buttonContainer.setOrientation(LinearLayout.VERTICAL);
        }

        // Returning true lets the current frame draw and does not cancel it.
        return true;
    }
}
