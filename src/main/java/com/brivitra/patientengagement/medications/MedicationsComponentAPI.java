/*
 * Decides whether the medications screens may be shown for a given context, and builds the
 * encounter medications screen. Each access check tests its conditions in a fixed order and
 * returns the first failing result. So a missing context, patient or organization is reported as
 * NOT_AUTHENTICATED before any security or server feature check runs.
 */
package com.brivitra.patientengagement.medications;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IMedicationsComponentAPI;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.medications.encounterspecific.EncounterSpecificMedicationsParentFragment;

public class MedicationsComponentAPI implements IMedicationsComponentAPI {

    @Override
    public ComponentAccessResult getEncounterMedicationsAccess(@Nullable EncounterContext encounterContext) {
        if (encounterContext == null || encounterContext.getPatient() == null || encounterContext.getOrganization() == null)
            return ComponentAccessResult.NOT_AUTHENTICATED;

        // This right works in reverse: a patient who holds it is refused.
        if (encounterContext.getPatient().hasAccessTo("DENYMyChartNowMedications"))
            return ComponentAccessResult.MISSING_SECURITY;

        // Checked last, so a patient lacking security gets MISSING_SECURITY even from a server
        // without the feature.
        if (!encounterContext.getOrganization().supportsFeature(SupportedFeature.ENCOUNTERSPECIFIC_MEDICATIONS))
            return ComponentAccessResult.MISSING_SERVER_UPDATE;

        return ComponentAccessResult.ACCESS_ALLOWED;
    }

    @Override
    public Fragment getEncounterMedicationsFragment(@Nullable EncounterContext encounterContext, String screenTitle) {
        // Returns null instead of a fragment when there is no patient; unlike the access check, no
        // organization is required here.
        if (encounterContext == null || encounterContext.getPatient() == null)
            return null;

        return EncounterSpecificMedicationsParentFragment.newInstance(encounterContext, screenTitle);
    }

    @Override
    public ComponentAccessResult getPatientMedicationsAccess(@Nullable PatientContext patientContext) {
        if (patientContext == null || patientContext.getPatient() == null || patientContext.getOrganization() == null)
            return ComponentAccessResult.NOT_AUTHENTICATED;

        // Patient medications need the MedsReview right, and no server feature check applies.
        if (!patientContext.getPatient().hasAccessTo("MedsReview"))
            return ComponentAccessResult.MISSING_SECURITY;
        return ComponentAccessResult.ACCESS_ALLOWED;
    }
}
