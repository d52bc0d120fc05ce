package com.brivitra.patientengagement.shareeverywhere;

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
 * Holds a lazily created factory whose requests ask the server for a share token for a named
 * accessor. The request's headers and authorization value come from the user and organization in
 * the given patient context. The JSON response is parsed into ShareEverywhereToken, and the result
 * reaches callers through the listeners they attach before calling run.
 */
public class ShareTokenServiceProvider {

    private static class ShareTokenServiceImpl implements ShareTokenServiceFactory {

        @Override
        public IWebService<ShareEverywhereToken> createTokenRequest(PatientContext patientContext, String accessorName) {
            IWebService<ShareEverywhereToken> request = new WebService<>(false);
            String baseUrl = null;

            Uri.Builder builder = new Uri.Builder();

            // Base URL order: the patient's URL first, then the user's URL when the patient's is
            // blank, then the app-wide provider. A blank value counts as missing, the same as
            // null.
            if (patientContext != null) {
                if (patientContext.getPatient() != null) {
                    baseUrl = patientContext.getPatient().getUrl(UrlType.Interconnect);
                }
                if (StringUtils.isBlank(baseUrl) && patientContext.getUser() != null) {
                    baseUrl = patientContext.getUser().getUrl(UrlType.Interconnect);
                }
            }

            if (StringUtils.isBlank(baseUrl)) {
                baseUrl = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
            }

            // The suffix is joined to the raw base string before any path segments are added. A
            // base value B becomes the path B_2017, followed by the index and the fixed
            // ShareEverywhere/GetShareToken segments.
            builder.encodedPath(baseUrl + "_2017");
            if (patientContext != null && patientContext.getPatient() instanceof IPEPatientIndex) {
                baseUrl = "{PatientIndex}/ShareEverywhere/GetShareToken";
                // The index is turned into text by string concatenation, so index 3 gives the
                // segments "3/ShareEverywhere/GetShareToken".
                baseUrl = baseUrl.replace("{PatientIndex}", ((IPEPatientIndex)patientContext.getPatient()).getIndex() + "");
                builder.appendEncodedPath(baseUrl);
            } else {
                baseUrl = "{PatientIndex}/ShareEverywhere/GetShareToken";
                builder.appendEncodedPath(baseUrl);
            }

            request.setUrl(builder.build().toString());
            request.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
            // The authorization value is the fixed scheme word, a space and the user's token. The
            // locale, device ID and organization display name are then sent as separate headers.
            request.setAuthorization("MyChart " + patientContext.getUser().getToken(TokenType.MyChart));
            request.addHeader("X-Epic-Locale", patientContext.getUser().getLocale());
            request.addHeader("X-Epic-DeviceID", patientContext.getUser().getDeviceId());
            request.addHeader("X-Epic-WebsiteName", patientContext.getOrganization().getDisplayName());
            request.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            request.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, ShareEverywhereToken.class, patientContext));

            // The name the user typed is sent as the AccessorName parameter, serialised by the
            // JSON request processor set above.
            request.addParameter("AccessorName", accessorName);

            return request;
        }
    }

    /**
     * Created on the first call to getShareTokenService and reused on every later call.
     */
    private static ShareTokenServiceFactory instance;

    public static ShareTokenServiceFactory getShareTokenService() {
        if (instance == null) {
            instance = new ShareTokenServiceImpl();
        }

        return instance;
    }
}
