/*
 * Gathers readings page by page after an add-readings save, then merges them into the owning
 * fragment's list. Each response's readings are inserted at the front of pendingReadings. While
 * the server reports more data and gives an earlier end instant, the handler asks the owner to
 * fetch again through saveWithFetch, passing the same lists so the pages build up. When paging
 * stops, the gathered readings are spliced into targetReadings at insertIndex, and the owner
 * refreshes its stored dates and shows the saved message. An error goes straight to the owner's
 * failure handler.
 */
package epic.mychart.android.library.trackmyhealth;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.ServerResponse;

import java.util.Date;
import java.util.List;

/* package */ class AddReadingsResponseHandler implements FlowsheetRequests.ReadingsCallback {
    final AddFlowsheetReadingsFragment owner;
    final List targetReadings;
    final List pendingReadings;
    final Date readingDate;
    /**
     * Picks the partial or full saved message and is passed on to showDeleteResult.
     */
    final boolean partialSave;
    final int insertIndex;

    /* package */ AddReadingsResponseHandler(
            AddFlowsheetReadingsFragment owner,
            List pendingReadings, Date readingDate, List targetReadings,
            int insertIndex, boolean partialSave) {
        this.owner = owner;
        this.pendingReadings = pendingReadings;
        this.readingDate = readingDate;
        this.targetReadings = targetReadings;
        this.insertIndex = insertIndex;
        this.partialSave = partialSave;
    }

    @Override
    public void onSuccess(GetReadingsResponse response) {
        // Inserting at index 0 places each later fetch, which covers an earlier window, ahead of
        // the readings already gathered.
        pendingReadings.addAll(0, response.getReadings());
        Date earlierDate = response.getNextEndInstant();
        // A null next end instant ends paging even when hasMoreData is true.
        if (response.hasMoreData() && earlierDate != null) {
            owner.saveWithFetch(readingDate, earlierDate, targetReadings, insertIndex, pendingReadings, partialSave);
        } else {
            targetReadings.addAll(insertIndex, pendingReadings);
            int saveResult = partialSave ?
                    R.string.wp_flowsheet_addreadingsaved_partial :
                    R.string.wp_flowsheet_addreadingsaved;
            owner.updateStoredDates();
            owner.showDeleteResult(partialSave, saveResult);
        }
    }

    @Override
    public void onError(ServerResponse serverResponse) {
        owner.onAddReadingFailed();
    }
}
