package com.brivitra.patientengagement.infectioncontrol.views;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

/**
 * Toggles the subtext and sends a focus accessibility event when a row is clicked
 */
class AccessibleRowClickListener implements View.OnClickListener {
    final StatusDetailRow row;

    AccessibleRowClickListener(StatusDetailRow row) {
        this.row = row;
    }

    @Override
    public void onClick(View v) {
        // The focus event is sent on the row's root layout before the toggle, so accessibility
        // services move to the row whose content is changing.
        row.rootLayout.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        this.row.toggleSubtext();
    }

}
