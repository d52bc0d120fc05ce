/*
 * Callback that receives the inpatient provider a user picked.
 */
package com.brivitra.patientengagement.happeningsoon.inpatient.callbacks;

import com.brivitra.patientengagement.happeningsoon.inpatient.models.InpatientProvider;

public interface ProviderSelectionListener {
    void onProviderSelected(InpatientProvider provider);
}
