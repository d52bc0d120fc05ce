package epic.mychart.android.library.telemedicine;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.XmlUtils;

/**
 * Passes the parsed InitVideo response object to the caller
 */
final class InitVideoResponseHandler implements ResponseListener<String> {

    final TelemedicineApi.InitVideoCallback callback;

    /**
     * Creates a response handler with the given callback
     * @param callback The callback this handler will invoke with the parsed InitVideo response
     */
    InitVideoResponseHandler(TelemedicineApi.InitVideoCallback callback) {
        // The callback is assumed non-null; both paths call it without a check.
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        // A null result from parseObject is taken as a parse failure.
        InitVideoResponse dto = XmlUtils.parseObject(response, "InitializeResponse", InitVideoResponse.class);
        if (dto == null) {
            // A parse failure reaches the caller as onError with a null ServerResponse, so error
            // handlers must accept null.
            callback.onError(null);
            return;
        }
        callback.onSuccess(dto);
    }

    @Override
    public void onError(ServerResponse response) {
        callback.onError(response);
    }
}
