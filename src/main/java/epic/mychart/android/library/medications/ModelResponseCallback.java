/*
 * Stores a fully parsed MedicationResponseParser on its fragment, fills the fragment's medication
 * list from it and signals that loading finished. Errors are shown by the host activity.
 */
package epic.mychart.android.library.medications;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;

class ModelResponseCallback implements ResponseListener<MedicationResponseParser> {
    final MedicationsFragment fragment;

    ModelResponseCallback(MedicationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(MedicationResponseParser response) {
        fragment.medicationResponse = response;
        fragment.loaded = true;
        // The response is stored first because the list is filled from the stored field.
        fragment.fillMedicationList(fragment.medications, fragment.medicationResponse);
        fragment.onDataLoaded();
    }

    @Override
    public void onError(ServerResponse server) {
        fragment.activity.showErrorResult(server, true);
    }
}
