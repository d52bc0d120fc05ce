package epic.mychart.android.library.telemedicine;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.XmlUtils;

/**
 * Passes the parsed GetProviderStatus response object to the caller
 */
final class ProviderStatusResponseHandler implements ResponseListener<String> {

    final TelemedicineApi.ProviderStatusCallback callback;

    /**
     * Creates a response handler with the given callback
     * @param callback The callback this handler will invoke with the parsed GetProviderStatus response
     */
    ProviderStatusResponseHandler(TelemedicineApi.ProviderStatusCallback callback) {
        // The callback is assumed non-null; both paths call it without a check.
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        // The root must be "GetProviderStatusResponse"; a null result, including a failed parse,
        // becomes onError(null).
        GetProviderStatusResponse dto = XmlUtils.parseObject(response, "GetProviderStatusResponse", GetProviderStatusResponse.class);
        if (dto == null) {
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
