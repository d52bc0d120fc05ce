/*
 * Supplies a lazily created, shared EncounterMedicationsService whose only job is to assemble a
 * JSON web request for encounter-specific medications. createRequest picks the Interconnect base
 * URL from the most specific source in the context and builds the path with the patient index. It
 * then sets the user agent, the token authorization, the locale, device and website headers, and
 * JSON request and response processors bound to MedicationList. The request is returned without
 * being run, so the caller can add parameters and listeners first.
 */
package com.brivitra.patientengagement.medications;

import android.net.Uri;

import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPEPatientIndex;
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
import com.brivitra.patientengagement.medications.models.MedicationList;

public class EncounterMedicationsServiceProvider {
    private static EncounterMedicationsService instance = null;

    public static EncounterMedicationsService getInstance() {
        // Created on the first call, then the same object is returned on every later call.
        if (instance == null)
            instance = new DefaultEncounterMedicationsService();
        return instance;
    }

    private static class DefaultEncounterMedicationsService implements EncounterMedicationsService {

        @Override
        public IWebService<MedicationList> createRequest(EncounterContext context) {
            IWebService service = new WebService<>(false);

            // The base URL falls back in order: encounter, patient, user, then the app-wide
            // UrlProvider. A null or blank value at any step moves on to the next source.
            String baseUrl = null;
            if (context != null) {
                if (context.getEncounter() != null)
                    baseUrl = context.getEncounter().getUrl(UrlType.Interconnect);
                if (StringUtils.isBlank(baseUrl) && context.getPatient() != null)
                    baseUrl = context.getPatient().getUrl(UrlType.Interconnect);
                if (StringUtils.isBlank(baseUrl) && context.getUser() != null)
                    baseUrl = context.getUser().getUrl(UrlType.Interconnect);
            }
            if (StringUtils.isBlank(baseUrl))
                baseUrl = UrlProvider.getInstance().getUrl(UrlType.Interconnect);

            Uri.Builder urlBuilder = new Uri.Builder();
            urlBuilder.encodedPath(baseUrl + "_2018");
            // Only a patient that implements IPEPatientIndex has its index put into the path; for
            // example, index 3 yields 3/ClinicalInfo/GetEncounterSpecificMedications after the
            // base URL.
            urlBuilder.appendEncodedPath(context != null && context.getPatient() instanceof IPEPatientIndex
                    ? "{PatientIndex}/ClinicalInfo/GetEncounterSpecificMedications".replace("{PatientIndex}", "" + ((IPEPatientIndex) context.getPatient()).getIndex())
                    : "{PatientIndex}/ClinicalInfo/GetEncounterSpecificMedications");
            service.setUrl(urlBuilder.build().toString());

            service.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
            // The authorization value is the user's token of the requested type, prefixed with a
            // fixed scheme word and a space. All header values come from the context's user and
            // organization.
            service.setAuthorization("MyChart " + context.getUser().getToken(TokenType.MyChart));
            service.addHeader("X-Epic-Locale", context.getUser().getLocale());
            service.addHeader("X-Epic-DeviceID", context.getUser().getDeviceId());
            service.addHeader("X-Epic-WebsiteName", context.getOrganization().getDisplayName());
            service.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            service.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, MedicationList.class, context));
            return service;
        }
    }
}
