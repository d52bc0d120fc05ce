/*
 * Builds an unsent web request that fetches a provider's photo blob for ImageLoader. getInstance
 * lazily creates one shared implementation. createProviderBlobPhotoRequest first resolves a base
 * URL from the patient, then the user, then the global UrlProvider. It then appends a versioned
 * path with the patient index and sets the user agent, token authorization, the locale, device and
 * website headers, the JSON processors and four named parameters. The caller attaches listeners
 * and calls run.
 */
package com.brivitra.patientengagement.core.images;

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
 * This is the generated implementation for the BlobImageWebServiceAPI interface class.
 */
public class GeneratedBlobImageWebServiceAPI {

    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static IBlobImageWebServiceAPI instance;

    public static IBlobImageWebServiceAPI getInstance() {
        if (instance == null) {
            instance = new BlobImageWebServiceAPIImpl();
        }
        return instance;
    }

    private static class BlobImageWebServiceAPIImpl
        implements IBlobImageWebServiceAPI {

        @Override
        public IWebService<ProviderBlobPhotoResponse> createProviderBlobPhotoRequest(PatientContext context, String serID, String organizationID, boolean isExternal, boolean isSerIdEncrypted) {
            IWebService<ProviderBlobPhotoResponse> webService = new WebService<>(false);
            Uri.Builder uriBuilder = new Uri.Builder();
            String baseUrl = null;

            // The patient's URL is preferred. The user's URL is used only when the patient gives
            // none, and UrlProvider fills in when both are blank or the context is null.
            if (context != null) {
                if (context.getPatient() != null) {
                    baseUrl = context.getPatient().getUrl(UrlType.Interconnect);
                }

                if (StringUtils.isBlank(baseUrl) && context.getUser() != null) {
                    baseUrl = context.getUser().getUrl(UrlType.Interconnect);
                }
            }

            if (StringUtils.isBlank(baseUrl)) {
                baseUrl = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
            }

            // The suffix is added straight onto the resolved base, so the path is the base
            // followed by "_2016" and then the endpoint below.
            uriBuilder.encodedPath(baseUrl + "_2016");

            // For a patient that implements IPEPatientIndex with index 3, the endpoint is
            // "3/Shared/GetProviderBlobPhoto". For other patients the placeholder text is kept as
            // written.
            String endPoint = context != null && context.getPatient() instanceof IPEPatientIndex
                ? "{PatientIndex}/Shared/GetProviderBlobPhoto"
                    .replace("{PatientIndex}", "" + ((IPEPatientIndex)context.getPatient()).getIndex())
                : "{PatientIndex}/Shared/GetProviderBlobPhoto";

            uriBuilder.appendEncodedPath(endPoint);
            webService.setUrl(uriBuilder.build().toString());

            webService.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
            // Header values are read from the context's user and organization, and the token is
            // prefixed with a fixed scheme name.
            webService.setAuthorization("MyChart " + context.getUser().getToken(TokenType.MyChart));
            webService.addHeader("X-Epic-Locale", context.getUser().getLocale());
            webService.addHeader("X-Epic-DeviceID", context.getUser().getDeviceId());
            webService.addHeader("X-Epic-WebsiteName", context.getOrganization().getWebsiteName());
            webService.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            webService.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, ProviderBlobPhotoResponse.class, context));

            // Parameter names follow the server's field names, so the interface's providerId
            // argument is sent as SerID.
            webService.addParameter("SerID", serID);
            webService.addParameter("OrganizationID", organizationID);
            webService.addParameter("IsExternal", isExternal);
            webService.addParameter("IsSerIdEncrypted", isSerIdEncrypted);

            return webService;
        }
    }
}
