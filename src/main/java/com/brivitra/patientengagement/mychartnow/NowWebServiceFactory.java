/*
 * Hands out one shared NowWebService, created lazily, whose default implementation builds JSON
 * web-service requests for a patient's current Now context and for an activity's badge count. Both
 * builders resolve a base URL through a fallback chain, add a fixed suffix and a patient-indexed
 * path, then set the user agent, TokenType.MyChart token authorization, locale, device and website
 * headers, JSON processors and query parameters. The services come back unstarted; callers such as
 * fetchNowInfo attach listeners and call run.
 */
package com.brivitra.patientengagement.mychartnow;

import android.net.Uri;

import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPEPatientIndex;
import com.brivitra.patientengagement.core.session.PatientContext;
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
import com.brivitra.patientengagement.mychartnow.models.BadgeInfo;
import com.brivitra.patientengagement.mychartnow.models.NowInfo;

public class NowWebServiceFactory
{
    private static NowWebService instance;

    /**
     * The field is private and set only here, so once created every caller shares the same
     * DefaultNowWebService.
     */
    public static NowWebService getInstance() {
        if (instance == null) {
            instance = new DefaultNowWebService();
        }
        return instance;
    }

    private static class DefaultNowWebService implements NowWebService {
        @Override
        public IWebService<NowInfo> createNowInfoService(PatientContext context, boolean useNonOriginalFeatures) {
            IWebService<NowInfo> service = new WebService<>(false);

            Uri.Builder builder = new Uri.Builder();

            // Base URL order: the patient's Interconnect URL, then the user's if that is blank,
            // then UrlProvider's app-wide one. Example: a blank patient URL and a set user URL use
            // the user's.
            String interconnectUrl = null;
            if (context != null) {
                if (context.getPatient() != null)
                    interconnectUrl = context.getPatient().getUrl(UrlType.Interconnect);
                if (StringUtils.isBlank(interconnectUrl) && context.getUser() != null)
                    interconnectUrl = context.getUser().getUrl(UrlType.Interconnect);
            }
            if (StringUtils.isBlank(interconnectUrl)) {
                interconnectUrl = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
            }
            // The fixed suffix is joined straight onto the base URL string before the patient path
            // is appended.
            builder.encodedPath(interconnectUrl + "_2018");

            // With a patient that implements IPEPatientIndex, index 3 gives
            // 3/Now/GetCurrentContext; otherwise the placeholder text is left in the path as is.
            String patientPath = "{PatientIndex}/Now/GetCurrentContext";
            if (context != null && context.getPatient() instanceof IPEPatientIndex) {
                patientPath = patientPath.replace("{PatientIndex}", "" + ((IPEPatientIndex) context.getPatient()).getIndex());
            }
            builder.appendEncodedPath(patientPath);

            service.setUrl(builder.build().toString());
            service.setUserAgent(UserAgentProvider.getInstance().getUserAgent());

            // These lines need a non-null context with a non-null user and organization, unlike
            // the URL lookup above, which tolerates missing parts.
            service.setAuthorization("MyChart " + context.getUser().getToken(TokenType.MyChart));
            service.addHeader("X-Epic-Locale", context.getUser().getLocale());
            service.addHeader("X-Epic-DeviceID", context.getUser().getDeviceId());
            service.addHeader("X-Epic-WebsiteName", context.getOrganization().getWebsiteName());

            service.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            service.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, NowInfo.class, context));

            // Sent as a request parameter; fetchNowInfo always passes true.
            service.addParameter("IncludeNonOriginalFeatures", useNonOriginalFeatures);

            return service;
        }

        /**
         * Same construction as createNowInfoService, but with a different fixed suffix, the
         * GetBadgeCount path, and the activity name plus encounter CSN and UCI as parameters.
         */
        @Override
        public IWebService<BadgeInfo> createBadgeCountService(String activity, EncounterContext encounterContext, String encounterCSN, String encounterUCI) {
            IWebService<BadgeInfo> service = new WebService<>(false);

            Uri.Builder builder = new Uri.Builder();

            // Base URL order here starts one level deeper: encounter, then patient, then user,
            // each tried only while the URL is still blank, then UrlProvider.
            String interconnectUrl = null;
            if (encounterContext != null) {
                if(encounterContext.getEncounter() != null) {
                    interconnectUrl = encounterContext.getEncounter().getUrl(UrlType.Interconnect);
                }
                if (StringUtils.isBlank(interconnectUrl) && encounterContext.getPatient() != null) {
                    interconnectUrl = encounterContext.getPatient().getUrl(UrlType.Interconnect);
                }
                if (StringUtils.isBlank(interconnectUrl) && encounterContext.getUser() != null) {
                    interconnectUrl = encounterContext.getUser().getUrl(UrlType.Interconnect);
                }
            }
            if(StringUtils.isBlank(interconnectUrl)) {
                interconnectUrl = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
            }
            builder.encodedPath(interconnectUrl + "_2019");

            String patientPath = "{PatientIndex}/Now/GetBadgeCount";
            if (encounterContext != null && encounterContext.getPatient() instanceof IPEPatientIndex) {
                patientPath = patientPath.replace("{PatientIndex}", "" + ((IPEPatientIndex) encounterContext.getPatient()).getIndex());
            }
            builder.appendEncodedPath(patientPath);

            service.setUrl(builder.build().toString());
            service.setUserAgent(UserAgentProvider.getInstance().getUserAgent());

            // Requires a non-null encounter context with a non-null user and organization; the
            // patient index above comes from the encounter context's patient.
            service.setAuthorization("MyChart " + encounterContext.getUser().getToken(TokenType.MyChart));
            service.addHeader("X-Epic-Locale", encounterContext.getUser().getLocale());
            service.addHeader("X-Epic-DeviceID", encounterContext.getUser().getDeviceId());
            service.addHeader("X-Epic-WebsiteName", encounterContext.getOrganization().getWebsiteName());

            service.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            service.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, BadgeInfo.class, encounterContext));

            service.addParameter("Name", activity);
            service.addParameter("NowEncounterCSN", encounterCSN);
            service.addParameter("NowEncounterUCI", encounterUCI);

            return service;
        }
    }
}
