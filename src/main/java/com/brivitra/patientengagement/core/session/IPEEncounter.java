/*
 * Encounter as seen by the session layer: an id that contexts match on, a name, a unique contact
 * identifier, alerts for a given patient and typed URLs.
 */
package com.brivitra.patientengagement.core.session;

import com.brivitra.patientengagement.core.alerts.IPEEncounterAlert;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;

import java.util.List;

public interface IPEEncounter {
    String getId();
    String getName();
    String getUniqueContactIdentifier();

    List<IPEEncounterAlert> getAlerts(IPEPatient patient);

    String getUrl(UrlType type);
}
