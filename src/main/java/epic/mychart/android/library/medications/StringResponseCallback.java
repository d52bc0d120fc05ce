/*
 * Parses a raw MedicationListResponse XML string into a MedicationResponseParser and stores it,
 * with the loaded flag, on the fragment. It then fills the fragment's medication list and notifies
 * it, and server errors are shown by the host activity.
 */
package epic.mychart.android.library.medications;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.XmlUtils;

class StringResponseCallback implements ResponseListener<String> {
    final MedicationsFragment fragment;

    StringResponseCallback(MedicationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String xml) {
        fragment.medicationResponse = XmlUtils.parseObject(xml, "MedicationListResponse", MedicationResponseParser.class);
        fragment.loaded = true;
        // Filling runs after the parsed response is stored, because the list is built from that
        // stored field.
        fragment.fillMedicationList(fragment.medications, fragment.medicationResponse);
        fragment.onDataLoaded();
    }

    @Override
    public void onError(ServerResponse server) {
        fragment.activity.showErrorResult(server, true);
    }
}
