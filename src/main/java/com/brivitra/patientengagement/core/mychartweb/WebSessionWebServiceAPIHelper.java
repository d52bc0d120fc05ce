/*
 * Builds the web-service calls that fetch a login token or a web URL for the current user or
 * patient. Both builders follow the same steps: they take the parameter list from the args, add
 * the GenericMOViewVersion and lang parameters, and return null when the user context has no user.
 * They then pass the organization display name and call the patient-context overload when a
 * patient context is present, or the user-context overload when it is not. createLoginTokenService
 * also picks a request code from its two flags and can add external-organization details.
 */
package com.brivitra.patientengagement.core.mychartweb;

import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPEUser;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.IWebService;

import java.util.ArrayList;
import java.util.List;

public class WebSessionWebServiceAPIHelper {

    /*package*/
    static IWebService<GetLoginTokenResponse> getLoginToken(MyChartWebArgs args) {
        // The package-level token request delegates with no organization info and both flags
        // false. The request therefore uses code "2", isExternal false and an empty orgId.
        return createLoginTokenService(args, null, false, false);
    }

    public static IWebService<GetMyChartUrlResponse> getMyChartUrlService(MyChartWebArgs args) {
        IWebSessionWebServiceAPI webSessionWebServiceAPI = GeneratedWebSessionWebServiceAPI.getInstance();
        IPEOrganization org = args.getUserContext().getOrganization();
        // A user context without an organization sends an empty string as the organization name
        // instead of failing.
        String orgName = org != null ? org.getDisplayName() : "";

        List<Parameter> params = args.getParameters();
        if (params == null) {
            params = new ArrayList<>();
        }
        String genericMoViewVersion = "9.5.6";
        if (StringUtils.isBlank(genericMoViewVersion)) {
            genericMoViewVersion = "1";
        }
        // The parameter is appended to the list the args hold, or to a fresh list when the args
        // supply none.
        params.add(new Parameter("GenericMOViewVersion", genericMoViewVersion));

        IPEUser user = args.getUserContext().getUser();
        if (user != null) {
            String locale = user.getLocale();
            // Any locale whose lower-cased form contains "mn" is sent as "zz-Example". Every other
            // locale is sent unchanged as the lang parameter.
            if (locale.toLowerCase().contains("mn")) {
                locale = "zz-Example";
            }
            params.add(new Parameter("lang", locale));
        } else {
            // When there is no signed-in user, no service is built and the caller receives null.
            return null;
        }

        if (args.getPatientContext() == null) {
            // The user-context overload is used only when the args carry no patient context.
            return webSessionWebServiceAPI.getMyChartUrl(args.getUserContext(), args.getUrl(), orgName, "2", params);
        } else {
            return webSessionWebServiceAPI.getMyChartUrl(args.getPatientContext(), args.getUrl(), orgName, "2", params);
        }
    }

    /*package*/
    static IWebService<GetLoginTokenResponse> createLoginTokenService(MyChartWebArgs args, PEOrganizationInfo oi,
                                                                      boolean isPaperless, boolean isProxyAccess) {
        IWebSessionWebServiceAPI webSessionWebServiceAPI = GeneratedWebSessionWebServiceAPI.getInstance();
        List<Parameter> params = args.getParameters();
        if (params == null) {
            params = new ArrayList<>();
        }
        String genericMoViewVersion = "9.5.6";
        if (StringUtils.isBlank(genericMoViewVersion)) {
            genericMoViewVersion = "1";
        }
        params.add(new Parameter("GenericMOViewVersion", genericMoViewVersion));

        IPEUser user = args.getUserContext().getUser();
        if (user != null) {
            String locale = user.getLocale();
            if (locale.toLowerCase().contains("mn")) {
                locale = "zz-Example";
            }
            params.add(new Parameter("lang", locale));
        } else {
            return null;
        }

        // Paperless takes precedence over proxy access. If both flags are true the code is "4", if
        // only proxy access is true it is "7", and if neither is true it is "2".
        String code = isPaperless ? "4" : isProxyAccess ? "7" : "2";

        IPEOrganization org = args.getUserContext().getOrganization();
        String orgName = org != null ? org.getDisplayName() : "";

        boolean isExternal = false;
        String orgId = "";
        // Without organization info the token is requested as not external, with an empty
        // organization ID.
        if (oi != null) {
            isExternal = oi.isExternal();
            orgId = oi.getOrganizationID();
        }

        if (args.getPatientContext() == null) {
            return webSessionWebServiceAPI.getLoginToken(args.getUserContext(), args.getUrl(), params, code, orgName, isExternal, orgId);
        } else {
            return webSessionWebServiceAPI.getLoginToken(args.getPatientContext(), args.getUrl(), params, code, orgName, isExternal, orgId);
        }
    }
}
