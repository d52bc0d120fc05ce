package com.brivitra.patientengagement.shareeverywhere;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.annotation.Context;

/**
 * Creates {@link IWebService} requests for share tokens.
 */
public interface ShareTokenServiceFactory {
    /**
     * Requests a {@link ShareEverywhereToken} for an accessor with the provided name.
     *
     * @param patientContext A {@link PatientContext} to base the request on.
     * @param accessorName   The name of the accessor.
     * @return An {@link IWebService} for the token request.
     */
    IWebService<ShareEverywhereToken> createTokenRequest(@Context PatientContext patientContext, String accessorName);
}
