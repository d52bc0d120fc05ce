/*
 * Entry point of the problem list component. It builds the encounter-scoped parent fragment and
 * answers two access questions, one for an encounter and one for a patient. Each access check runs
 * its tests in a fixed order and returns the result of the first test that fails.
 */
package com.brivitra.patientengagement.problemlist;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IProblemListComponentAPI;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.problemlist.encounterspecific.ProblemListParentFragment;

/**
 * {@link IProblemListComponentAPI}
 */
public class ProblemListComponentAPI implements IProblemListComponentAPI {

    /**
     * {@link IProblemListComponentAPI#getProblemListFragment(EncounterContext, String)}
     */
    @Override
    public Fragment getProblemListFragment(@Nullable EncounterContext context, String activityTitle) {
        // Returns null when there is no context or no patient, so callers must handle a null
        // fragment.
        if (context != null && context.getPatient() != null) {
            return ProblemListParentFragment.newInstance(context, activityTitle);
        }
        return null;
    }

    /**
     * {@link IProblemListComponentAPI#getEncounterProblemListAccess(EncounterContext)}
     */
    @NonNull
    @Override
    public ComponentAccessResult getEncounterProblemListAccess(@Nullable EncounterContext context) {

        // A missing organization is reported the same way as a missing context or patient.
        if (context == null || context.getPatient() == null || context.getOrganization() == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }

        // This right works the other way round: holding it denies access. The security test runs
        // before the server-feature test, so a patient who fails both gets MISSING_SECURITY.
        if (context.getPatient().hasAccessTo("DENYMyChartNowProblemList")) {
            return ComponentAccessResult.MISSING_SECURITY;
        }

        if (!context.getOrganization().supportsFeature(SupportedFeature.PROBLEM_LIST)) {
            return ComponentAccessResult.MISSING_SERVER_UPDATE;
        }

        return ComponentAccessResult.ACCESS_ALLOWED;
    }

    /**
     * {@link IProblemListComponentAPI#getPatientProblemListAccess(PatientContext)}
     */
    @NonNull
    @Override
    public ComponentAccessResult getPatientProblemListAccess(@Nullable PatientContext context) {

        // Unlike the encounter check, the organization is only tested for presence here; its
        // features are never consulted.
        if (context == null || context.getPatient() == null || context.getOrganization() == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }

        if (!context.getPatient().hasAccessTo("HealthIssues")) {
            return ComponentAccessResult.MISSING_SECURITY;
        }

        return ComponentAccessResult.ACCESS_ALLOWED;
    }
}
