/*
 * Builds, without running, the web service request that fetches home page menus. One
 * implementation is created on the first getApi call and reused. getMenus resolves the base URL
 * from the user, falling back to the app-wide one, then sets the path, user agent, authorization
 * token and identifying headers. It attaches JSON request and response processors so the reply
 * parses into GetMenusResponse, and the caller attaches listeners and runs it.
 */
package com.brivitra.patientengagement.homepage.menu.webservice;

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

import java.util.List;

/**
 * This class provides access to the Menu API.
 */
public class GeneratedMenuWebServiceAPI {

    private static IMenuWebServiceAPI _instance;

    /**
     * Created on the first call and shared by every later caller.
     */
    public static IMenuWebServiceAPI getApi() {
        if (_instance == null) {
            _instance = new MenuWebServiceAPIImpl();
        }
        return _instance;
    }

    private static class MenuWebServiceAPIImpl implements IMenuWebServiceAPI {

        @Override
        public IWebService<GetMenusResponse> getMenus(UserContext context, int totalShortcutButtons, List<String> supportedApplications){
            IWebService<GetMenusResponse> webService = new WebService<>(true);
            Uri.Builder builder = new Uri.Builder();
            String userUrl = null;
            if (context != null && StringUtils.isBlank(null) && context.getUser() != null) {
                userUrl = context.getUser().getUrl(UrlType.Interconnect);
            }
            // Fall back to the default Interconnect URL when the user has none
            builder.encodedPath((StringUtils.isBlank(userUrl) ? UrlProvider.getInstance().getUrl(UrlType.Interconnect) : userUrl)
                    + "_2019");
            // The whole base URL goes into the builder's path with a suffix, and appendEncodedPath
            // then adds a slash, so a base of /svc yields /svc_2019/homepage/getmenus.
            builder.appendEncodedPath("homepage/getmenus");
            webService.setUrl(builder.build().toString());
            webService.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
            // Token, locale, device id and organization website name all come from the user
            // context, so context and its user must be non-null here.
            webService.setAuthorization("MyChart " + context.getUser().getToken(TokenType.MyChart));
            webService.addHeader("X-Epic-Locale", context.getUser().getLocale());
            webService.addHeader("X-Epic-DeviceID", context.getUser().getDeviceId());
            webService.addHeader("X-Epic-WebsiteName", context.getOrganization().getWebsiteName());
            webService.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            webService.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, GetMenusResponse.class, context));
            // The shortcut count is sent boxed as an Integer parameter alongside the list of
            // supported application keys.
            webService.addParameter("TotalShortcutButtons",Integer.valueOf(totalShortcutButtons));
            webService.addParameter("SupportedApplications",supportedApplications);
            return webService;
        }

    }
}
