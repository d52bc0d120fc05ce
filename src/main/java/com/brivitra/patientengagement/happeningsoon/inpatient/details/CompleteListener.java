/*
 * Passes a MedicationDetailsHolder response to its MedAdminDetailsFragment. With event details
 * present it calls applyMedAdminDetails; otherwise it reports a load failure, but only while the
 * fragment still has a context.
 */
package com.brivitra.patientengagement.happeningsoon.inpatient.details;

import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.happeningsoon.inpatient.models.MedicationDetailsHolder;

class CompleteListener implements OnWebServiceCompleteListener<MedicationDetailsHolder> {

    final MedAdminDetailsFragment owner;

    CompleteListener(MedAdminDetailsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onWebServiceComplete(final MedicationDetailsHolder detailsRecord) {
        if (detailsRecord != null && detailsRecord.getEventDetails() != null) {
            owner.applyMedAdminDetails(detailsRecord);
        } else if (owner.getContext() != null) {
            owner.handleLoadFailure();
        }
    }
}
