/*
 * Holds a lazily created, process-wide factory for the encounter problem list service, with a
 * built-in default. The default factory picks an Interconnect base URL by trying the encounter,
 * then the patient, then the user, then the global UrlProvider. It appends "_2018" and the
 * patient-indexed path, then adds the authorization and headers taken from the user and the
 * organization. Requests and responses use JSON, and responses are parsed into
 * EncounterSpecificProblemArray.
 */
package com.brivitra.patientengagement.problemlist;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPEPatientIndex;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.UrlProvider;
import com.brivitra.patientengagement.core.webservice.UserAgentProvider;
import com.brivitra.patientengagement.core.webservice.WebProcessorProvider;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.brivitra.patientengagement.core.webservice.annotation.Context;
import com.brivitra.patientengagement.core.webservice.annotation.RequestFormat;
import com.brivitra.patientengagement.core.webservice.annotation.ResponseFormat;
import com.brivitra.patientengagement.core.webservice.annotation.TokenType;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;
import com.brivitra.patientengagement.problemlist.models.EncounterSpecificProblemArray;

public class ProblemListServiceProvider {
    /**
     * Stays null until the first getInstance call; nothing in this class sets it to anything else.
     */
    private static ProblemListServiceFactory serviceInstance = null;

    /**
     * getInstance
     * @return the singleton instance of ProblemListServiceFactory.
     * If instance is null, will instantiate default
     */
    @NonNull
    public static ProblemListServiceFactory getInstance() {
        if(null == serviceInstance) {
            serviceInstance = new DefaultProblemListService();
        }

        return serviceInstance;
    }

    private static class DefaultProblemListService implements ProblemListServiceFactory{

        @Override
        @NonNull
        public IWebService<EncounterSpecificProblemArray> buildService(@Nullable @Context EncounterContext encounterContext) {
            IWebService<EncounterSpecificProblemArray> service = new WebService<>(false);
            Uri.Builder builder = new Uri.Builder();

            String url = null;
            // Each later source is tried only while the URL is still blank, so the most specific
            // non-blank URL wins.
            if(encounterContext != null){
                if(encounterContext.getEncounter() != null){
                    url = encounterContext.getEncounter().getUrl(UrlType.Interconnect);
                }
                if (StringUtils.isBlank(url) && encounterContext.getPatient() != null) {
                    url = encounterContext.getPatient().getUrl(UrlType.Interconnect);
                }
                if (StringUtils.isBlank(url) && encounterContext.getUser() != null) {
                    url = encounterContext.getUser().getUrl(UrlType.Interconnect);
                }
            }

            // Applies when the context is null or every source in it gave a blank URL.
            if (StringUtils.isBlank(url)) {
                url = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
            }
            // The suffix is added after the fallback, so every base URL gets it; a base of
            // "X/Interconnect" becomes "X/Interconnect_2018".
            url += "_2018";

            // encodedPath takes the whole base string as the path without encoding it again.
            builder.encodedPath(url);

            // The placeholder is replaced only when the patient implements IPEPatientIndex. With
            // index 7 the path becomes "7/ClinicalInfo/GetEncounterSpecificProblemList"; otherwise
            // the literal placeholder stays in the path.
            String path = "{PatientIndex}/ClinicalInfo/GetEncounterSpecificProblemList";
            if (encounterContext != null && encounterContext.getPatient() instanceof IPEPatientIndex) {
                IPEPatientIndex patientIndex = (IPEPatientIndex)encounterContext.getPatient();
                path = path.replace("{PatientIndex}", "" + patientIndex.getIndex());
            }
            // appendEncodedPath joins the path to the base with a separating slash.
            builder.appendEncodedPath(path);
            service.setUrl(builder.build().toString());

            service.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
            // From here on the context, its user and its organization are used without null
            // checks, so callers must pass a context that has all three.
            service.setAuthorization("MyChart "+encounterContext.getUser().getToken(TokenType.MyChart));
            service.addHeader("X-Epic-Locale", encounterContext.getUser().getLocale());
            service.addHeader("X-Epic-DeviceID", encounterContext.getUser().getDeviceId());
            service.addHeader("X-Epic-WebsiteName", encounterContext.getOrganization().getWebsiteName());

            service.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            // The encounter context is also handed to the response processor along with the target
            // class.
            service.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, EncounterSpecificProblemArray.class, encounterContext));
            return service;
        }
    }
}
