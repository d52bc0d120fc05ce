package epic.mychart.android.library.telemedicine;

import java.util.TimerTask;

class ConnectionCheckTask extends TimerTask {
    final TelehealthWaitingRoomActivity activity;

    ConnectionCheckTask(TelehealthWaitingRoomActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * An empty video feature ID means polling provider status; any other value means joining
     * directly.
     */
    @Override
    public void run() {
        // Without a video feature ID, fetch the provider status; otherwise join the visit.
        if (activity.appointment.getFdiid().equals("")) {
            activity.fetchProviderStatus();
        } else {
            activity.joinVideoVisit();
        }
    }
}
