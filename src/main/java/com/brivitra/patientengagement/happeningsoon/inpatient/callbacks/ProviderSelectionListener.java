package com.brivitra.patientengagement.happeningsoon.inpatient.callbacks;

import com.brivitra.patientengagement.happeningsoon.inpatient.models.Provider2;

/**
 * Callback fired when a provider entry is picked.
 */
public interface ProviderSelectionListener {
    void onProviderSelected(Provider2 provider);
}
