/*
 * Builds ready-to-send web service requests for education data. Each public method calls create
 * for the shared URL, headers and JSON processors, then adds its own parameters. Callers get back
 * an IWebService and send it themselves, so nothing here does network work. Encounter methods pass
 * the EncounterContext twice, as the patient context and as the encounter, so that the encounter's
 * URL can be preferred.
 */
package com.brivitra.patientengagement.education;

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
import com.brivitra.patientengagement.education.models.EducationListResponse;
import com.brivitra.patientengagement.education.models.TitleEntry;
import com.brivitra.patientengagement.education.models.TitleListResponse;

import java.util.List;

/**
 * Creates the requests of the education screens: the titles of a patient or an encounter, the
 * contents of a book, and the reading status of its pages. One instance serves the process.
 */
public class EducationService {

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static EducationService instance;

    public static EducationService getInstance() {
        if (instance == null) {
            instance = new EducationService();
        }
        return instance;
    }

    /**
     * Patient requests pass null as the encounter, so the URL comes from the patient, the user or
     * UrlProvider.
     */
    public IWebService<TitleListResponse> getPatientTitles(String titleId, PatientContext patientContext) {
        IWebService<TitleListResponse> webService = create(patientContext, null, "GetPatientTitles", TitleListResponse.class);
        webService.addParameter("TitleID", titleId);
        return webService;
    }

    public IWebService<TitleListResponse> getEncounterTitles(EncounterContext encounterContext, String encounterId, String encounterDate) {
        IWebService<TitleListResponse> webService = create(encounterContext, encounterContext, "GetEncounterTitles", TitleListResponse.class);
        webService.addParameter("EncounterID", encounterId);
        webService.addParameter("EncounterDate", encounterDate);
        return webService;
    }

    public IWebService<EducationListResponse> getBookForPatient(String bookId, PatientContext patientContext) {
        IWebService<EducationListResponse> webService = create(patientContext, null, "GetPatientBook", EducationListResponse.class);
        webService.addParameter("TitleID", bookId);
        return webService;
    }

    public IWebService<EducationListResponse> getBookForEncounter(String bookId, EncounterContext encounterContext, String encounterId, String encounterDate) {
        IWebService<EducationListResponse> webService = create(encounterContext, encounterContext, "GetEncounterBook", EducationListResponse.class);
        webService.addParameter("TitleID", bookId);
        webService.addParameter("EncounterID", encounterId);
        webService.addParameter("EncounterDate", encounterDate);
        return webService;
    }

    /**
     * Sends the entries with the organization and user IDs to the SetPageStatus method; Void is
     * passed as the response class.
     */
    public IWebService<Void> createSyncService(List<TitleEntry> entries, EncounterContext encounterContext, String organizationId, String userId) {
        IWebService<Void> webService = create(encounterContext, encounterContext, "SetPageStatus", Void.class);
        webService.addParameter("Entries", entries);
        webService.addParameter("OrganizationID", organizationId);
        webService.addParameter("UserID", userId);
        return webService;
    }

    /**
     * The base URL is taken from the encounter, then the patient, then the user, then the global
     * UrlProvider; "{PatientIndex}" stays in the path when the patient has no index.
     */
    private static <T> IWebService<T> create(PatientContext context, EncounterContext encounterContext, String method, Class<T> responseClass) {
        WebService<T> webService = new WebService<>(false);
        String interconnectUrl = null;
        if (encounterContext != null && encounterContext.getEncounter() != null) {
            interconnectUrl = encounterContext.getEncounter().getUrl(UrlType.Interconnect);
        }
        // Each later source is tried only while the URL is still blank, so an empty string counts
        // as missing.
        if (StringUtils.isBlank(interconnectUrl) && context.getPatient() != null) {
            interconnectUrl = context.getPatient().getUrl(UrlType.Interconnect);
        }
        if (StringUtils.isBlank(interconnectUrl) && context.getUser() != null) {
            interconnectUrl = context.getUser().getUrl(UrlType.Interconnect);
        }
        if (StringUtils.isBlank(interconnectUrl)) {
            interconnectUrl = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
        }
        Uri.Builder requestUri = new Uri.Builder();
        requestUri.encodedPath(interconnectUrl + "_2019");
        String path = "{PatientIndex}/Education/" + method;
        if (context.getPatient() instanceof IPEPatientIndex) {
            path = path.replace("{PatientIndex}", "" + ((IPEPatientIndex) context.getPatient()).getIndex());
        }
        requestUri.appendEncodedPath(path);
        webService.setUrl(requestUri.build().toString());
        webService.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
        // context.getUser() and context.getOrganization() are used without null checks, so create
        // needs a logged-in user and an organization.
        webService.setAuthorization("MyChart " + context.getUser().getToken(TokenType.MyChart));
        webService.addHeader("X-Epic-Locale", context.getUser().getLocale());
        webService.addHeader("X-Epic-DeviceID", context.getUser().getDeviceId());
        webService.addHeader("X-Epic-WebsiteName", context.getOrganization().getWebsiteName());
        webService.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
        // The patient context is handed to the JSON response processor together with the class to
        // parse into.
        webService.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, responseClass, context));
        return webService;
    }
}
