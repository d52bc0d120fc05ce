/*
 * Reports whether test results are available for a patient, and builds the test results fragment
 * for a patient or for an encounter. Both access checks start with the same authentication test
 * and then differ: one requires the LABS access flag, while the other rejects a patient who holds
 * DENYBEDSIDERESULTS and then requires the organization to support the test results feature. The
 * fragment factories return null when the context they need is missing.
 */
package com.brivitra.patientengagement.testresults;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.ITestResultsComponentAPI;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.testresults.callbacks.TestResultsFragment;

public class TestResultsComponentAPI implements ITestResultsComponentAPI {

    @Override
    public ComponentAccessResult getTestResultsAccess(PatientContext patientContext) {
        ComponentAccessResult hasAccess;

        // Any missing piece of the context counts as not authenticated, and this is checked before
        // any access flag.
        if (patientContext == null || patientContext.getPatient() == null || patientContext.getOrganization() == null) {
            hasAccess = ComponentAccessResult.NOT_AUTHENTICATED;
        }else if (!patientContext.getPatient().hasAccessTo("LABS")){
            hasAccess = ComponentAccessResult.MISSING_SECURITY;
        }else {
            hasAccess = ComponentAccessResult.ACCESS_ALLOWED;
        }
        return hasAccess;

    }

    @Override
    public Fragment getTestResultsFragment(PatientContext patientContext, String title) {
        if (patientContext == null) {
            return null;
        }

        return TestResultsFragment.newInstance(patientContext, title);
    }

    @Override
    public Fragment getEncounterTestResultsFragment(EncounterContext encounterContext, String title) {
        if (encounterContext == null || encounterContext.getPatient() == null) {
            return null;
        }

        return TestResultsFragment.newInstance(encounterContext, title);
    }

    @Override
    public ComponentAccessResult getPatientTestResultsAccess(PatientContext patientContext) {
        ComponentAccessResult hasAccess;

        if (patientContext == null || patientContext.getPatient() == null || patientContext.getOrganization() == null) {
            hasAccess = ComponentAccessResult.NOT_AUTHENTICATED;
        } else if (patientContext.getPatient().hasAccessTo("DENYBEDSIDERESULTS")) {
            hasAccess = ComponentAccessResult.MISSING_SECURITY;
        } else if (!patientContext.getOrganization().supportsFeature(SupportedFeature.TEST_RESULTS)){
            hasAccess = ComponentAccessResult.MISSING_SERVER_UPDATE;
        } else {
            hasAccess = ComponentAccessResult.ACCESS_ALLOWED;
        }
        return hasAccess;
    }
}
