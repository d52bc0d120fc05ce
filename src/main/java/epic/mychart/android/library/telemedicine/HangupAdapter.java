/*
 * Bridges the generic ResultCallback used by setConnectionStatus to the public HangupCallback,
 * passing each outcome through unchanged.
 */
package epic.mychart.android.library.telemedicine;

import epic.mychart.android.library.customobjects.ServerResponse;

final class HangupAdapter implements TelemedicineApi.ResultCallback {
    final TelemedicineApi.HangupCallback delegate;

    HangupAdapter(TelemedicineApi.HangupCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(String response) {
        // A null delegate is allowed, so hangUp can be called without a callback; the results are
        // then dropped.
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
