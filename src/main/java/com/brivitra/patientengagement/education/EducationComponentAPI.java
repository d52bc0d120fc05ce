/*
 * Guards the education screens. Each fragment getter first runs its access check and returns a
 * TitlesFragment only when that check gives ACCESS_ALLOWED, otherwise null. The encounter check
 * also requires an encounter, then reuses the patient check. The patient check tests login, the
 * PATIENTEDUCATION access flag and the organization's EDUCATION feature in that order and returns
 * the first failure.
 */
package com.brivitra.patientengagement.education;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IEducationComponentAPI;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.education.titles.TitlesFragment;

/**
 * {@link IEducationComponentAPI}
 */
public class EducationComponentAPI implements IEducationComponentAPI {

    @Override
    public Fragment getEducationFragment(EncounterContext encounterContext, String educationId) {
        // Callers must handle null; getEncounterEducationAccess gives the reason.
        if (getEncounterEducationAccess(encounterContext) != ComponentAccessResult.ACCESS_ALLOWED) {
            return null;
        }
        return TitlesFragment.newInstanceForEncounter(encounterContext, educationId);
    }

    @Override
    public Fragment getPatientEducationFragment(PatientContext patientContext, String educationId) {
        if (getPatientEducationAccess(patientContext) != ComponentAccessResult.ACCESS_ALLOWED) {
            return null;
        }
        return TitlesFragment.newInstanceForPatient(patientContext, educationId);
    }

    @Override
    public ComponentAccessResult getEncounterEducationAccess(EncounterContext context) {
        // A null context is not caught here; it passes on to the patient check, which reports
        // NOT_AUTHENTICATED.
        if (context != null && context.getEncounter() == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }
        return getPatientEducationAccess(context);
    }

    @Override
    public ComponentAccessResult getPatientEducationAccess(PatientContext context) {
        if (context == null || context.getPatient() == null || context.getOrganization() == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }
        // Security is checked before the server feature, so a patient lacking both gets
        // MISSING_SECURITY.
        if (!context.getPatient().hasAccessTo("PATIENTEDUCATION")) {
            return ComponentAccessResult.MISSING_SECURITY;
        }
        if (!context.getOrganization().supportsFeature(SupportedFeature.EDUCATION)) {
            return ComponentAccessResult.MISSING_SERVER_UPDATE;
        }
        return ComponentAccessResult.ACCESS_ALLOWED;
    }
}
