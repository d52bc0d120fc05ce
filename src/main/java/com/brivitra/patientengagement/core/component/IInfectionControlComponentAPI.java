package com.brivitra.patientengagement.core.component;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.PatientContext;

/**
 * Infection control screen for a patient, gated by its own access result.
 */
public interface IInfectionControlComponentAPI extends IComponentAPI {
    // region API Methods

    /**
     * Returns a fragment that displays Infection Control information.
     *
     * @param pc The patient context for the user
     * @param infectionControlId The Infection Control's ID
     * @return The infection control fragment based on the patient context and the infection control ID
     */
    Fragment getInfectionControlFragment(PatientContext pc, String infectionControlId);

    /**
     * Gets the Infection Control Accesses
     * @param pc The patient context to get Infection Control access for
     * @return The access result for the Infection Control
     */
    ComponentAccessResult getInfectionControlAccess(PatientContext pc);

    // endregion
}
