/*
 * Click listener for a medication row that reports the medication's ordering provider to the
 * ProviderSelectionListener. The listener must be non-null, and whatever getOrderingProvider
 * returns, null included, is passed through unchanged.
 */
package com.brivitra.patientengagement.happeningsoon.inpatient.views;

import android.view.View;

import com.brivitra.patientengagement.happeningsoon.inpatient.callbacks.ProviderSelectionListener;
import com.brivitra.patientengagement.happeningsoon.inpatient.models.MedicationDetails;

class TaskCompletionClickListener implements View.OnClickListener {

    final MedicationAdminViewHolder holder;
    final ProviderSelectionListener listener;
    final MedicationDetails.Medication task;

    TaskCompletionClickListener(MedicationAdminViewHolder holder, ProviderSelectionListener listener, MedicationDetails.Medication task) {
        this.holder = holder;
        this.listener = listener;
        this.task = task;
    }

    @Override
    public void onClick(View view) {
        listener.onProviderSelected(task.getOrderingProvider());
    }

}
