/*
 * Receives the flowsheet for the add-readings fragment and starts loading its readings. On success
 * it stores the flowsheet, adds glucose rows and readings, indexes rows and sets the selected
 * date. It then records the current default locale, fills the row cache, resets the retry count,
 * and requests readings from one year ago to the end of today. On error it shows the
 * cannot-be-loaded message and passes the response to the fragment's failure handling.
 */
package epic.mychart.android.library.trackmyhealth;

import android.view.View;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.MyChartDateUtil;

import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

/* package */ class FlowsheetLoadHandler implements FlowsheetRequests.FlowsheetCallback {
    final AddFlowsheetReadingsFragment owner;

    /* package */ FlowsheetLoadHandler(AddFlowsheetReadingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Flowsheet flowsheet) {
        owner.flowsheet = flowsheet;
        owner.flowsheet.addGlucoseMetadataRows(owner.getContext());
        owner.addGlucoseReadings(owner.readingsById);
        owner.indexRows();
        owner.initSelectedDate();
        // Captured here, before a date picker can replace the default with the format locale.
        owner.originalLocale = Locale.getDefault();
        owner.populateRowCache();
        owner.retryCount = 0;
        // The episode id serves as the cache key, and the empty LinkedList becomes the list that
        // collects each page.
        owner.loadReadingsPage(
                owner.episodeId, MyChartDateUtil.getOneYearAgo(),
                MyChartDateUtil.endOfDay(new Date()), new LinkedList<>());
    }

    @Override
    public void onError(ServerResponse serverResponse) {
        owner.loadingMessage.setText(R.string.wp_generic_data_cannot_be_loaded_message);
        owner.loadingContainer.setVisibility(View.GONE);
        owner.onWebServiceTaskFailed(serverResponse, true);
    }
}
