/*
 * Turns the server's reply to a connection-status request into a SyncResult and hands it to the
 * listener. A reply body chooses between SUCCESS and DISCONNECTED, and an error chooses between
 * TIMEOUT and FAILURE, so each path calls onSyncResult once.
 */
package epic.mychart.android.library.googlefit;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

import java.net.SocketTimeoutException;

final class ConnectionStatusCallback implements ResponseListener<String> {
    final GoogleFitManager.SyncResultListener listener;

    ConnectionStatusCallback(GoogleFitManager.SyncResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String xmlResponse) throws Throwable {
        // A response without a DISCONNECTED or BADVERSION status counts as SUCCESS.
        SyncResult result = SyncResult.SUCCESS;

        // A null or blank body skips parsing, so the result stays SUCCESS.
        if (!StringUtils.isBlank(xmlResponse)) {
            final String status = TextHelper.toUppercase(XmlUtils.getElementText(xmlResponse, "Status"));
            // The status was uppercased first, so "badVersion" also matches and reports
            // DISCONNECTED.
            if (status.equals("DISCONNECTED") || status.equals("BADVERSION")) {
                result = SyncResult.DISCONNECTED;
            }
        }

        listener.onSyncResult(result);
    }

    @Override
    public void onError(ServerResponse serverResponse) throws Throwable {
        SyncResult result = SyncResult.FAILURE;
        // A null response, or any error other than a socket timeout, reports FAILURE.
        if (serverResponse != null) {
            if (serverResponse.getError() instanceof SocketTimeoutException) {
                result = SyncResult.TIMEOUT;
            }
        }
        listener.onSyncResult(result);
    }
}
