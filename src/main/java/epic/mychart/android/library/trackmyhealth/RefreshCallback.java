package epic.mychart.android.library.trackmyhealth;

/**
 * A refresh relaunches the Google Fit links with sign-in forced on; a reset does nothing.
 */
class RefreshCallback implements ReadingCallback {
    final FlowsheetDetailFragment owner;

    RefreshCallback(FlowsheetDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        owner.launchGoogleFitLinks(true);
    }

    @Override
    public void onReset() {
        // do nothing
    }
}
