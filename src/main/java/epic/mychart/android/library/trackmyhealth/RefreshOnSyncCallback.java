/*
 * Reacts to the new-rows sync prompt: declining does nothing here, and accepting reopens the
 * Google Fit links with true.
 */
package epic.mychart.android.library.trackmyhealth;

class RefreshOnSyncCallback implements ReadingCallback {

    final FlowsheetListFragment fragment;

    RefreshOnSyncCallback(FlowsheetListFragment f) {
        fragment = f;
    }

    @Override
    public void onReset() {

    }

    @Override
    public void onRefresh() {
        fragment.launchGoogleFitLinks(true);
    }
}
