/*
 * Builds the web request that posts secure audit log entries for a user. getInstance creates one
 * shared implementation on its first call, keeps it in a static field and returns it on every
 * later call. The implementation takes a base URL from the context's user, or from UrlProvider if
 * the user gives none. It then adds the fixed endpoint path, the user-agent and authorization
 * values, and the locale, device and website headers. Last, it sets JSON request and response
 * processors and attaches the log list as a parameter.
 */
package com.brivitra.patientengagement.core.utilities;

import android.net.Uri;

import com.brivitra.patientengagement.core.session.UserContext;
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

/**
 * Factory class for creating the AuditWebServiceAPI.
 */
public class GeneratedAuditWebServiceAPI {
    /**
     * Shared implementation, null until the first getInstance call creates it.
     */
    private static IAuditWebServiceAPI instance;

    /**
     * Get an instance of AuditWebServiceAPI.
     * @return the implementation of AuditWebServiceAPI.
     */
    public static IAuditWebServiceAPI getInstance() {
        if (instance == null) {
            instance = new GeneratedAuditWebServiceAPI.AuditWebServiceAPIImpl();
        }
        return instance;
    }

    private static class AuditWebServiceAPIImpl implements IAuditWebServiceAPI {
        @Override
        public IWebService<IAuditWebServiceAPI.E1MLogServiceResponse> createAuditLogRequest(
                UserContext context,
                List<AuditUtil.E1MAuditLogEntry> logs) {
            IWebService<IAuditWebServiceAPI.E1MLogServiceResponse> service = new WebService<>(true);
            Uri.Builder uriBuilder = new Uri.Builder();
            // Base url taken from the context, when one is available
            String urlFromContext = null;
            // The user's own Interconnect URL is preferred. A null context or user leaves
            // urlFromContext null, so the provider's URL is used instead.
            if (context != null && StringUtils.isBlank(null) && context.getUser() != null) {
                urlFromContext = context.getUser().getUrl(UrlType.Interconnect);
            }
            // Fall back to the UrlProvider base url when the context gave none
            String baseUrl = StringUtils.isBlank(urlFromContext) ? UrlProvider.getInstance().getUrl(UrlType.Interconnect) : urlFromContext;
            // The suffix is joined straight onto the base, and appendEncodedPath then adds a
            // slash, so a base of "base" gives "base_2019/Utility/logSecureAudit".
            uriBuilder.encodedPath(baseUrl + "_2019");
            uriBuilder.appendEncodedPath("Utility/logSecureAudit");
            service.setUrl(uriBuilder.build().toString());
            // Always include the user-agent header
            service.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
            // Authorize with the MyChart token of the user
            service.setAuthorization("MyChart " + context.getUser().getToken(TokenType.MyChart));
            // These headers read the user and organization from the context without a null check,
            // so callers must pass a context that holds both.
            service.addHeader("X-Epic-Locale", context.getUser().getLocale());
            service.addHeader("X-Epic-DeviceID", context.getUser().getDeviceId());
            service.addHeader("X-Epic-WebsiteName", context.getOrganization().getWebsiteName());
            // The Json request processor converts an object to a json body
            service.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            service.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, IAuditWebServiceAPI.E1MLogServiceResponse.class, context));
            // The JSON request processor puts this list into the body under the key "Logs".
            service.addParameter("Logs", logs);
            // This method only configures the request; nothing here sends it.
            return service;
        }
    }
}
