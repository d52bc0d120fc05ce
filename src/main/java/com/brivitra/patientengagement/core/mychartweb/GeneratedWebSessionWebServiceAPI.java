/*
 * Builds, without sending, the web service calls that fetch a login token and a redirect URL, each
 * in a patient-scoped and a user-scoped form. getInstance lazily creates one shared
 * implementation. Each method resolves a base service URL, appends a suffix and an endpoint
 * segment, and then sets the user agent, the authorization and identifying headers from the
 * context. It also sets JSON request and response processors and the named request parameters
 * before returning the IWebService to the caller.
 */
package com.brivitra.patientengagement.core.mychartweb;

import android.net.Uri;

import com.brivitra.patientengagement.core.session.IPEPatientIndex;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.UrlProvider;
import com.brivitra.patientengagement.core.webservice.UserAgentProvider;
import com.brivitra.patientengagement.core.webservice.WebProcessorProvider;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.brivitra.patientengagement.core.webservice.annotation.RequestFormat;
import com.brivitra.patientengagement.core.webservice.annotation.ResponseFormat;
import com.brivitra.patientengagement.core.webservice.annotation.TokenType;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;

import java.util.List;

public class GeneratedWebSessionWebServiceAPI
{
    /**
     * Null until the first getInstance call, which creates the implementation; later calls return
     * the same object.
     */
    private static IWebSessionWebServiceAPI instance = null;

    public static IWebSessionWebServiceAPI getInstance()
    {
        if(GeneratedWebSessionWebServiceAPI.instance==null)
        {
            GeneratedWebSessionWebServiceAPI.instance = new WebSessionWebServiceAPIImpl();
        }
        return GeneratedWebSessionWebServiceAPI.instance;
    }

    /**
     * Each method here follows the same steps and differs only in how the base URL is found, the
     * suffix, the endpoint segment and the parameter list.
     */
    private static class WebSessionWebServiceAPIImpl implements IWebSessionWebServiceAPI
    {
        /**
         * Patient-scoped login token call; besides the URL, the user token, locale, device ID and
         * organization website name all come from patientContext.
         */
        @Override
        public IWebService<GetLoginTokenResponse> getLoginToken(
            PatientContext patientContext,
            java.lang.String Mode,
            java.util.List<Parameter> Parameters,
            java.lang.String Access,
            java.lang.String WebsiteName,
            boolean IsExternal,
            java.lang.String OrgID)
        {
            IWebService<GetLoginTokenResponse> webService = new com.brivitra.patientengagement.core.webservice.WebService<>(false);
            Uri.Builder url = new Uri.Builder();

            String areaUrl = null;

            // Base URL lookup order: the patient's URL, then the user's if that is blank, then the
            // global UrlProvider; a null context goes straight to the provider.
            if (patientContext != null)
            {
                if (patientContext.getPatient() != null)
                {
                    areaUrl = patientContext.getPatient().getUrl(UrlType.Interconnect);
                }
                if (StringUtils.isBlank(areaUrl) && patientContext.getUser() != null)
                {
                    areaUrl = patientContext.getUser().getUrl(UrlType.Interconnect);
                }
            }

            if (StringUtils.isBlank(areaUrl))
            {
                areaUrl = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
            }

            // The suffix is concatenated onto the base URL text, so a base of svc/api yields
            // svc/api_2015 before the endpoint segment is appended.
            url.encodedPath(areaUrl + "_2015");

            // When the patient implements IPEPatientIndex, its index fills the {PatientIndex}
            // placeholder; with index 3 the URL ends svc/api_2015/3/GetMyChartLoginToken.
            url.appendEncodedPath(((patientContext != null && patientContext.getPatient() instanceof IPEPatientIndex)
                        ? "{PatientIndex}/GetMyChartLoginToken".replace("{PatientIndex}", "" + ((IPEPatientIndex)patientContext.getPatient()).getIndex())
                        : "{PatientIndex}/GetMyChartLoginToken"));

            // The Uri.Builder has no scheme or authority set, so toString yields the concatenated
            // base, suffix and segment text.
            webService.setUrl(url.build().toString());
            webService.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
            // Authorization is the user's token behind a fixed scheme word and a space.
            webService.setAuthorization("MyChart " + patientContext.getUser().getToken(TokenType.MyChart));
            // These headers give the server the user's locale, the device ID and the
            // organization's website name.
            webService.addHeader("X-Epic-Locale", patientContext.getUser().getLocale());
            webService.addHeader("X-Epic-DeviceID", patientContext.getUser().getDeviceId());
            webService.addHeader("X-Epic-WebsiteName", patientContext.getOrganization().getWebsiteName());
            // Both processors use JSON; the response processor is bound to GetLoginTokenResponse
            // and to this context.
            webService.setRequestProcessor(com.brivitra.patientengagement.core.webservice.WebProcessorProvider.createRequestProcessor(com.brivitra.patientengagement.core.webservice.annotation.RequestFormat.JSON));
            webService.setResponseProcessor(com.brivitra.patientengagement.core.webservice.WebProcessorProvider.createResponseProcessor(com.brivitra.patientengagement.core.webservice.annotation.ResponseFormat.JSON, GetLoginTokenResponse.class, patientContext));
            // Parameters are added under these exact names, with the Parameter list passed as a
            // single value.
            webService.addParameter("Mode", Mode);
            webService.addParameter("Parameters", Parameters);
            webService.addParameter("Access", Access);
            webService.addParameter("WebsiteName", WebsiteName);
            webService.addParameter("IsExternal", IsExternal);
            webService.addParameter("OrgID", OrgID);
            return webService;
        }

