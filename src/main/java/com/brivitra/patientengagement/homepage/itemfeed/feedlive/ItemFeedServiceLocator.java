/*
 * Builds web service requests for the home item feed. getInstance creates one
 * DefaultItemFeedService on first use and then reuses it. Each method takes the same steps. It
 * makes a new WebService and picks a base URL from the context, falling back to UrlProvider. It
 * adds the "_2019" suffix and an endpoint path. It sets the user agent, the token authorization
 * and the locale, device id and website name headers. Last, it adds JSON processors typed to the
 * expected response. The two calls that send a body add it under the parameter name "Request".
 */
package com.brivitra.patientengagement.homepage.itemfeed.feedlive;

import android.net.Uri;

import com.brivitra.patientengagement.core.session.IPEPatientIndex;
import com.brivitra.patientengagement.core.session.PatientContext;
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

public class ItemFeedServiceLocator
{
    /**
     * Created on the first getInstance call and shared by all later callers.
     */
    private static ItemFeedService service;

    public static ItemFeedService getInstance()
    {
        if (service == null)
        {
            service = new DefaultItemFeedService();
        }

        return service;
    }

    private static class DefaultItemFeedService implements ItemFeedService
    {

        @Override
        public IWebService<ItemFeedResponse> getMixedItemFeed(UserContext context, ClientInfoRequest request)
        {
            IWebService<ItemFeedResponse> result = new WebService<>(true);
            Uri.Builder path = new Uri.Builder();
            String url = null;
            // Only the user's Interconnect URL is tried here. If it is missing or blank, the
            // UrlProvider default is used.
            if (context != null)
            {
                UserContext c = context;
                if (StringUtils.isBlank(url) && c.getUser() != null)
                {
                    url = c.getUser().getUrl(UrlType.Interconnect);
                }
            }
            // The suffix goes on whichever base was chosen: base B becomes B_2019, and the next
            // step makes it B_2019/homepage/getmixeditemfeed.
            path.encodedPath((StringUtils.isBlank(url) ? UrlProvider.getInstance().getUrl(UrlType.Interconnect) : url) + "_2019");

            path.appendEncodedPath("homepage/getmixeditemfeed");
            result.setUrl(path.build().toString());
            result.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
            // From this line on, context, its user and its organization are used without null
            // checks, so callers must pass a context that has all three.
            result.setAuthorization("MyChart " + context.getUser().getToken(TokenType.MyChart));

            result.addHeader("X-Epic-Locale", context.getUser().getLocale());
            result.addHeader("X-Epic-DeviceID", context.getUser().getDeviceId());
            result.addHeader("X-Epic-WebsiteName", context.getOrganization().getWebsiteName());

            result.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            result.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, ItemFeedResponse.class, context));
            // The ClientInfoRequest is passed to the JSON request processor under the key
            // "Request".
            result.addParameter("Request", request);
            return result;
        }

        @Override
        public IWebService<EmptyWebResponse> getFeedAction(UserContext context, String actionAndQuerystring)
        {
            IWebService<EmptyWebResponse> webService = new WebService<>(true);
            Uri.Builder path = new Uri.Builder();
            String url = null;
            // For a PatientContext, c ends up as the same object. The URL still comes from the
            // user, not from the patient.
            if (context != null)
            {
                UserContext c = null;
                if ((context instanceof PatientContext))
                {
                    c = ((PatientContext) context);
                }
                if (c == null)
                {
                    c = context;
                }

                if (StringUtils.isBlank(url) && c.getUser() != null)
                {
                    url = c.getUser().getUrl(UrlType.Interconnect);
                }
            }
            path.encodedPath((StringUtils.isBlank(url) ? UrlProvider.getInstance().getUrl(UrlType.Interconnect) : url) + "_2019");

            String relativePath = "homepage/{PatientIndex}/{actionAndQuerystring}";
            // The action text is put in first. The patient index placeholder is filled in after
            // it.
            relativePath = relativePath.replace("{actionAndQuerystring}", actionAndQuerystring);

            if ((context != null && (context instanceof PatientContext)))
            {
                PatientContext c2 = ((PatientContext) context);
                if ((c2.getPatient() instanceof IPEPatientIndex))
                {
                    // For a patient with index 2 and action text "act?x=1", the path becomes
                    // homepage/2/act?x=1.
                    relativePath = relativePath.replace("{PatientIndex}", ((IPEPatientIndex) c2.getPatient()).getIndex() + "");
                }
            }

            // Any placeholder still left becomes -1. This happens when the context is not a
            // PatientContext or the patient has no index, for example homepage/-1/act?x=1. The
            // text is added as already encoded, so the caller must escape it first.
            path.appendEncodedPath(relativePath.replace("{PatientIndex}", "-1"));
            webService.setUrl(path.build().toString());
            webService.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
            webService.setAuthorization("MyChart " + context.getUser().getToken(TokenType.MyChart));

            webService.addHeader("X-Epic-Locale", context.getUser().getLocale());
            webService.addHeader("X-Epic-DeviceID", context.getUser().getDeviceId());
            webService.addHeader("X-Epic-WebsiteName", context.getOrganization().getWebsiteName());

            webService.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            webService.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, EmptyWebResponse.class, context));
            return webService;
        }

        @Override
        public IWebService<FastPassResponse> getFastPassStatus(PatientContext context, String actionAndQuerystring)
        {
            IWebService<FastPassResponse> webService = new WebService<>(true);
            Uri.Builder path = new Uri.Builder();
            String url = null;
            // The URL is chosen in this order: the patient's Interconnect URL, then the user's,
            // then the UrlProvider default.
            if (context != null)
            {
                PatientContext c = context;

                if (c.getPatient() != null)
                {
                    url = c.getPatient().getUrl(UrlType.Interconnect);
                }

                if (StringUtils.isBlank(url) && c.getUser() != null)
                {
                    url = c.getUser().getUrl(UrlType.Interconnect);
                }
            }
            path.encodedPath((StringUtils.isBlank(url) ? UrlProvider.getInstance().getUrl(UrlType.Interconnect) : url) + "_2019");

            String relativePath = "homepage/{PatientIndex}/{actionAndQuerystring}";
            relativePath = relativePath.replace("{actionAndQuerystring}", actionAndQuerystring);

            // Unlike getFeedAction and postAuditFeedItem, this method never substitutes -1. The
            // patient must be an IPEPatientIndex, or the path keeps the literal placeholder.
            if ((context != null && (context.getPatient() instanceof IPEPatientIndex)))
            {
                IPEPatientIndex patient = ((IPEPatientIndex) context.getPatient());
                relativePath = relativePath.replace("{PatientIndex}", patient.getIndex() + "");
            }

            path.appendEncodedPath(relativePath);
            webService.setUrl(path.build().toString());
            webService.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
            // This dereference needs a non-null context with a user, even though the URL steps
            // above allowed a null context.
            webService.setAuthorization("MyChart " + context.getUser().getToken(TokenType.MyChart));

            webService.addHeader("X-Epic-Locale", context.getUser().getLocale());
            webService.addHeader("X-Epic-DeviceID", context.getUser().getDeviceId());
            webService.addHeader("X-Epic-WebsiteName", context.getOrganization().getWebsiteName());

            webService.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            webService.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, FastPassResponse.class, context));
            return webService;
        }

        @Override
        public IWebService<EmptyOrganizationResult> postAuditFeedItem(UserContext context, FeedItemAudit auditItem)
        {
            IWebService<EmptyOrganizationResult> webService = new WebService<>(true);
            Uri.Builder path = new Uri.Builder();
            String url = null;
            if (context != null)
            {
                UserContext c = null;
                if (context instanceof PatientContext)
                {
                    c = ((PatientContext) context);
                }
                if (c == null)
                {
                    c = context;
                }

                if (StringUtils.isBlank(url) && c.getUser() != null)
                {
                    url = c.getUser().getUrl(UrlType.Interconnect);
                }
            }
            path.encodedPath((StringUtils.isBlank(url) ? UrlProvider.getInstance().getUrl(UrlType.Interconnect) : url) + "_2019");

            // The action name is fixed, and the index is filled in as in getFeedAction, with -1
            // when no indexed patient is available.
            String actionAndQuerystring = "homepage/{PatientIndex}/AuditFeedItemAction";
            if ((context != null && (context instanceof PatientContext)))
            {
                PatientContext c = ((PatientContext) context);
                if ((c.getPatient() instanceof IPEPatientIndex))
                {
                    actionAndQuerystring = actionAndQuerystring.replace("{PatientIndex}", ((IPEPatientIndex) c.getPatient()).getIndex() + "");
                }
            }

            path.appendEncodedPath(actionAndQuerystring.replace("{PatientIndex}", "-1"));
            webService.setUrl(path.build().toString());
            webService.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
            webService.setAuthorization("MyChart " + context.getUser().getToken(TokenType.MyChart));

            webService.addHeader("X-Epic-Locale", context.getUser().getLocale());
            webService.addHeader("X-Epic-DeviceID", context.getUser().getDeviceId());
            webService.addHeader("X-Epic-WebsiteName", context.getOrganization().getWebsiteName());

            webService.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            webService.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, EmptyOrganizationResult.class, context));

            // The audit item is sent as the JSON body under "Request".
            webService.addParameter("Request", auditItem);
            return webService;
        }
    }
}
