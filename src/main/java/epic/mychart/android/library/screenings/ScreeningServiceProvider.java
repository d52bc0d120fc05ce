/*
 * Lazily creates one shared ScreeningService whose createService builds a screenings web service
 * for a patient context. The base URL is the patient's Interconnect URL, else the user's, else the
 * UrlProvider default. A fixed suffix and a patient-index path are appended to that base. The
 * service is then given a user agent, an authorization header built from the user's token, locale,
 * device and website headers, and JSON request and response processors bound to
 * ScreeningsResponse.
 */
package epic.mychart.android.library.screenings;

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

import epic.mychart.android.library.healthsummary.ScreeningsResponse;

/**
 * Provides a singleton providing access to the ScreeningService.
 */
public class ScreeningServiceProvider {
    /**
     * Created on the first getInstance call and returned unchanged by every later call.
     */
    private static ScreeningService instance;

    /**
     * Returns the instance of {@link ScreeningService} for this application.
     * This will create the instance if it does not already exist.
     */
    public static ScreeningService getInstance() {
        if (instance == null) {
            instance = new ScreeningServiceProvider.DefaultScreeningService();
        }
        return instance;
    }

    /**
     * Default implementation of the {@link ScreeningService} interface.
     */
    private static class DefaultScreeningService implements ScreeningService {

        @Override
        public IWebService<ScreeningsResponse> createService(PatientContext context) {
            IWebService<ScreeningsResponse> webService = new WebService<>(false);

            // build url based on context
            Uri.Builder builder = new Uri.Builder();
            // Stays null when context is null, which sends the code straight to the UrlProvider
            // default below.
            String iconUrl = null;
            if (context != null) {
                if (context.getPatient() != null) {
                    // get the most specific URL for the Interconnect info
                    iconUrl = context.getPatient().getUrl(UrlType.Interconnect);
                }
                // A blank patient URL, or a patient that is null, falls through to the user's URL
                // when a user is present.
                if (StringUtils.isBlank(iconUrl) && context.getUser() != null) {
                    // fall back to using the user's URL
                    iconUrl = context.getUser().getUrl(UrlType.Interconnect);
                }
            }
            if (StringUtils.isBlank(iconUrl)) {
                // default to using the UrlProvider value
                iconUrl = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
            }
            final String docServicePath = iconUrl;
            // The chosen base is used as an already-encoded path with "_2019" glued directly onto
            // it, so a base ".../X" becomes ".../X_2019".
            builder.encodedPath(docServicePath + "_2019");
            // For an IPEPatientIndex patient the index replaces the placeholder, so index 3
            // appends "3/Screenings"; any other patient, or a null context, appends the literal
            // "{PatientIndex}/Screenings" unchanged.
            builder.appendEncodedPath((context != null && context.getPatient() instanceof IPEPatientIndex) ? "{PatientIndex}/Screenings".replace("{PatientIndex}", "" + ((IPEPatientIndex)context.getPatient()).getIndex()) : "{PatientIndex}/Screenings");
            webService.setUrl(builder.build().toString());

            webService.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
            // From here on the context, its user and its organization must be non-null; only the
            // URL steps above tolerate a null context.
            webService.setAuthorization("MyChart " + context.getUser().getToken(TokenType.MyChart));

            // set headers
            webService.addHeader("X-Epic-Locale", context.getUser().getLocale());
            webService.addHeader("X-Epic-DeviceID", context.getUser().getDeviceId());
            webService.addHeader("X-Epic-WebsiteName", context.getOrganization().getWebsiteName());

            // set processors
            webService.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            // The response processor also receives the context and parses the JSON body into a
            // ScreeningsResponse.
            webService.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, ScreeningsResponse.class, context));

            return webService;
        }
    }
}
