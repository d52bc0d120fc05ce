/*
 * Delivers a fetched id card to the IdCardFragment that requested it, or reports the error through
 * the fragment's hosting activity.
 */
package epic.mychart.android.library.insurance;

import epic.mychart.android.library.customobjects.ServerResponse;

class IdCardFragmentListener implements CoverageService.IdCardListener {
    final IdCardFragment fragment;

    IdCardFragmentListener(final IdCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onIdCardLoaded(final IdCard idCard) {
        // Set before showIdCard, which reads htmlContent to choose between the web view and the
        // no-card text.
        fragment.htmlContent = idCard.getHtmlString();
        fragment.showIdCard();
    }

    @Override
    public void onError(final ServerResponse error) {
        fragment.activity.showErrorResult(error, true);
    }
}
