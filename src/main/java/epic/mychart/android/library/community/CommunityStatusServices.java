/*
 * Supplies one shared CommunityStatusService whose implementation builds a JSON web service
 * request for community update statuses. getStatusService creates the default implementation on
 * its first call and returns that same instance afterward; callers then use createStatusRequest to
 * get a configured IWebService. The request URL is based on the interconnect URL of the patient,
 * then of the user, then of the app-wide UrlProvider. The MyChart authorization token and the
 * headers come from the context's user and organization.
 */
package epic.mychart.android.library.community;

import android.net.Uri;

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

import java.util.List;

/** Provides a CommunityStatusService for use in the codebase. */
public class CommunityStatusServices {

    /**
     * Cached instance; the first getStatusService call sets it and nothing in this class clears
     * it.
     */
    private static CommunityStatusService statusService;

    /** Gets the common implementation of CommunityStatusService */
    public static CommunityStatusService getStatusService() {
        if (statusService == null) {
            statusService = new DefaultCommunityStatusService();
        }

        return statusService;
    }

    /** Default implementation of CommunityStatusService */
    private static class DefaultCommunityStatusService implements CommunityStatusService {
        @Override
        public IWebService<CommunityUpdateStatusResponse> createStatusRequest(PatientContext currContext, List<String> dxoIds, String feature) {
            IWebService<CommunityUpdateStatusResponse> service = new WebService<>(false);

            Uri.Builder builder = new Uri.Builder();
            String interconnectUrl = null;
            // The patient's URL is tried first. The user's URL is used only when the patient's is
            // blank, and UrlProvider is the last fallback.
            if (currContext != null) {
                if (currContext.getPatient() != null) {
                    interconnectUrl = currContext.getPatient().getUrl(UrlType.Interconnect);
                }

                if (StringUtils.isBlank(interconnectUrl) && currContext.getUser() != null) {
                    interconnectUrl = currContext.getUser().getUrl(UrlType.Interconnect);
                }
            }

            if (StringUtils.isBlank(interconnectUrl)) {
                interconnectUrl = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
            }

            //Order is important for the appended strings. All paths are before encoded queries.
            builder.encodedPath(interconnectUrl + "_2019");
            // The whole URL is held as the builder's path, so a base of base/Interconnect becomes
            // base/Interconnect_2019/getCommunityUpdateStatus.
            builder.appendEncodedPath("getCommunityUpdateStatus");
            service.setUrl(builder.build().toString());
            service.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
            // The header value is the literal prefix "MyChart " followed by the user's MyChart
            // token.
            service.setAuthorization("MyChart "  + currContext.getUser().getToken(TokenType.MyChart));
            service.addHeader("X-Epic-Locale", currContext.getUser().getLocale());
            service.addHeader("X-Epic-DeviceID", currContext.getUser().getDeviceId());
            service.addHeader("X-Epic-WebsiteName", currContext.getOrganization().getDisplayName());
            service.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            // The response processor receives the same context and parses the JSON body into
            // CommunityUpdateStatusResponse.
            service.setResponseProcessor(WebProcessorProvider.<CommunityUpdateStatusResponse>createResponseProcessor(
                    ResponseFormat.JSON, CommunityUpdateStatusResponse.class, currContext));

            // The data source ids and the feature are passed exactly as the caller gave them.
            service.addParameter("DxoIds", dxoIds);
            service.addParameter("Feature", feature);

            // This method only configures the service and sends no request itself.
            return service;
        }

    }
}
