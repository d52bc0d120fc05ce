/*
 * The medications component API, with access checks at encounter and patient scope. Only the
 * encounter scope has a Fragment getter, which also takes an id string.
 */
package com.brivitra.patientengagement.core.component;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;

public interface IMedicationsComponentAPI extends IComponentAPI {
    //region API
    ComponentAccessResult getEncounterMedicationsAccess(EncounterContext encounterContext);
    Fragment getEncounterMedicationsFragment(EncounterContext encounterContext, String parmNid);
    ComponentAccessResult getPatientMedicationsAccess(PatientContext patientContext);
    //endregion API
}
