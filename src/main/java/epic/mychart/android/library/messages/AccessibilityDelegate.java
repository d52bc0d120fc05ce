/*
 * Turns accessibility focus on the activity's text input into real input focus with the soft
 * keyboard shown, then on a later main-thread pass requests focus again if the input lost it. All
 * other events pass through unchanged.
 */
package epic.mychart.android.library.messages;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodManager;

import androidx.core.view.AccessibilityDelegateCompat;

/**
 * Accessibility delegate for Compose Activity
 */
class AccessibilityDelegate extends AccessibilityDelegateCompat {
    final ComposeActivity activity;

    AccessibilityDelegate(ComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
        // Focus the text input and show the keyboard when it gains accessibility focus
        if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED &&
                child.getId() == activity.textInput.getId()) {
            activity.textInput.requestFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(activity.textInput, InputMethodManager.SHOW_IMPLICIT);
            // The posted check runs after pending main-thread work, so focus taken away in the
            // meantime is taken back.
            activity.textInput.post(new Runnable() {
                @Override
                public void run() {
                    if (activity.textInput != null && !activity.textInput.isFocused()) {
                        activity.textInput.requestFocus();
                    }
                }
            });
        }
        // Events are always forwarded to the default handling, whether or not the input was
        // focused.
        return super.onRequestSendAccessibilityEvent(host, child, event);
    }

}
