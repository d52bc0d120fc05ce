/*
 * Holds a lazily created ExploreMoreService whose builders assemble audit web services for the
 * explore-more feed. Every builder follows the same order: resolve an Interconnect base path from
 * the context or the app-wide UrlProvider, add a suffix, append a homepage route with the patient
 * index filled in, then set user agent, authorization, locale, device and website headers, JSON
 * request and response processors, and the post model as the Request parameter. The returned
 * service is only configured; sending it is left to the caller.
 */
package com.brivitra.patientengagement.homepage.itemfeed.exploremore;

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
import com.brivitra.patientengagement.homepage.itemfeed.feedlive.AuditRequest;
import com.brivitra.patientengagement.homepage.itemfeed.feedlive.EmptyOrganizationResult;
import com.brivitra.patientengagement.homepage.itemfeed.feedlive.EncryptedCctIdsRequest;
import com.brivitra.patientengagement.homepage.itemfeed.feedlive.PlaceholderBase;

public class ExploreMoreServiceProvider {
    /**
     * Shared instance handed out by getInstance; created on first use and never reset.
     */
    private static ExploreMoreService instance;

    /**
     * Creates the default implementation the first time it is called and returns that same object
     * on later calls.
     */
    public static ExploreMoreService getInstance() {
        if (instance == null) {
            instance = new DefaultExploreMoreService();
        }
        return instance;
    }

    /**
     * Four builders that differ only in context type, audit route (AuditExploreMoreAction or
     * AuditExploreMoreView) and response class (PlaceholderBase or EmptyOrganizationResult).
     */
    private static class DefaultExploreMoreService implements ExploreMoreService {

