/*
 * Reacts to the idle timer firing in the waiting room by cancelling the call notification and then
 * releasing the video room; the completion callback does nothing.
 */
package epic.mychart.android.library.telemedicine;

import epic.mychart.android.library.api.timer.WPAPIIdleTimer;

class WaitingRoomIdleListener implements WPAPIIdleTimer.IWPOnIdleTimeoutListener {

    final TelehealthWaitingRoomActivity activity;

    WaitingRoomIdleListener(TelehealthWaitingRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIdleTimeout() {
        activity.cancelCallNotification();
        activity.releaseVideoRoom();
    }

    @Override
    public void onIdleTimeoutComplete() {

    }
}
