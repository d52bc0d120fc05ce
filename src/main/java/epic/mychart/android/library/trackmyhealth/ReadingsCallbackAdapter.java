/*
 * Adapts the string response listener to the readings callback. The raw XML body is parsed into a
 * GetReadingsResponse, and only a reply that reports success reaches onSuccess. Transport failures
 * pass the server response on, while content failures pass null, so the callback can tell the two
 * apart.
 */
package epic.mychart.android.library.trackmyhealth;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.XmlUtils;

/**
 * Implementation of the {@link ResponseListener} interface used by the readings request.
 */
final class ReadingsCallbackAdapter implements ResponseListener<String> {
    final FlowsheetRequests.ReadingsCallback callback;

    ReadingsCallbackAdapter(FlowsheetRequests.ReadingsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        // A blank body or a reply that does not report success is an error with no server
        // response, as for the flowsheet info request.
        if (StringUtils.isBlank(response)) {
            callback.onError(null);
            return;
        }
        // The body is read with GetReadingsResponse as the name of its root element.
        GetReadingsResponse readings = XmlUtils.parseObject(response, "GetReadingsResponse", GetReadingsResponse.class);
        if (!readings.isSuccess()) {
            callback.onError(null);
            return;
        }
        callback.onSuccess(readings);
    }

    @Override
    public void onError(ServerResponse response) {
        callback.onError(response);
    }
}
