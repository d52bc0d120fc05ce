/*
 * Builds a configured web service that fetches one document by its dcsId from the Interconnect
 * server. A lazily created singleton hands out the default builder. That builder takes the base
 * URL from the patient, the user or the global Interconnect setting, and fills in the patient
 * index. It then attaches the user agent, token authorization, locale/device/website headers, JSON
 * processors and the DcsId parameter. Callers set the listeners and run the returned service.
 */
package epic.mychart.android.library.documentcenter;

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

/**
 * A static class used to create IWebService objects with the Document Center URL and parameters.
 * Accesses the getDocument service.
 */
public class DocumentServiceProvider {
    private static DocumentService instance;

    /**
     * Creates the default implementation on the first call and returns that same instance on later
     * calls.
     */
    public static DocumentService getInstance() {
        if (instance == null) {
            instance = new DocumentServiceProvider.DefaultDocumentService();
        }

        return instance;
    }

    /**
     * Basic implementation of a provider for the documents service.
     */
    private static class DefaultDocumentService implements DocumentService {

        @Override
        public IWebService<DocumentResponse> createDocumentService(PatientContext context, String dcsId) {
            IWebService<DocumentResponse> service = new WebService<>(false);

            Uri.Builder urlBuilder = new Uri.Builder();
            String urlInterconnect = null;

            if (context != null) {
                if (context.getPatient() != null) {
                    urlInterconnect = context.getPatient().getUrl(UrlType.Interconnect);
                }

                // The user's URL is used only when the patient supplied none or a blank one.
                if (StringUtils.isBlank(urlInterconnect) && context.getUser() != null) {
                    urlInterconnect = context.getUser().getUrl(UrlType.Interconnect);
                }
            }


            // If neither the patient nor the user supplies a non-blank URL, the app-wide
            // Interconnect URL is used. The suffix is joined with no separator, so a base of X
            // yields the path X_2019.
            String baseUrl = (StringUtils.isBlank(urlInterconnect)) ? UrlProvider.getInstance().getUrl(UrlType.Interconnect) : urlInterconnect;
            urlBuilder.encodedPath(baseUrl + "_2019");

            String endpoint = "{PatientIndex}/Document/getDocument";
            // Only patients that expose an index get it substituted, so index 3 gives
            // 3/Document/getDocument. Otherwise the literal {PatientIndex} text stays in the path.
            if (context != null && context.getPatient() instanceof IPEPatientIndex) {
                endpoint = endpoint.replace("{PatientIndex}", String.valueOf(((IPEPatientIndex) context.getPatient()).getIndex()));
            }
            urlBuilder.appendEncodedPath(endpoint);
            service.setUrl(urlBuilder.build().toString());

            service.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
            // From here on, context, its user and its organization must be non-null. The earlier
            // null checks only guard the URL lookup.
            service.setAuthorization("MyChart " + context.getUser().getToken(TokenType.MyChart));

            service.addHeader("X-Epic-Locale", context.getUser().getLocale());
            service.addHeader("X-Epic-DeviceID", context.getUser().getDeviceId());
            service.addHeader("X-Epic-WebsiteName", context.getOrganization().getWebsiteName());

            service.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            service.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, DocumentResponse.class, context));
            service.addParameter("DcsId", dcsId);

            return service;
        }
    }
}
