/*
 * Turns the raw reply of a connection status request into a ResultCallback outcome, as
 * setConnectionStatus in TelemedicineApi uses it.
 */
package epic.mychart.android.library.telemedicine;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;

final class ConnectionStatusHandler implements ResponseListener<String> {

    final TelemedicineApi.ResultCallback callback;

    ConnectionStatusHandler(TelemedicineApi.ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        // A null body counts as failure with no ServerResponse; any other string, an empty one
        // included, counts as success.
        if (response == null) {
            callback.onError(null);
            return;
        }
        callback.onSuccess(response);
    }

    @Override
    public void onError(ServerResponse response) {
        callback.onError(response);
    }
}
