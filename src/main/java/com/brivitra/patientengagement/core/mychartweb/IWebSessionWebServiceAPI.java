/*
 * Declares the login token and redirect URL calls, each as a patient-scoped and a user-scoped
 * overload with the context marked @Context; GeneratedWebSessionWebServiceAPI holds the
 * implementation.
 */
package com.brivitra.patientengagement.core.mychartweb;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.annotation.Context;

import java.util.List;

interface IWebSessionWebServiceAPI
{
    /**
     * Patient-scoped redirect URL call; the context supplies the base URL, the token and the
     * headers.
     */
    IWebService<GetMyChartUrlResponse> getMyChartUrl(
            @Context PatientContext patientContext,
            String Mode,
            String WebsiteName,
            String Access,
            List<Parameter> Parameters);

    /**
     * Patient-scoped login token call; the patient's index, when available, goes into the request
     * path.
     */
    IWebService<GetLoginTokenResponse> getLoginToken(            @Context PatientContext patientContext,
            String Mode,
            List<Parameter> Parameters,
            String Access,
            String WebsiteName,
            boolean IsExternal,
            String OrgID);

    /**
     * User-scoped counterpart of the redirect URL call, taking the same parameters.
     */
    IWebService<GetMyChartUrlResponse> getMyChartUrl(
            @Context UserContext userContext,
            String Mode,
            String WebsiteName,
            String Access,
            List<Parameter> Parameters);

    /**
     * User-scoped login token call, sent to a different endpoint with no patient index.
     */
    IWebService<GetLoginTokenResponse> getLoginToken(            @Context UserContext userContext,
            String Mode,
            List<Parameter> Parameters,
            String Access,
            String WebsiteName,
            boolean IsExternal,
            String OrgID);
}
