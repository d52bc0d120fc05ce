/*
 * Receives the preferred-pharmacies reply as XML and parses it from the
 * PreferredPharmaciesResponse root into a PharmacyListResponse. It hands the result to the
 * activity's applyRefillSettings, and sends server errors to showErrorResult instead.
 */
package epic.mychart.android.library.medications;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.XmlUtils;

/**
 * Listens for the response from a preferredPharmacies request and acts appropriately.
 */
class PreferredPharmaciesCallback implements ResponseListener<String> {
    final MedRefillActivity activity;

    PreferredPharmaciesCallback(MedRefillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String responseXml) {
        // The parsed result is passed on without a check, so applyRefillSettings receives whatever
        // parseObject returns for unexpected XML.
        PharmacyListResponse response
                = XmlUtils.parseObject(responseXml, "PreferredPharmaciesResponse", PharmacyListResponse.class);
        activity.applyRefillSettings(response);
    }

    @Override
    public void onError(ServerResponse response) {
        activity.showErrorResult(response, true);
    }
}
