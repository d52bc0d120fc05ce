/*
 * Picks the waiting room's next step once video initialization answers, and routes failures to the
 * activity's error display.
 */
package epic.mychart.android.library.telemedicine;

import epic.mychart.android.library.customobjects.ServerResponse;

class InitVideoCallbackAdapter implements TelemedicineApi.InitVideoCallback {
    final TelehealthWaitingRoomActivity activity;

    InitVideoCallbackAdapter(TelehealthWaitingRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(InitVideoResponse obj) {
        // The response is stored before branching so that joining or fetching the room finds it on
        // the activity; a connected provider goes straight to joining.
        activity.videoResponse = obj;
        if (activity.providerConnected) {
            activity.joinVideoVisit();
        } else {
            activity.fetchVideoRoom();
        }
    }

    @Override
    public void onError(ServerResponse error) {
        activity.showErrorResult(error, true);
    }
}
