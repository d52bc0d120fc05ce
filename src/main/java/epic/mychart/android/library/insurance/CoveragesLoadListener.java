/*
 * Receives the fetched coverages for InsuranceActivity, storing them on it and marking them loaded
 * before any display happens.
 */
package epic.mychart.android.library.insurance;

import epic.mychart.android.library.customobjects.ServerResponse;

class CoveragesLoadListener implements CoverageService.CoveragesListener {
    final InsuranceActivity activity;

    CoveragesLoadListener(final InsuranceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCoveragesLoaded(final CoveragesResponse response) {
        activity.coverages = response.getCoverages();
        activity.coveragesLoaded = true;

        // With exactly one coverage the list is skipped: loadIdCard fetches that card and
        // IdCardLoadListener opens its details.
        if (activity.coverages.size() == 1) {
            activity.loadIdCard();
        } else {
            activity.displayData();
        }
    }

    @Override
    public void onError(final ServerResponse error) {
        activity.showErrorResult(error, true);
    }
}
