package epic.mychart.android.library.trackmyhealth;

import epic.mychart.android.library.customobjects.ServerResponse;

/**
 * Full and partial success both end in the same result handler, which is told whether the
 * request only partly succeeded.
 */
class FlowsheetDataCallback implements FlowsheetRequests.AddReadingsListener {

    final AddFlowsheetReadingsFragment fragment;

    FlowsheetDataCallback(AddFlowsheetReadingsFragment f) {
        fragment = f;
    }

    @Override
    public void onSuccess() {
        fragment.onDeleteResult(false);
    }

    @Override
    public void onPartialSuccess() {
        fragment.onDeleteResult(true);
    }

    @Override
    public void onError(ServerResponse e) {
        fragment.onAddReadingFailed();
    }
}
