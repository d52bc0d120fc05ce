/*
 * Defines one factory call that turns an encounter context into a web request for a
 * MedicationList; callers then add parameters and listeners and run it.
 */
package com.brivitra.patientengagement.medications;

import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.annotation.Context;
import com.brivitra.patientengagement.medications.models.MedicationList;

public interface EncounterMedicationsService {
    IWebService<MedicationList> createRequest(@Context EncounterContext context);
}
