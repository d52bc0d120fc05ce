/*
 * The education component API. It offers a Fragment and an access check at two scopes, encounter
 * and patient, and each Fragment getter takes an education id.
 */
package com.brivitra.patientengagement.core.component;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;

public interface IEducationComponentAPI extends IComponentAPI {
    //region API
    Fragment getEducationFragment(EncounterContext encounterContext, String educationId);
    Fragment getPatientEducationFragment(PatientContext patientContext, String educationId);
    ComponentAccessResult getEncounterEducationAccess(EncounterContext context);
    ComponentAccessResult getPatientEducationAccess(PatientContext context);
    //endregion
}
