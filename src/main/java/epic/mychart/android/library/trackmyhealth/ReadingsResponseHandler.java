/*
 * Collects flowsheet readings one page at a time. Each successful response is prepended to the
 * shared list, and the owner then either requests the next page or finishes. When paging stops, a
 * copy of the list is stored in the session under the flowsheet's episode id, the content is
 * shown, and the Google Fit sync runs. Errors go to the owner's failure handler with true.
 */
package epic.mychart.android.library.trackmyhealth;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.Session;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class ReadingsResponseHandler implements FlowsheetRequests.ReadingsCallback {
    final FlowsheetDetailFragment owner;
    final List readings;
    final Date startDate;

    ReadingsResponseHandler(
            FlowsheetDetailFragment owner, List readings, Date startDate
    ) {
        this.owner = owner;
        this.readings = readings;
        this.startDate = startDate;
    }

    @Override
    public void onSuccess(GetReadingsResponse response) {
        //noinspection unchecked
        readings.addAll(0, response.getReadings());

        Date nextEndInstant = response.getNextEndInstant();
        // Both conditions must hold. If hasMoreData is true but no end instant is given, paging
        // stops, because there is no range left to request.
        boolean loadMore = response.hasMoreData() && (nextEndInstant != null);

        if (loadMore) {
            // Requests the next page from the same start date up to the returned instant. The same
            // list and a new handler built from it carry the accumulated readings forward.
            owner.loadReadingsRange(startDate, nextEndInstant, readings);
        } else {
            //noinspection unchecked
            Session.setFlowsheetReadings(owner.flowsheet.getEpisodeId(),
                    new ArrayList(readings));

            owner.showContent();
            owner.syncGoogleFitReadings();
        }
    }

    @Override
    public void onError(ServerResponse error) {
        owner.onWebServiceTaskFailed(error, true);
    }
}