        @Override
        public IWebService<PlaceholderBase> buildActionAuditService(UserContext context, AuditRequest postModel) {
            // Each call builds a new WebService, so no state is shared between returned services.
            IWebService<PlaceholderBase> service = new WebService<>(true);
            Uri.Builder uriBuilder = new Uri.Builder();
            String basePath = null;
            if (context != null) {
                // With a user-level context the base path can only come from the user; there is no
                // patient lookup here.
                if (StringUtils.isBlank(null) && context.getUser() != null) {
                    basePath = context.getUser().getUrl(UrlType.Interconnect);
                }
            }
            // A blank or missing base path falls back to the app-wide Interconnect URL from
            // UrlProvider.
            if (StringUtils.isBlank(basePath)) {
                basePath = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
            }

            // The suffix is glued onto the base path with no separator, so a base ending in
            // Interconnect becomes Interconnect_2019 before the route is appended as a further
            // segment.
            uriBuilder.encodedPath(basePath + "_2019");

            String explorePathBase = "homepage/{PatientIndex}/AuditExploreMoreAction";
            // The index is filled in only when this context is in fact a PatientContext whose
            // patient implements IPEPatientIndex; for index 3 the route becomes
            // homepage/3/AuditExploreMoreAction.
            if (context != null && context instanceof PatientContext) {
                PatientContext patContext = (PatientContext) context;
                if (patContext.getPatient() instanceof IPEPatientIndex) {
                    explorePathBase = explorePathBase.replace("{PatientIndex}", "" + ((IPEPatientIndex) (patContext.getPatient())).getIndex());
                }
            }
            // Fall back to an invalid patient index when none is available
            explorePathBase = explorePathBase.replace("{PatientIndex}", "-1");
            uriBuilder.appendEncodedPath(explorePathBase);
            service.setUrl(uriBuilder.build().toString());
            service.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
            // From here on the context, its user and its organization are read without null
            // checks, so callers must pass a context with both set. The authorization value is the
            // user's token behind a fixed scheme word and a space.
            service.setAuthorization("MyChart " + context.getUser().getToken(TokenType.MyChart));
            service.addHeader("X-Epic-Locale", context.getUser().getLocale());
            service.addHeader("X-Epic-DeviceID", context.getUser().getDeviceId());
            service.addHeader("X-Epic-WebsiteName", context.getOrganization().getWebsiteName());
            // Request and response both use JSON; the response processor is given the context and
            // the expected result type, here PlaceholderBase.
            service.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            service.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, PlaceholderBase.class, context));
            // The audit request model is attached under the name Request for the request processor
            // to serialize.
            service.addParameter("Request", postModel);
            return service;
        }

        /**
         * Patient-level variant of the action audit builder.
         */
        @Override
        public IWebService<PlaceholderBase> buildActionAuditService(PatientContext context, AuditRequest postModel) {
            IWebService<PlaceholderBase> service = new WebService<>(true);
            Uri.Builder uriBuilder = new Uri.Builder();
            String basePath = null;
            if (context != null) {
                // Base path priority is patient URL, then user URL, then the app-wide URL, each
                // tried only while the previous one is still blank.
                if (context.getPatient() != null) {
                    basePath = context.getPatient().getUrl(UrlType.Interconnect);
                }
                if (StringUtils.isBlank(basePath) && context.getUser() != null) {
                    basePath = context.getUser().getUrl(UrlType.Interconnect);
                }
            }
            if (StringUtils.isBlank(basePath)) {
                basePath = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
            }

            uriBuilder.encodedPath(basePath + "_2019");

            String explorePathBase = "homepage/{PatientIndex}/AuditExploreMoreAction";
            // Only a patient that implements IPEPatientIndex fills the placeholder; this variant
            // has no separate replacement step afterwards.
            if (context != null && context.getPatient() instanceof IPEPatientIndex) {
                explorePathBase = explorePathBase.replace("{PatientIndex}", "" + ((IPEPatientIndex) (context.getPatient())).getIndex());
            }
            uriBuilder.appendEncodedPath(explorePathBase);
            service.setUrl(uriBuilder.build().toString());
            service.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
            service.setAuthorization("MyChart " + context.getUser().getToken(TokenType.MyChart));
            service.addHeader("X-Epic-Locale", context.getUser().getLocale());
            service.addHeader("X-Epic-DeviceID", context.getUser().getDeviceId());
            service.addHeader("X-Epic-WebsiteName", context.getOrganization().getWebsiteName());
            service.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            service.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, PlaceholderBase.class, context));
            service.addParameter("Request", postModel);
            return service;
        }

        /**
         * User-level view audit builder, identical to the user-level action builder apart from the
         * AuditExploreMoreView route and the EmptyOrganizationResult response type.
         */
        @Override
        public IWebService<EmptyOrganizationResult> buildViewAuditService(UserContext context, EncryptedCctIdsRequest postModel) {
            IWebService<EmptyOrganizationResult> service = new WebService<>(true);
            Uri.Builder uriBuilder = new Uri.Builder();
            String basePath = null;
            if (context != null) {
                if (StringUtils.isBlank(null) && context.getUser() != null) {
                    basePath = context.getUser().getUrl(UrlType.Interconnect);
                }
            }
            if (StringUtils.isBlank(basePath)) {
                basePath = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
            }

            uriBuilder.encodedPath(basePath + "_2019");

            // For a patient index of 0 the path is homepage/0/AuditExploreMoreView; with no usable
            // patient the fallback below yields homepage/-1/AuditExploreMoreView.
            String explorePathBase = "homepage/{PatientIndex}/AuditExploreMoreView";
            if (context != null && context instanceof PatientContext) {
                PatientContext patContext = (PatientContext) context;
                if (patContext.getPatient() instanceof IPEPatientIndex) {
                    explorePathBase = explorePathBase.replace("{PatientIndex}", "" + ((IPEPatientIndex) (patContext.getPatient())).getIndex());
                }
            }
            // Fall back to an invalid patient index when none is available
            explorePathBase = explorePathBase.replace("{PatientIndex}", "-1");
            uriBuilder.appendEncodedPath(explorePathBase);
            service.setUrl(uriBuilder.build().toString());
            service.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
            service.setAuthorization("MyChart " + context.getUser().getToken(TokenType.MyChart));
            service.addHeader("X-Epic-Locale", context.getUser().getLocale());
            service.addHeader("X-Epic-DeviceID", context.getUser().getDeviceId());
            service.addHeader("X-Epic-WebsiteName", context.getOrganization().getWebsiteName());
            service.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            // The response is parsed as EmptyOrganizationResult rather than PlaceholderBase.
            service.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, EmptyOrganizationResult.class, context));
            service.addParameter("Request", postModel);
            return service;
        }

        /**
         * Patient-level view audit builder, following the same base-path priority as the
         * patient-level action builder.
         */
        @Override
        public IWebService<EmptyOrganizationResult> buildViewAuditService(PatientContext context, EncryptedCctIdsRequest postModel) {
            IWebService<EmptyOrganizationResult> service = new WebService<>(true);
            Uri.Builder uriBuilder = new Uri.Builder();
            String basePath = null;
            if (context != null) {
                if (context.getPatient() != null) {
                    basePath = context.getPatient().getUrl(UrlType.Interconnect);
                }
                if (StringUtils.isBlank(basePath) && context.getUser() != null) {
                    basePath = context.getUser().getUrl(UrlType.Interconnect);
                }
            }
            if (StringUtils.isBlank(basePath)) {
                basePath = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
            }

            uriBuilder.encodedPath(basePath + "_2019");

            String explorePathBase = "homepage/{PatientIndex}/AuditExploreMoreView";
            // Same placeholder rule as the patient-level action builder: only an IPEPatientIndex
            // patient supplies the number.
            if ((context != null) && (context.getPatient() instanceof IPEPatientIndex)) {
                explorePathBase = explorePathBase.replace("{PatientIndex}", "" + ((IPEPatientIndex) (context.getPatient())).getIndex());
            }
            uriBuilder.appendEncodedPath(explorePathBase);
            service.setUrl(uriBuilder.build().toString());
            service.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
            // These header and authorization steps repeat in every builder and must be kept in
            // step if one of them changes.
            service.setAuthorization("MyChart " + context.getUser().getToken(TokenType.MyChart));
            service.addHeader("X-Epic-Locale", context.getUser().getLocale());
            service.addHeader("X-Epic-DeviceID", context.getUser().getDeviceId());
            service.addHeader("X-Epic-WebsiteName", context.getOrganization().getWebsiteName());
            service.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            service.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, EmptyOrganizationResult.class, context));
            service.addParameter("Request", postModel);
            return service;
        }

    }
}
