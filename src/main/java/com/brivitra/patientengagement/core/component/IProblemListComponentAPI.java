package com.brivitra.patientengagement.core.component;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;

/**
 * Interface represents the public exports of an Application Component.
 */
public interface IProblemListComponentAPI extends IComponentAPI {
    /**
     * Encounter-scoped problem list; initialProblemId selects the starting item.
     */
    Fragment getProblemListFragment(EncounterContext context, String initialProblemId);

    /**
     * Gets the {@link ComponentAccessResult} for the given patient {@link EncounterContext}
     * @param encounterContext The encounter context to get problem list access
     *
     * @return The access results based on the encounter context
     */
    ComponentAccessResult getEncounterProblemListAccess(EncounterContext encounterContext);

    /**
     * Gets the {@link ComponentAccessResult} for the given patient {@link PatientContext}
     * @param pc The patient context to get problem list access
     * @return The access results based on the patient context
     */
    ComponentAccessResult getPatientProblemListAccess(PatientContext pc);
}
