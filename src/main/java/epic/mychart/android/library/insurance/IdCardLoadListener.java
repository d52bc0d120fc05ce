/*
 * Used by InsuranceActivity when there is only one coverage: once its card arrives, it opens the
 * details with the HTML preloaded.
 */
package epic.mychart.android.library.insurance;

import epic.mychart.android.library.customobjects.ServerResponse;

class IdCardLoadListener implements CoverageService.IdCardListener {
    final InsuranceActivity activity;

    IdCardLoadListener(final InsuranceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIdCardLoaded(final IdCard idCard) {
        activity.idCard = idCard;
        activity.startCoverageDetails(activity.coverages.get(0), activity.idCard);
        // Finishing removes the list screen, so going back from the details skips the one-row
        // list.
        activity.finish();
    }

    @Override
    public void onError(final ServerResponse error) {
        activity.showErrorResult(error, true);
    }
}
