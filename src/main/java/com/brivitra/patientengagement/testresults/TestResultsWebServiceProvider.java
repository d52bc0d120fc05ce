/*
 * Supplies a lazily created singleton that builds web service objects for test result requests.
 * Each factory takes a base address from the most specific context that has one and falls back to
 * the app-wide Interconnect address. It then appends a path holding the patient index and sets the
 * user agent, authorization, locale, device and website headers from the signed-in user and the
 * organization. The plain patient list uses a Get request on its own path. The paged list and the
 * encounter list add a suffix to the base, use the JSON request format and add tracker and flag
 * parameters.
 */
package com.brivitra.patientengagement.testresults;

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
import com.brivitra.patientengagement.testresults.models.IncrementalLoadingTracker;
import com.brivitra.patientengagement.testresults.models.TestResultListResponse;

public class TestResultsWebServiceProvider {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static TestResultsWebService instance;

    public static TestResultsWebService getInstance() {
        if (instance == null) {
            instance = new DefaultTestResultsWebService();
        }
        return instance;
    }


    private static class DefaultTestResultsWebService implements TestResultsWebService {

        @Override
        public IWebService<TestResultListResponse> createPatientTestResultsService(PatientContext patientContext) {
            IWebService<TestResultListResponse>  service = new WebService<>(false);

            Uri.Builder uriBuilder = new Uri.Builder();
            // First choice is the patient's own Interconnect address; this is null when the
            // context or the patient is absent.
            String url = ((patientContext!= null) ? ((patientContext.getPatient() != null) ? patientContext.getPatient().getUrl(UrlType.Interconnect) : null) : null);

            // Falls back to the signed-in user's address when the patient has none.
            if (StringUtils.isBlank(url)) {
                url = ((patientContext != null) ? ((patientContext.getUserContext() != null) ? patientContext.getUserContext().getUser().getUrl(UrlType.Interconnect) : null) : null);
            }

            // The last fallback is the app-wide Interconnect address, which becomes the start of
            // the encoded path.
            uriBuilder.encodedPath("" + (StringUtils.isBlank(url) ? UrlProvider.getInstance().getUrl(UrlType.Interconnect) : url));
            // For an IPEPatientIndex patient, the placeholder is replaced by its index; for
            // example, index 3 gives 3/testList/, which is appended below the base.
            String path = ((patientContext != null && patientContext.getPatient() instanceof IPEPatientIndex) ? "{PatientIndex}/testList/".replace("{PatientIndex}", ((IPEPatientIndex) patientContext.getPatient()).getIndex() + "") : "{PatientIndex}/testList/");
            uriBuilder.appendEncodedPath(path);
            // encodedPath and appendEncodedPath join the segments with a slash where one is needed
            // and do no escaping, so every part must already be encoded.
            service.setUrl(uriBuilder.build().toString());
            service.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
            // Authorization joins a fixed scheme word to the user's token of the matching type;
            // this header and the ones after it read the user context and the organization
            // directly, so both must be present.
            service.setAuthorization("MyChart " + patientContext.getUserContext().getUser().getToken(TokenType.MyChart));
            service.addHeader("X-Epic-Locale", patientContext.getUserContext().getUser().getLocale());
            service.addHeader("X-Epic-DeviceID", patientContext.getUserContext().getUser().getDeviceId());
            service.addHeader("X-Epic-WebsiteName",patientContext.getOrganization().getWebsiteName());

            // A Get request with no body parameters; the response is parsed as JSON into
            // TestResultListResponse, and the context is handed to the response processor.
            service.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.Get));
            service.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, TestResultListResponse.class, patientContext));
            return service;
        }

        @Override
        public IWebService<TestResultListResponse> createPatientTestResultsPagingService(PatientContext patientContext, IncrementalLoadingTracker[] tracker, boolean showExternal, boolean loadCachedH2GData) {
            IWebService<TestResultListResponse>  service = new WebService<>(false);

            Uri.Builder uriBuilder = new Uri.Builder();
            String url = ((patientContext!= null) ? ((patientContext.getPatient() != null) ? patientContext.getPatient().getUrl(UrlType.Interconnect) : null) : null);

            if (StringUtils.isBlank(url)) {
                url = ((patientContext != null) ? ((patientContext.getUserContext() != null) ? patientContext.getUserContext().getUser().getUrl(UrlType.Interconnect) : null) : null);
            }

            // Same fallback chain as the plain list, but the chosen base gets the _2017 suffix;
            // for example, a base ending in /api becomes /api_2017 before the path is added.
            uriBuilder.encodedPath(((StringUtils.isBlank(url) ? UrlProvider.getInstance().getUrl(UrlType.Interconnect) : url))+ "_2017");
            String path = ((patientContext != null && patientContext.getPatient() instanceof IPEPatientIndex) ?
                    "{PatientIndex}/TestResults/List".replace("{PatientIndex}", ((IPEPatientIndex) patientContext.getPatient()).getIndex() + "") : "{PatientIndex}/TestResults/List");
            uriBuilder.appendEncodedPath(path);
            service.setUrl(uriBuilder.build().toString());
            service.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
            service.setAuthorization("MyChart " + patientContext.getUserContext().getUser().getToken(TokenType.MyChart));
            service.addHeader("X-Epic-Locale", patientContext.getUserContext().getUser().getLocale());
            service.addHeader("X-Epic-DeviceID", patientContext.getUserContext().getUser().getDeviceId());
            service.addHeader("X-Epic-WebsiteName",patientContext.getOrganization().getWebsiteName());

            // Unlike the plain list, this request uses the JSON request format and carries the
            // three parameters added below.
            service.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            service.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, TestResultListResponse.class, patientContext));
            // The tracker array is sent under the name nextLabMaps, and the two flags are passed
            // as given.
            service.addParameter("nextLabMaps", tracker);
            service.addParameter("showExternal", showExternal);
            service.addParameter("loadCachedH2GData", loadCachedH2GData);
            return service;
        }

        @Override
        public IWebService<TestResultListResponse> createEncounterTestResultsService(EncounterContext encounterContext, IncrementalLoadingTracker[] tracker, boolean showExternal, String nowEncounterCSN, String nowEncounterUCI, boolean loadCachedH2GData)
        {
            IWebService<TestResultListResponse> service = new WebService<>(false);
            Uri.Builder builder;

            builder = new Uri.Builder();
            // The address lookup tries the encounter first, then the patient, then the user, and
            // finally the app-wide default.
            String url = ((encounterContext != null) ? ((encounterContext.getEncounter() != null) ? encounterContext.getEncounter().getUrl(UrlType.Interconnect) : null) : null);

            if (StringUtils.isBlank(url)) {
                url = ((encounterContext != null) ? ((encounterContext.getPatient() != null) ? encounterContext.getPatient().getUrl(UrlType.Interconnect) : null) : null);
            }

            if (StringUtils.isBlank(url)) {
                url = ((encounterContext != null) ? ((encounterContext.getUserContext() != null) ? encounterContext.getUserContext().getUser().getUrl(UrlType.Interconnect) : null ) : null );
            }

            builder.encodedPath(((StringUtils.isBlank(url) ? UrlProvider.getInstance().getUrl(UrlType.Interconnect) : url) + "_2017"));
            // The index comes from the encounter context's patient and gives the same
            // TestResults/List path as the paged patient call.
            String path = ((encounterContext != null && encounterContext.getPatient() instanceof IPEPatientIndex) ?
                    "{PatientIndex}/TestResults/List".replace("{PatientIndex}", ((IPEPatientIndex) encounterContext.getPatient()).getIndex() + "") : "{PatientIndex}/TestResults/List");

            builder.appendEncodedPath(path);
            service.setUrl(builder.build().toString());
            service.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
            // Credentials and headers come from the encounter context's user and organization,
            // which must not be null.
            service.setAuthorization("MyChart " + encounterContext.getUserContext().getUser().getToken(TokenType.MyChart));
            service.addHeader("X-Epic-Locale", encounterContext.getUserContext().getUser().getLocale());
            service.addHeader("X-Epic-DeviceID", encounterContext.getUserContext().getUser().getDeviceId());
            service.addHeader("X-Epic-WebsiteName",encounterContext.getOrganization().getWebsiteName());

            service.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            service.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, TestResultListResponse.class, encounterContext));

            // Sends the same tracker and flags as the paged patient call, plus the NowEncounterCSN
            // and NowEncounterUCI values as given.
            service.addParameter("nextLabMaps", tracker);
            service.addParameter("showExternal", showExternal);
            service.addParameter("NowEncounterCSN", nowEncounterCSN);
            service.addParameter("NowEncounterUCI", nowEncounterUCI);
            service.addParameter("loadCachedH2GData", loadCachedH2GData);
            return service;
        }

    }
}
