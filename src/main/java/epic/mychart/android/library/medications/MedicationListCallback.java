/*
 * Receives an already parsed medication collection and wraps it in a fresh
 * MedicationResponseParser, because fillMedicationList takes a parser. It then fills the
 * fragment's list from it and signals that loading finished.
 */
package epic.mychart.android.library.medications;

import epic.mychart.android.library.customobjects.ItemCollection;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;

class MedicationListCallback implements ResponseListener<ItemCollection<Medication>> {
    final MedicationsFragment fragment;

    MedicationListCallback(MedicationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(ItemCollection<Medication> response) {
        fragment.medicationResponse = new MedicationResponseParser();
        fragment.medicationResponse.setMedications(response);
        // Cleared explicitly, so a response built this way never reports that it may be filtered.
        fragment.medicationResponse.setPossiblyFiltered(false);
        fragment.loaded = true;
        fragment.fillMedicationList(fragment.medications, fragment.medicationResponse);
        fragment.onDataLoaded();
    }

    @Override
    public void onError(ServerResponse server) {
        fragment.activity.showErrorResult(server, true);
    }
}
