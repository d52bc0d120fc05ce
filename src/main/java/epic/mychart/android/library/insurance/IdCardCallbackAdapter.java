/*
 * Adapts the ServiceRequest callbacks to a CoverageService.IdCardListener, passing a parsed IdCard
 * or an error through unchanged; CoverageService.fetchIdCard wraps its listener in one of these.
 */
package epic.mychart.android.library.insurance;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;

final class IdCardCallbackAdapter implements ResponseListener<IdCard> {
    final CoverageService.IdCardListener callback;

    IdCardCallbackAdapter(final CoverageService.IdCardListener callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(IdCard result) {
        callback.onIdCardLoaded(result);
    }

    @Override
    public void onError(final ServerResponse error) {
        callback.onError(error);
    }
}
