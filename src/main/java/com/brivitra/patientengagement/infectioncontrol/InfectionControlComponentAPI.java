/*
 * Gives access to the infection control screen. getInfectionControlAccess decides whether a
 * patient context may see the COVID status, and getInfectionControlFragment builds the fragment
 * only when that answer is ACCESS_ALLOWED.
 */
package com.brivitra.patientengagement.infectioncontrol;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IInfectionControlComponentAPI;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.infectioncontrol.fragments.CovidStatusFragment;

/**
 * {@link IInfectionControlComponentAPI}
 */
public class InfectionControlComponentAPI implements IInfectionControlComponentAPI {

    @Override
    public Fragment getInfectionControlFragment(PatientContext pc, String infectionControlId) {
        // Any other access result yields null, so callers must handle a missing fragment;
        // infectionControlId does not affect the result.
        if (getInfectionControlAccess(pc) != ComponentAccessResult.ACCESS_ALLOWED) {
            return null;
        }
        return CovidStatusFragment.newInstance(pc);
    }

    @Override
    public ComponentAccessResult getInfectionControlAccess(PatientContext pc) {
        // The checks run in a fixed order and the first failure wins, so a patient without
        // COVIDSTATUS access on a server lacking the feature gets MISSING_SECURITY, not
        // MISSING_SERVER_UPDATE.
        if (pc == null || pc.getPatient() == null || pc.getOrganization() == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }
        if (!pc.getPatient().hasAccessTo("COVIDSTATUS")) {
            return ComponentAccessResult.MISSING_SECURITY;
        }
        if (!pc.getOrganization().supportsFeature(SupportedFeature.COVID_STATUS)) {
            return ComponentAccessResult.MISSING_SERVER_UPDATE;
        }
        return ComponentAccessResult.ACCESS_ALLOWED;
    }
}
