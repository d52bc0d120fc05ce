/*
 * The care team component API. It returns Fragments scoped either to a whole patient or to one
 * encounter, with an access check for each scope. The team id picks which team is shown first or
 * in detail.
 */
package com.brivitra.patientengagement.core.component;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;

public interface ICareTeamComponentAPI extends IComponentAPI {
    //region API
    Fragment getCareTeamFragment(PatientContext patientContext, String initialTeamId);
    Fragment getEncounterCareTeamFragment(EncounterContext encounterContext, String initialTeamId);
    Fragment getCareTeamDetailFragment(EncounterContext encounterContext, String careTeamId);
    ComponentAccessResult getEncounterAccess(EncounterContext encounterContext);
    ComponentAccessResult getPatientAccess(PatientContext patientContext);
    //endregion
}
