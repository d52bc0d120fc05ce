/*
 * Turns the server's reply to a photo removal request into a callback. A reply whose Status
 * element text is "0" is a failure, other replies count as success, and errors from the request
 * are failures.
 */
package epic.mychart.android.library.personalize;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.XmlUtils;

/**
 * A private class that handles the response from the server to removing a patient profile picture.
 */
/* package */ final class RemovePhotoResponseListener implements ResponseListener<String> {
    final PatientPersonalizer.PhotoCallback callback;

    /* package */ RemovePhotoResponseListener(PatientPersonalizer.PhotoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        // With no callback there is nothing to report, so the reply is not parsed.
        if (callback == null) {
            return;
        }
        String status = XmlUtils.getElementText(response, "Status");
        // Only the exact text "0" fails; for example, "1" calls onSucceeded.
        if ("0".equals(status)) {
            callback.onFailed();
        } else {
            callback.onSucceeded();
        }
    }

    @Override
    public void onError(ServerResponse errorResponse) {
        if (callback != null) {
            callback.onFailed();
        }
    }
}
