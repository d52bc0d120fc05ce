package epic.mychart.android.library.customactivities;

import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import epic.mychart.android.library.idletimeout.IdleTimerManager;

/**
 * Treats any accessibility event as user activity so screen-reader users are not timed out while
 * idle.
 */
class AccessibilityEventDelegate extends View.AccessibilityDelegate {

    /**
     * Default initializer.
     *
     * @param activity The activity with the UI to be impacted by this delegate.
     */
    AccessibilityEventDelegate(MyChartActivity activity) {
        this.activity = activity;
    }

    /**
     * Restarts the idle timer for every accessibility event, then passes the event on.
     *
     * @param host              The root view group.
     * @param child             The child view.
     * @param event             The accessibility event.
     * @return                  The result of the default handling.
     */
    @Override
    public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child,
                                                       AccessibilityEvent event) {
        // The timer restarts before the event is passed on, even if a parent later drops the
        // event.
        IdleTimerManager.restart();
        return super.onRequestSendAccessibilityEvent(host, child, event);
    }

    final MyChartActivity activity;
}
