/*
 * Click listener that reports the provider captured at bind time to the ProviderSelectionListener,
 * so each row selects its own provider. The listener must be non-null when a click arrives.
 */
package com.brivitra.patientengagement.happeningsoon.inpatient.views;

import android.view.View;

import com.brivitra.patientengagement.happeningsoon.inpatient.callbacks.ProviderSelectionListener;
import com.brivitra.patientengagement.happeningsoon.inpatient.models.InpatientProvider;

class ProviderClickListener implements View.OnClickListener {

    final ProviderViewHolder holder;
    final ProviderSelectionListener listener;
    final InpatientProvider provider;

    ProviderClickListener(ProviderViewHolder holder, ProviderSelectionListener listener, InpatientProvider provider) {
        this.holder = holder;
        this.listener = listener;
        this.provider = provider;
    }

    @Override
    public void onClick(View view) {
        this.listener.onProviderSelected(this.provider);
    }

}
