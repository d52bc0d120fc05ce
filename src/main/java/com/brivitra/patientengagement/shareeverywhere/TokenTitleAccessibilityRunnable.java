/*
 * Sends a view-focused accessibility event for the title view it was built with; the token
 * fragment posts it to that view from onStart, so it runs on the UI thread.
 */
package com.brivitra.patientengagement.shareeverywhere;

import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

class TokenTitleAccessibilityRunnable implements Runnable {
    final ShareEverywhereTokenFragment fragment;
    final TextView titleView;

    TokenTitleAccessibilityRunnable(ShareEverywhereTokenFragment fragment, TextView titleView) {
        this.fragment = fragment;
        this.titleView = titleView;
    }

    @Override
    public void run() {
        titleView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }
}
