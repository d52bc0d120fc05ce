/*
 * Handles a failed medications request for EncounterSpecificMedicationsFragment by hiding its
 * loading view and reporting the error. The host is taken only from the fragment's context. The
 * generic toast is shown when there is no host or the host's showWebServiceError returns false.
 */
package com.brivitra.patientengagement.medications.encounterspecific;

import android.view.View;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

class MedicationsErrorListener implements OnWebServiceErrorListener {

    final EncounterSpecificMedicationsFragment fragment;

    MedicationsErrorListener(EncounterSpecificMedicationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onWebServiceError(WebServiceFailedException wsfe) {
        fragment.loadingView.setVisibility(View.GONE);
        IComponentHost componentHost = fragment.getContext() instanceof IComponentHost ? (IComponentHost) fragment.getContext() : null;
        if (componentHost == null || !componentHost.showWebServiceError(wsfe)) {
            fragment.showGenericErrorAlert();
        }
    }
}
