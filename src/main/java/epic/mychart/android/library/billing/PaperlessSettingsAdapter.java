/*
 * Passes paperless sign-up settings, already parsed into a model by ServiceRequest.requestObject,
 * and errors straight through to a PaperlessSettingsCallback.
 */
package epic.mychart.android.library.billing;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;

final class PaperlessSettingsAdapter implements ResponseListener<PaperlessBillingSignupSettings> {
    final BillingRequests.PaperlessSettingsCallback callback;

    PaperlessSettingsAdapter(BillingRequests.PaperlessSettingsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(PaperlessBillingSignupSettings model) {
        // The callback is invoked without a null check, so it must be non-null.
        this.callback.onSettingsLoaded(model);
    }

    @Override
    public void onError(ServerResponse error) {
        this.callback.onSettingsError(error);
    }
}
