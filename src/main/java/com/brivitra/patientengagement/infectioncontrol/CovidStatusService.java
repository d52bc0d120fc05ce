/*
 * Declares how the COVID status request is built; CovidStatusServiceProvider.getInstance supplies
 * the implementation.
 */
package com.brivitra.patientengagement.infectioncontrol;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.annotation.Context;
import com.brivitra.patientengagement.infectioncontrol.models.CovidStatus;

/**
 * Creates the request that fetches a patient's COVID status.
 */
public interface CovidStatusService {
    /**
     * The context needs a user and an organization; clientName is sent as the "Platform"
     * parameter.
     */
    IWebService<CovidStatus> fetchCovidStatus(@Context PatientContext patientContext, String clientName);
}
