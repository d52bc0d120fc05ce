/*
 * Adapts the ServiceRequest callbacks to a CoverageService.CoveragesListener, passing a parsed
 * CoveragesResponse or an error through unchanged; CoverageService.fetchCoverages wraps its
 * listener in one of these.
 */
package epic.mychart.android.library.insurance;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;

final class CoveragesCallbackAdapter implements ResponseListener<CoveragesResponse> {
    final CoverageService.CoveragesListener callback;

    CoveragesCallbackAdapter(final CoverageService.CoveragesListener callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(CoveragesResponse result) {
        callback.onCoveragesLoaded(result);
    }

    @Override
    public void onError(final ServerResponse error) {
        callback.onError(error);
    }
}
