/*
 * Timer task that asks the waiting room activity to start a status check each time it fires,
 * running on the Timer's thread.
 */
package epic.mychart.android.library.telemedicine;

import java.util.TimerTask;

class RefreshTask extends TimerTask {
    final TelehealthWaitingRoomActivity activity;

    RefreshTask(TelehealthWaitingRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startStatusCheck();
    }
}
