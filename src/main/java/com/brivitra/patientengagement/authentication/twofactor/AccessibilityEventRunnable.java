/*
 * Posted to run later against a view, it makes that view send a TYPE_VIEW_FOCUSED accessibility
 * event so accessibility services treat the view as newly focused.
 */
package com.brivitra.patientengagement.authentication.twofactor;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

class AccessibilityEventRunnable implements Runnable {

    final MissingContactInfoFragment owner;
    final View view;

    AccessibilityEventRunnable(MissingContactInfoFragment owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {
        view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }
}
