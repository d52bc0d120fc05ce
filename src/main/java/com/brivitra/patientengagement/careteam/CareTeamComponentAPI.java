/*
 * Decides whether care team screens may be shown for a patient or an encounter, and builds the
 * matching fragments. Each fragment factory first runs the access check for its context and
 * returns null unless the result is ACCESS_ALLOWED. Each check tests missing context parts, then
 * security, then server feature support, and returns the first failure it hits.
 */
package com.brivitra.patientengagement.careteam;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.careteam.fragments.EncounterSpecificProviderWidgetFragment;
import com.brivitra.patientengagement.careteam.fragments.ProviderBioFragment;
import com.brivitra.patientengagement.careteam.fragments.ProviderListFragment;
import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.ICareTeamComponentAPI;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;

public class CareTeamComponentAPI implements ICareTeamComponentAPI {

    @Override
    public Fragment getCareTeamFragment(PatientContext patientContext, String justificationMessage) {
        // A null context returns null before any access check runs.
        if (patientContext == null) {
            return null;
        }

        ComponentAccessResult accessResult = getPatientAccess(patientContext);
        if (accessResult == ComponentAccessResult.ACCESS_ALLOWED) {
            return ProviderListFragment.newInstance(patientContext, false, justificationMessage);
        }

        return null;
    }

    @Override
    public Fragment getEncounterCareTeamFragment(EncounterContext encounterContext, String entryPointType) {
        ComponentAccessResult accessResult = getEncounterAccess(encounterContext);
        if (accessResult == ComponentAccessResult.ACCESS_ALLOWED && encounterContext != null) {
            return EncounterSpecificProviderWidgetFragment.newInstance(encounterContext, entryPointType);
        }
        return null;
    }

    @Override
    public ComponentAccessResult getEncounterAccess(EncounterContext encounterContext) {
        // A missing patient, organization or encounter counts as not authenticated.
        if (encounterContext == null
            || encounterContext.getPatient() == null
            || encounterContext.getOrganization() == null
            || encounterContext.getEncounter() == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }

        // This is a deny check: holding DENYBedsideCareTeam blocks access. Security is tested
        // before features, so a patient with the deny key at an organization without
        // TREATMENT_TEAM gets MISSING_SECURITY.
        if (encounterContext.getPatient().hasAccessTo("DENYBedsideCareTeam")) {
            return ComponentAccessResult.MISSING_SECURITY;
        }

        if (!encounterContext.getOrganization().supportsFeature(SupportedFeature.TREATMENT_TEAM)) {
            return ComponentAccessResult.MISSING_SERVER_UPDATE;
        }

        return ComponentAccessResult.ACCESS_ALLOWED;
    }

    @Override
    public ComponentAccessResult getPatientAccess(PatientContext patientContext) {
        if (patientContext == null || patientContext.getPatient() == null || patientContext.getOrganization() == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }

        // Unlike the encounter check, access here requires the ProviderWidgetList key to be
        // present.
        if (!patientContext.getPatient().hasAccessTo("ProviderWidgetList")) {
            return ComponentAccessResult.MISSING_SECURITY;
        }

        // Patient access depends on CLINICAL_INFO, while encounter access depends on
        // TREATMENT_TEAM.
        if (!patientContext.getOrganization().supportsFeature(SupportedFeature.CLINICAL_INFO)) {
            return ComponentAccessResult.MISSING_SERVER_UPDATE;
        }

        return ComponentAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Gated by the same encounter check as the encounter care team fragment; providerId is passed
     * through unchecked.
     */
    @Override
    public Fragment getCareTeamDetailFragment(EncounterContext encounterContext, String providerId) {
        ComponentAccessResult accessResult = getEncounterAccess(encounterContext);
        if (accessResult == ComponentAccessResult.ACCESS_ALLOWED && encounterContext != null) {
            return ProviderBioFragment.newInstance(encounterContext, providerId, false);
        }
        return null;
    }
}
