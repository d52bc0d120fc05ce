/*
 * Parses a flowsheet-info reply and hands the resulting Flowsheet to the callback. A blank body,
 * or a parsed reply whose success flag is false, yields onError(null). A request-level error
 * passes its ServerResponse through unchanged.
 */
package epic.mychart.android.library.trackmyhealth;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.XmlUtils;

/**
 * Implementation of the {@link ResponseListener} interface used by the Flowsheet request methods.
 */
final class FlowsheetInfoCallback implements ResponseListener<String> {

    final FlowsheetRequests.FlowsheetCallback callback;

    FlowsheetInfoCallback(FlowsheetRequests.FlowsheetCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        // Checking for a blank body first means XmlUtils is never asked to parse an empty
        // document.
        if (StringUtils.isBlank(response)) {
            callback.onError(null);
            return;
        }

        // "GetFlowsheetInfoResponse" is the root element the parser looks for in the reply.
        GetFlowsheetInfoResponse flowsheetInfo = XmlUtils.parseObject(response, "GetFlowsheetInfoResponse", GetFlowsheetInfoResponse.class);
        // A reply can parse but still report failure, and that case carries no ServerResponse
        // either.
        if (!flowsheetInfo.isSuccess()) {
            callback.onError(null);
            return;
        }

        Flowsheet flowsheet = flowsheetInfo.getFlowsheet();
        callback.onSuccess(flowsheet);
    }

    @Override
    public void onError(ServerResponse response) {
        callback.onError(response);
    }
}
