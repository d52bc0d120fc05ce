/*
 * Handles the reply to the wait room notification for the activity: success needs no action, while
 * any failure is shown through the activity's error display, including a null error when the reply
 * body was null.
 */
package epic.mychart.android.library.telemedicine;

import epic.mychart.android.library.customobjects.ServerResponse;

class WaitRoomCallbackAdapter implements TelemedicineApi.WaitRoomCallback {
    final TelehealthWaitingRoomActivity activity;

    WaitRoomCallbackAdapter(TelehealthWaitingRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String response) {
        // Nothing to do on success
    }

    @Override
    public void onError(ServerResponse error) {
        activity.showErrorResult(error, true);
    }
}
