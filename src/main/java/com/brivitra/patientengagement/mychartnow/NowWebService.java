/*
 * Declares the two builders for Now requests, one returning a NowInfo service for a patient and
 * one a BadgeInfo service for an activity in an encounter; NowWebServiceFactory supplies the
 * default implementation.
 */
package com.brivitra.patientengagement.mychartnow;

import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.annotation.Context;
import com.brivitra.patientengagement.mychartnow.models.BadgeInfo;
import com.brivitra.patientengagement.mychartnow.models.NowInfo;

public interface NowWebService {

    IWebService<NowInfo> createNowInfoService(@Context PatientContext patientContext, boolean useNonOriginalFeatures);
    IWebService<BadgeInfo> createBadgeCountService(String activity, @Context EncounterContext encounterContext, String encounterCSN, String encounterUCI);

}
