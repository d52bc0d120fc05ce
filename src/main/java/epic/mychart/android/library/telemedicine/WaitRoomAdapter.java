/*
 * Bridges the generic ResultCallback used by setConnectionStatus to the public WaitRoomCallback
 * for notifyWaitRoom, passing each outcome through unchanged.
 */
package epic.mychart.android.library.telemedicine;

import epic.mychart.android.library.customobjects.ServerResponse;

final class WaitRoomAdapter implements TelemedicineApi.ResultCallback {

    final TelemedicineApi.WaitRoomCallback delegate;

    WaitRoomAdapter(TelemedicineApi.WaitRoomCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(String response) {
        // A null delegate is allowed; the results are then dropped.
        if (delegate != null) {
            delegate.onSuccess(response);
        }
    }

    @Override
    public void onError(ServerResponse error) {
        if (delegate != null) {
            delegate.onError(error);
        }
    }
}
