/*
 * Feeds provider status results to the waiting room activity: parsed responses go to
 * handleProviderStatus and failures go to its error display.
 */
package epic.mychart.android.library.telemedicine;

import epic.mychart.android.library.customobjects.ServerResponse;

/**
 * Response handler for provider status updates
 */
class ProviderStatusCallbackAdapter implements TelemedicineApi.ProviderStatusCallback {
    final TelehealthWaitingRoomActivity activity;

    ProviderStatusCallbackAdapter(TelehealthWaitingRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(GetProviderStatusResponse obj) {
        activity.handleProviderStatus(obj);
    }

    @Override
    public void onError(ServerResponse error) {
        // The error can be null when ProviderStatusResponseHandler could not parse the reply.
        activity.showErrorResult(error, true);
    }
}
