/*
 * Decides whether the Happening Soon timeline may be shown for an encounter and, when it may,
 * builds the timeline widget with an inpatient delegate for that encounter.
 * getHappeningSoonFragment relies on getHappeningSoonAccess and returns null for any result other
 * than ACCESS_ALLOWED.
 */
package com.brivitra.patientengagement.happeningsoon;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IHappeningSoonComponentAPI;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPEPatient;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.happeningsoon.inpatient.InpatientTimelineDelegate;
import com.brivitra.patientengagement.happeningsoon.timeline.TimelineWidgetFragment;

public class HappeningSoonComponentAPI implements IHappeningSoonComponentAPI {

    @Override
    public ComponentAccessResult getHappeningSoonAccess(EncounterContext context) {
        // A null context gives UNKNOWN_ERROR here, not NOT_AUTHENTICATED.
        if (context == null) {
            return ComponentAccessResult.UNKNOWN_ERROR;
        }
        IPEPatient patient = context.getPatient();
        IPEOrganization organization = context.getOrganization();
        // Checks run in a fixed order and the first failure wins: login, then the deny flag, then
        // the server feature.
        if (patient == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }
        if (organization == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }
        // Having this access flag means the schedule is denied, so the check is not negated,
        // unlike the feature check below.
        if (patient.hasAccessTo("DENYBEDSIDESCHEDULE")) {
            return ComponentAccessResult.MISSING_SECURITY;
        }
        // A patient without the deny flag, on a server lacking the feature, gets
        // MISSING_SERVER_UPDATE.
        if (!organization.supportsFeature(SupportedFeature.HAPPENING_SOON)) {
            return ComponentAccessResult.MISSING_SERVER_UPDATE;
        }
        return ComponentAccessResult.ACCESS_ALLOWED;
    }

    @Override
    public Fragment getHappeningSoonFragment(EncounterContext context) {
        Fragment frag = null;
        ComponentAccessResult accessResult = getHappeningSoonAccess(context);
        if (accessResult == ComponentAccessResult.ACCESS_ALLOWED) {
            // The same context is passed to the widget and to its InpatientTimelineDelegate.
            frag = TimelineWidgetFragment.newInstance(context, new InpatientTimelineDelegate(context));
        }
        return frag;
    }
}
