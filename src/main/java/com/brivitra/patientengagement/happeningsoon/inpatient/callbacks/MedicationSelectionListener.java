/*
 * Callback that receives a selected medication, plus the encounter context, inpatient flag, theme,
 * provider-navigation listener and hidden-icon flag needed to show it.
 */
package com.brivitra.patientengagement.happeningsoon.inpatient.callbacks;

import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.happeningsoon.inpatient.models.MedicationDetails;

public interface MedicationSelectionListener {
    void onMedicationSelected(MedicationDetails.Medication medication, EncounterContext encounterContext, Boolean isInpatient, IPETheme theme, ProviderSelectionListener navigation, Boolean displayHiddenMedicationIcon);
}
