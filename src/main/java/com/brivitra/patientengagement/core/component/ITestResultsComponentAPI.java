/*
 * The test results component API. It has Fragments at patient and encounter scope, each opening on
 * a result id, plus two patient-level access getters.
 */
package com.brivitra.patientengagement.core.component;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;

public interface ITestResultsComponentAPI extends IComponentAPI {
    //region API
    ComponentAccessResult getTestResultsAccess(PatientContext patientContext);
    Fragment getTestResultsFragment(PatientContext patientContext, String resultId);
    Fragment getEncounterTestResultsFragment(EncounterContext encounterContext, String resultId);
    ComponentAccessResult getPatientTestResultsAccess(PatientContext patientContext);
    //endregion
}
