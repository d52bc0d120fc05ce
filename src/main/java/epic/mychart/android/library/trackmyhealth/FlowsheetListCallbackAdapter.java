/*
 * Adapts the generic response listener to the flowsheet list callback: it unpacks the item
 * collection into a list and passes server errors straight through.
 */
package epic.mychart.android.library.trackmyhealth;

import epic.mychart.android.library.customobjects.ItemCollection;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;

import java.util.List;

/**
 * Implementation of the {@link ResponseListener} interface used by the Flowsheet list request.
 * A reply with flowsheets goes to onSuccess; an empty reply completes the request with onComplete.
 */
final class FlowsheetListCallbackAdapter implements ResponseListener<ItemCollection<Flowsheet>> {
    /**
     * Receives each outcome, one call per response: onSuccess, onComplete or onError.
     */
    final FlowsheetRequests.FlowsheetListCallback callback;

    FlowsheetListCallbackAdapter(FlowsheetRequests.FlowsheetListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(ItemCollection<Flowsheet> response) {
        List<Flowsheet> flowsheets = response.getItems();
        // An empty list never reaches onSuccess, so onSuccess always gets at least one flowsheet.
        if (flowsheets.isEmpty()) {
            callback.onComplete();
        } else {
            callback.onSuccess(flowsheets);
        }
    }

    @Override
    public void onError(ServerResponse response) {
        callback.onError(response);
    }
}
