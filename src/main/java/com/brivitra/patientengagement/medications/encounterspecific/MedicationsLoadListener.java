/*
 * On a successful medications request, hides the fragment's loading view and passes the result,
 * with the fragment's stored encounter context, to showMedicationsOrEmpty, which chooses between
 * the list and the empty message.
 */
package com.brivitra.patientengagement.medications.encounterspecific;

import android.view.View;

import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.medications.models.MedicationList;

class MedicationsLoadListener implements OnWebServiceCompleteListener<MedicationList> {

    final EncounterSpecificMedicationsFragment fragment;

    MedicationsLoadListener(EncounterSpecificMedicationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onWebServiceComplete(MedicationList medicationsList) {
        fragment.loadingView.setVisibility(View.GONE);
        fragment.showMedicationsOrEmpty(medicationsList, fragment.encounterContext);
    }
}