        /**
         * User-scoped login token call: it takes the base URL only from the user or UrlProvider,
         * uses the _2018 suffix and a fixed endpoint segment with no patient index.
         */
        @Override
        public IWebService<GetLoginTokenResponse> getLoginToken(
                                UserContext userContext,
                                java.lang.String Mode,
                                java.util.List<Parameter> Parameters,
                                java.lang.String Access,
                                java.lang.String WebsiteName,
                                boolean IsExternal,
                                java.lang.String OrgID)
        {
            IWebService<GetLoginTokenResponse> webService = new WebService<>(false);
            Uri.Builder url = new Uri.Builder();

            String areaUrl = null;

            // areaUrl is still null here, so the blank check passes and the user's URL is tried
            // first, with UrlProvider as the fallback.
            if (userContext != null)
            {
                if (StringUtils.isBlank(areaUrl) && userContext.getUser() != null)
                {
                    areaUrl = userContext.getUser().getUrl(UrlType.Interconnect);
                }
            }

            if (StringUtils.isBlank(areaUrl))
            {
                areaUrl = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
            }

            url.encodedPath(areaUrl + "_2018");

            url.appendEncodedPath("GetMyChartLoginTokenForNpp");

            webService.setUrl(url.build().toString());
            webService.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
            // Authorization and headers come from userContext the same way the patient overload
            // takes them from patientContext.
            webService.setAuthorization("MyChart " + userContext.getUser().getToken(TokenType.MyChart));
            webService.addHeader("X-Epic-Locale", userContext.getUser().getLocale());
            webService.addHeader("X-Epic-DeviceID", userContext.getUser().getDeviceId());
            webService.addHeader("X-Epic-WebsiteName", userContext.getOrganization().getWebsiteName());
            webService.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            // The response processor is bound to userContext rather than to a patient context.
            webService.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, GetLoginTokenResponse.class, userContext));
            webService.addParameter("Mode", Mode);
            webService.addParameter("Parameters", Parameters);
            webService.addParameter("Access", Access);
            webService.addParameter("WebsiteName", WebsiteName);
            webService.addParameter("IsExternal", IsExternal);
            webService.addParameter("OrgID", OrgID);
            return webService;
        }

        /**
         * Patient-scoped redirect URL call; base URL lookup follows the patient-then-user order,
         * but the path is the base plus _2018 and a fixed segment, with no patient index.
         */
        @Override
        public IWebService<GetMyChartUrlResponse> getMyChartUrl(
                                PatientContext patientContext,
                                java.lang.String Mode,
                                java.lang.String WebsiteName,
                                java.lang.String Access,
                                java.util.List<Parameter> Parameters)
        {
            IWebService<GetMyChartUrlResponse> webService = new WebService<>(false);
            Uri.Builder url = new Uri.Builder();

            String areaUrl = null;

            if (patientContext != null)
            {
                if (patientContext.getPatient() != null)
                {
                    areaUrl = patientContext.getPatient().getUrl(UrlType.Interconnect);
                }
                if (StringUtils.isBlank(areaUrl) && patientContext.getUser() != null)
                {
                    areaUrl = patientContext.getUser().getUrl(UrlType.Interconnect);
                }
            }

            if (StringUtils.isBlank(areaUrl))
            {
                areaUrl = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
            }

            url.encodedPath(areaUrl + "_2018");

            url.appendEncodedPath("GetMyChartUrl");

            webService.setUrl(url.build().toString());
            webService.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
            webService.setAuthorization("MyChart " + patientContext.getUser().getToken(TokenType.MyChart));
            webService.addHeader("X-Epic-Locale", patientContext.getUser().getLocale());
            webService.addHeader("X-Epic-DeviceID", patientContext.getUser().getDeviceId());
            webService.addHeader("X-Epic-WebsiteName", patientContext.getOrganization().getWebsiteName());
            webService.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            webService.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, GetMyChartUrlResponse.class, patientContext));
            // Only four parameters are sent here; IsExternal and OrgID belong to the login token
            // calls.
            webService.addParameter("Mode", Mode);
            webService.addParameter("WebsiteName", WebsiteName);
            webService.addParameter("Access", Access);
            webService.addParameter("Parameters", Parameters);
            return webService;
        }

        /**
         * User-scoped form of the redirect URL call: base URL from the user or UrlProvider, the
         * _2018 suffix, and the same endpoint segment and parameters as the patient form.
         */
        @Override
        public IWebService<GetMyChartUrlResponse> getMyChartUrl(
                                UserContext userContext,
                                java.lang.String Mode,
                                java.lang.String WebsiteName,
                                java.lang.String Access,
                                java.util.List<Parameter> Parameters)
        {
            IWebService<GetMyChartUrlResponse> webService = new WebService<>(false);
            Uri.Builder url = new Uri.Builder();

            String areaUrl = null;

            if (userContext != null)
            {
                if (StringUtils.isBlank(areaUrl) && userContext.getUser() != null)
                {
                    areaUrl = userContext.getUser().getUrl(UrlType.Interconnect);
                }
            }

            if (StringUtils.isBlank(areaUrl))
            {
                areaUrl = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
            }

            // With base svc/api the final URL text is svc/api_2018 followed by a slash and the
            // endpoint segment.
            url.encodedPath(areaUrl + "_2018");

            url.appendEncodedPath("GetMyChartUrl");

            webService.setUrl(url.build().toString());
            webService.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
            webService.setAuthorization("MyChart " + userContext.getUser().getToken(TokenType.MyChart));
            webService.addHeader("X-Epic-Locale", userContext.getUser().getLocale());
            webService.addHeader("X-Epic-DeviceID", userContext.getUser().getDeviceId());
            webService.addHeader("X-Epic-WebsiteName", userContext.getOrganization().getWebsiteName());
            webService.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            // Response parsing is tied to GetMyChartUrlResponse and to this userContext.
            webService.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, GetMyChartUrlResponse.class, userContext));
            webService.addParameter("Mode", Mode);
            webService.addParameter("WebsiteName", WebsiteName);
            webService.addParameter("Access", Access);
            webService.addParameter("Parameters", Parameters);
            return webService;
        }

    }
}
