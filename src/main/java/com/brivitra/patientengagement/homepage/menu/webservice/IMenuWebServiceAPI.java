package com.brivitra.patientengagement.homepage.menu.webservice;

import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.annotation.Context;

import java.util.List;

/**
 * This interface provides access to the Menu API.
 */
public interface IMenuWebServiceAPI {

    /**
     * Provides mobile application the list of menu items to be populated.
     *
     * @param context to be passed to the UrlProvider to get the correct url for the request.
     * @param totalShortcutButtons Total maximum number of shortcut buttons to display (in the row at the top of the main menu) in the application.
     * @param supportedApplications List of the supported application keys.
     * @return Web service object with GetMenusResponse return type
     */
    IWebService<GetMenusResponse> getMenus(@Context UserContext context, int totalShortcutButtons, List<String> supportedApplications);
}
