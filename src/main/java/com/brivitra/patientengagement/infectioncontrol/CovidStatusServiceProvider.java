/*
 * Configures and returns the web request that fetches a patient's COVID status. getInstance hands
 * out one lazily created instance of a private implementation. Each fetchCovidStatus call returns
 * a new WebService set up with URL, user agent, authorization, headers, JSON request and response
 * processors and a Platform parameter. The base URL comes from the patient, then the user, then
 * the global UrlProvider, stopping at the first non-blank value. The patient's index is put into
 * the request path when the patient supplies one.
 */
package com.brivitra.patientengagement.infectioncontrol;

import android.net.Uri;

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
import com.brivitra.patientengagement.infectioncontrol.models.CovidStatus;

public class CovidStatusServiceProvider {
    // Private Variables //
    static private CovidStatusService instance = null;

    static public CovidStatusService getInstance() {
        if (instance == null) {
            instance = new CovidStatusServiceImpl();
        }
        return instance;
    }

    static private class CovidStatusServiceImpl implements CovidStatusService {
        @Override
        public IWebService<CovidStatus> fetchCovidStatus(PatientContext patientContext, String platform) {
            WebService<CovidStatus> webService = new WebService<>(true);

            Uri.Builder requestUri = new Uri.Builder();
            // Starts null; each fallback below runs only while isBlank still reports the value as
            // blank.
            String interconnectUrl = null;

            // If the contexts and patient objects are not null then first try to get their interconnect values.
            if (patientContext != null) {
                if (patientContext.getPatient() != null) {
                    interconnectUrl = patientContext.getPatient().getUrl(UrlType.Interconnect);
                }

                // If the interconnect value is still blank try one more time from the user.
                if (StringUtils.isBlank(interconnectUrl) &&
                        patientContext.getUser() != null) {
                    interconnectUrl = patientContext.getUser().getUrl(UrlType.Interconnect);
                }

            }

            // If everything else failed try the url provider.
            if (StringUtils.isBlank(interconnectUrl)) {
                interconnectUrl = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
            }


            // The chosen base URL, with a fixed suffix appended, becomes the start of the path,
            // and the service path below is appended after it.
            requestUri.encodedPath(interconnectUrl + "_2020");
            String path = "{PatientIndex}/InfectionControl/GetCovidStatus";

            // Only a patient implementing IPEPatientIndex supplies the index: for index 3 the path
            // becomes "3/InfectionControl/GetCovidStatus". Otherwise the "{PatientIndex}" text
            // stays in the path as written.
            if (patientContext != null &&
                    patientContext.getPatient() instanceof IPEPatientIndex) {
                path = path.replace("{PatientIndex}", "" + ((IPEPatientIndex) patientContext.getPatient()).getIndex());
            }

            requestUri.appendEncodedPath(path);
            webService.setUrl(requestUri.build().toString());
            webService.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
            webService.setAuthorization("MyChart " + patientContext.getUser().getToken(TokenType.MyChart));

            webService.addHeader("X-Epic-Locale", patientContext.getUser().getLocale());
            webService.addHeader("X-Epic-DeviceID", patientContext.getUser().getDeviceId());
            webService.addHeader("X-Epic-WebsiteName", patientContext.getOrganization().getWebsiteName());
            webService.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            // The response processor gets CovidStatus.class and the patient context, so the JSON
            // reply is read into a CovidStatus.
            webService.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, CovidStatus.class, patientContext));
            webService.addParameter("Platform", platform);
            return webService;
        }
    }
}
