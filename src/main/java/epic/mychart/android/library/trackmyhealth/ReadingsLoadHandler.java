/*
 * Pages readings for the add-readings fragment backward in time until the server has no more. Each
 * response is inserted ahead of what was already gathered. While more data and an earlier end
 * instant exist, loadReadingsPage is called again with the same cache key, start date and list. At
 * the end the full list is cached in Session under cacheKey and the view is populated. An error
 * shows the cannot-be-loaded message.
 */
package epic.mychart.android.library.trackmyhealth;

import android.view.View;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.Session;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/* package */ class ReadingsLoadHandler implements FlowsheetRequests.ReadingsCallback {
    final AddFlowsheetReadingsFragment owner;
    final List pendingReadings;
    final String cacheKey;
    final Date startDate;

    /* package */ ReadingsLoadHandler(
            final AddFlowsheetReadingsFragment owner,
            final List pendingReadings, String cacheKey, Date startDate) {
        this.owner = owner;
        this.pendingReadings = pendingReadings;
        this.cacheKey = cacheKey;
        this.startDate = startDate;
    }


    @Override
    public void onSuccess(GetReadingsResponse response) {
        pendingReadings.addAll(0, response.getReadings());
        Date earlierDate = response.getNextEndInstant();
        // A null next end instant stops paging even if hasMoreData is true.
        if (response.hasMoreData() && earlierDate != null) {
            owner.loadReadingsPage(cacheKey, startDate, earlierDate, pendingReadings);
        } else {
            // The cache gets a copy, so later changes to pendingReadings do not change the stored
            // list.
            Session.setFlowsheetReadings(cacheKey, new ArrayList(pendingReadings));
            owner.loadingContainer.setVisibility(View.GONE);
            owner.populateView();
        }
    }


    @Override
    public void onError(ServerResponse serverResponse) {
        owner.loadingMessage.setText(R.string.wp_generic_data_cannot_be_loaded_message);
        owner.loadingContainer.setVisibility(View.GONE);
        owner.onWebServiceTaskFailed(serverResponse, true);
    }
}
