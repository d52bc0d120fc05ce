/*
 * Supplies the web service that fetches one push notification's details. A lazily created
 * implementation builds a new WebService on each call. It points the service at the Interconnect
 * URL plus "_2019" and the details path, adds the MyChart token and the locale, device and website
 * headers, and sets up JSON request and response processing into PushNotificationResponse.
 */
package epic.mychart.android.library.pushnotifications;

import android.net.Uri;

import com.brivitra.patientengagement.core.session.UserContext;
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
 * A Provider for createService to create push notifications web service object.
 *
 */
public class PushNotificationServiceProvider {

    /**
     * Created on the first getService call and reused afterwards.
     */
    private static PushNotificationService instance;

    /**
     * Lazy load instance of PushNotificationService
     * @return the default instance of PushNotificationService
     */
    public static PushNotificationService getService(){
        if (instance == null){
            instance = new PushNotificationServiceImpl();
        }

        return instance;
    }

    /**
     * Default implementation of the service interface.
     */
    private static class PushNotificationServiceImpl implements PushNotificationService{
        @Override
        public IWebService<PushNotificationResponse> createService(UserContext c, String id) {
            IWebService<PushNotificationResponse> service = new WebService<>(false);

            Uri.Builder b = new Uri.Builder();
            String ic = null;
            // The user's own Interconnect URL is preferred when a user context with a user is
            // given.
            if (c != null){
                if (StringUtils.isBlank(null) && c.getUser() != null) {
                    ic = c.getUser().getUrl(UrlType.Interconnect);
                }
            }

            // Falls back to the app-wide Interconnect URL when the user supplied none or a blank
            // one.
            if(StringUtils.isBlank(ic)) {
                ic = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
            }

            // For example, an Interconnect value of "/Interconnect" gives the path
            // "/Interconnect_2019/pushnotification/pushnotificationDetails", because
            // appendEncodedPath adds the separating slash.
            b.encodedPath(ic + "_2019");
            b.appendEncodedPath("pushnotification/pushnotificationDetails");

            service.setUrl(b.build().toString());
            service.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
            // The authorization, locale, device ID and website name values are read from the
            // context's user and organization.
            service.setAuthorization("MyChart " + c.getUser().getToken(TokenType.MyChart));
            service.addHeader("X-Epic-Locale", c.getUser().getLocale());
            service.addHeader("X-Epic-DeviceID", c.getUser().getSessionId());
            service.addHeader("X-Epic-WebsiteName", c.getOrganization().getDisplayName());
            service.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            // The JSON response is parsed into PushNotificationResponse, which
            // PushNotificationCompleteListener unwraps.
            service.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, PushNotificationResponse.class, c));
            // The notification ID is sent as the PushNotificationID request parameter.
            service.addParameter("PushNotificationID", id);



            // Returned without being started, so callers attach their listeners and then call run.
            return service;
        }

    }
}
