package epic.mychart.android.library.trackmyhealth;

import epic.mychart.android.library.customobjects.ServerResponse;

/**
 * Save and delete both end in the same result handler, with false passed in both cases.
 */
class FlowsheetDataCallback implements FlowsheetRequests.AddReadingsListener {

    final AddFlowsheetReadingsFragment fragment;

    FlowsheetDataCallback(AddFlowsheetReadingsFragment f) {
        fragment = f;
    }

    @Override
    public void onSaved() {
        fragment.onDeleteResult(false);
    }

    @Override
    public void onDeleted() {
        fragment.onDeleteResult(false);
    }

    @Override
    public void onError(ServerResponse e) {
        fragment.onAddReadingFailed();
    }
}
