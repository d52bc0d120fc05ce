/*
 * The Happening Soon component API for one encounter: an access check and the Fragment that shows
 * it.
 */
package com.brivitra.patientengagement.core.component;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.EncounterContext;

public interface IHappeningSoonComponentAPI extends IComponentAPI {
    ComponentAccessResult getHappeningSoonAccess(EncounterContext encounterContext);
    Fragment getHappeningSoonFragment(EncounterContext encounterContext);
}
