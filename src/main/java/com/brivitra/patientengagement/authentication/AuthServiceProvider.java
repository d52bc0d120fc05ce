/*
 * Builds ready-to-run web service requests for the two-factor authentication endpoints without
 * sending them. Each method of the nested implementation creates a fresh WebService and builds its
 * URL from a base URL, a suffix and an endpoint path. It then adds the user agent, the user's
 * token as authorization, locale, device and website headers, and JSON request and response
 * processors typed to the expected reply, followed by that call's body parameters. getInstance
 * creates the one shared implementation on first use. Callers attach listeners and call run, as
 * the component API does for the info request.
 */
package com.brivitra.patientengagement.authentication;

import android.net.Uri;

import com.brivitra.patientengagement.authentication.model.DeviceInfo;
import com.brivitra.patientengagement.authentication.model.OptInResponse;
import com.brivitra.patientengagement.authentication.model.SendCodeResponse;
import com.brivitra.patientengagement.authentication.model.TwoFactorError;
import com.brivitra.patientengagement.authentication.model.TwoFactorInformation;
import com.brivitra.patientengagement.authentication.model.ValidateCodeResponse;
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

public class AuthServiceProvider
{
    /**
     * Created on the first getInstance call and then returned to every caller.
     */
    private static AuthService instance;
    public static AuthService getInstance()
    {
        if(instance == null)
        {
            // DefaultAuthService is private, so getInstance is the only way to get an AuthService
            // from this class.
            instance = new AuthServiceProvider.DefaultAuthService();
        }
        return instance;
    }

    /**
     * Holds no fields, so one instance can serve every caller; each method builds a new
     * WebService, so requests never share headers or parameters.
     */
    private static class DefaultAuthService implements AuthService
    {

        @Override
        // 2019 Call
        public IWebService<SendCodeResponse> sendCode(UserContext userContext, String destination, String appId, boolean resendCode)
        {
            IWebService<SendCodeResponse> webService = new WebService<SendCodeResponse>((false));

            Uri.Builder builder = new Uri.Builder();
            // The user's own base URL is preferred, and the global UrlProvider fills in only when
            // the user's URL is blank.
            String baseUrl = null;
            if (userContext != null && StringUtils.isBlank(baseUrl))
            {
                // A missing user leaves baseUrl unset, so the global fallback below supplies it.
                if (userContext.getUser() != null)
                {
                    baseUrl = userContext.getUser().getUrl(UrlType.Interconnect);
                }
            }
            if (StringUtils.isBlank(baseUrl))
            {
                baseUrl = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
            }

            // The suffix is joined to the base URL's last segment with no slash, and
            // appendEncodedPath then adds a slash before the endpoint path; a base ending in
            // segment api gives api plus the suffix, then "/TwoFactorAuthentication/SendCode".
            builder.encodedPath(baseUrl + "_2019");
            builder.appendEncodedPath("TwoFactorAuthentication/SendCode");
            // The builder holds only an encoded path and no scheme or authority, so the scheme and
            // host inside baseUrl pass through unchanged in the resulting string.
            webService.setUrl(builder.build().toString());
            webService.setUserAgent(UserAgentProvider.getInstance().getUserAgent());

            // The authorization value is a fixed scheme word plus the user's token of the chosen
            // type. This line and the three headers below read the user and the organization, so
            // the request needs a context that carries both.
            webService.setAuthorization("MyChart " + userContext.getUser().getToken(TokenType.MyChart));
            webService.addHeader("X-Epic-Locale", userContext.getUser().getLocale());
            webService.addHeader("X-Epic-DeviceID", userContext.getUser().getDeviceId());
            webService.addHeader("X-Epic-WebsiteName", userContext.getOrganization().getWebsiteName());
            webService.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            // The response processor gets the target class and the context, so the JSON reply is
            // read into a SendCodeResponse; the parameters added below go to the JSON request
            // processor.
            webService.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, SendCodeResponse.class, userContext));
            // The interface calls this argument contact; it is sent under the key Destination, and
            // the server keys must match as written.
            webService.addParameter("Destination",destination);
            webService.addParameter("AppID",appId);
            webService.addParameter("ResendCode", resendCode);

            return webService;

        }

        /**
         * Same request as sendCode, but under the other suffix and the lowercase auth/twofactor
         * path, with the device ID also sent as a body parameter.
         */
        @Override
        public IWebService<SendCodeResponse> sendCodeToDevice(UserContext userContext, String destination, String appId, String deviceId, boolean resendCode)
        {
            IWebService<SendCodeResponse> webService = new WebService<SendCodeResponse>((false));

            Uri.Builder builder = new Uri.Builder();
            String baseUrl = null;
            if (userContext != null && StringUtils.isBlank(baseUrl))
            {
                if (userContext.getUser() != null)
                {
                    baseUrl = userContext.getUser().getUrl(UrlType.Interconnect);
                }
            }
            if (StringUtils.isBlank(baseUrl))
            {
                baseUrl = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
            }

            builder.encodedPath(baseUrl + "_2015");
            builder.appendEncodedPath("auth/twofactor/sendcode");
            webService.setUrl(builder.build().toString());
            webService.setUserAgent(UserAgentProvider.getInstance().getUserAgent());

            webService.setAuthorization("MyChart " + userContext.getUser().getToken(TokenType.MyChart));
            webService.addHeader("X-Epic-Locale", userContext.getUser().getLocale());
            webService.addHeader("X-Epic-DeviceID", userContext.getUser().getDeviceId());
            webService.addHeader("X-Epic-WebsiteName", userContext.getOrganization().getWebsiteName());
            webService.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            webService.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, SendCodeResponse.class, userContext));
            webService.addParameter("Destination",destination);
            webService.addParameter("AppID",appId);
            // The deviceId argument goes in the body, while the DeviceID header carries the user's
            // stored device ID; nothing here ties the two together.
            webService.addParameter("DeviceID", deviceId);
            webService.addParameter("ResendCode", resendCode);

            return webService;
        }

        /**
         * Checks a code under the other suffix and the lowercase path; the whole DeviceInfo object
         * is added as the single Device parameter for the JSON request processor to write.
         */
        @Override
        // 2015 Call
        public IWebService<ValidateCodeResponse> validateCode(UserContext userContext, String verificationCode, boolean trustDevice, DeviceInfo deviceInfo)
        {
            IWebService<ValidateCodeResponse> webService = new WebService<ValidateCodeResponse>((false));

            Uri.Builder builder = new Uri.Builder();
            String baseUrl = null;
            if (userContext != null && StringUtils.isBlank(baseUrl))
            {
                if (userContext.getUser() != null)
                {
                    baseUrl = userContext.getUser().getUrl(UrlType.Interconnect);
                }
            }
            if (StringUtils.isBlank(baseUrl))
            {
                baseUrl = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
            }

            builder.encodedPath(baseUrl + "_2015");
            builder.appendEncodedPath("auth/twofactor/validatecode");
            webService.setUrl(builder.build().toString());
            webService.setUserAgent(UserAgentProvider.getInstance().getUserAgent());

            webService.setAuthorization("MyChart " + userContext.getUser().getToken(TokenType.MyChart));
            webService.addHeader("X-Epic-Locale", userContext.getUser().getLocale());
            webService.addHeader("X-Epic-DeviceID", userContext.getUser().getDeviceId());
            webService.addHeader("X-Epic-WebsiteName", userContext.getOrganization().getWebsiteName());
            webService.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            webService.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, ValidateCodeResponse.class, userContext));
            // The interface's code argument is named verificationCode here and sent under the key
            // Code.
            webService.addParameter("Code",verificationCode);
            webService.addParameter("TrustThisDevice", trustDevice);
            webService.addParameter("Device", deviceInfo);

            return webService;
        }

        /**
         * Takes validateCode's parameters plus IsForReauthentication, but targets the
         * TwoFactorAuthentication/ValidateCode path under the same suffix as sendCode, so the two
         * validate calls reach different endpoints.
         */
        @Override
        // 2019 Call
        public IWebService<ValidateCodeResponse> validateCodeForReauthentication(UserContext userContext, String verificationCode, boolean trustDevice, DeviceInfo deviceInfo,
                                                                                 boolean isForReauthentication)
        {
            IWebService<ValidateCodeResponse> webService = new WebService<ValidateCodeResponse>((false));

            Uri.Builder builder = new Uri.Builder();
            String baseUrl = null;
            if (userContext != null && StringUtils.isBlank(baseUrl))
            {
                if (userContext.getUser() != null)
                {
                    baseUrl = userContext.getUser().getUrl(UrlType.Interconnect);
                }
            }
            if (StringUtils.isBlank(baseUrl))
            {
                baseUrl = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
            }

            builder.encodedPath(baseUrl + "_2019");
            builder.appendEncodedPath("TwoFactorAuthentication/ValidateCode");
            webService.setUrl(builder.build().toString());
            webService.setUserAgent(UserAgentProvider.getInstance().getUserAgent());

            webService.setAuthorization("MyChart " + userContext.getUser().getToken(TokenType.MyChart));
            webService.addHeader("X-Epic-Locale", userContext.getUser().getLocale());
            webService.addHeader("X-Epic-DeviceID", userContext.getUser().getDeviceId());
            webService.addHeader("X-Epic-WebsiteName", userContext.getOrganization().getWebsiteName());
            webService.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            webService.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, ValidateCodeResponse.class, userContext));
            webService.addParameter("Code",verificationCode);
            webService.addParameter("TrustThisDevice", trustDevice);
            webService.addParameter("Device", deviceInfo);
            // Sent only by this variant; validateCode never adds this key.
            webService.addParameter("IsForReauthentication", isForReauthentication);

            return webService;
        }

        /**
         * Fetches the user's two-factor settings; AuthenticationComponentAPI calls this with
         * reloadDuringWorkflow false and runs it with its caller's listeners.
         */
        @Override
        public IWebService<TwoFactorInformation> getTwoFactorInfo(UserContext userContext, boolean reloadDuringWorkflow)
        {
            IWebService<TwoFactorInformation> webService = new WebService<TwoFactorInformation>((false));

            Uri.Builder builder = new Uri.Builder();
            String baseUrl = null;
            if (userContext != null && StringUtils.isBlank(baseUrl))
            {
                if (userContext.getUser() != null)
                {
                    baseUrl = userContext.getUser().getUrl(UrlType.Interconnect);
                }
            }
            if (StringUtils.isBlank(baseUrl))
            {
                baseUrl = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
            }

            builder.encodedPath(baseUrl + "_2019");
            builder.appendEncodedPath("TwoFactorAuthentication/GetInfo");
            webService.setUrl(builder.build().toString());
            webService.setUserAgent(UserAgentProvider.getInstance().getUserAgent());

            webService.setAuthorization("MyChart " + userContext.getUser().getToken(TokenType.MyChart));
            webService.addHeader("X-Epic-Locale", userContext.getUser().getLocale());
            webService.addHeader("X-Epic-DeviceID", userContext.getUser().getDeviceId());
            webService.addHeader("X-Epic-WebsiteName", userContext.getOrganization().getWebsiteName());
            webService.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            webService.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, TwoFactorInformation.class, userContext));
            // The only body parameter of this request.
            webService.addParameter("ReloadDuringWorkflow", reloadDuringWorkflow);

            return webService;

        }

        /**
         * The reply is read into TwoFactorError rather than into a settings or code object.
         */
        @Override
        public IWebService<TwoFactorError> verifyContactInfo(UserContext userContext, String email, String phone, String password, boolean verifyForEnrollment)
        {
            IWebService<TwoFactorError> webService = new WebService<TwoFactorError>((false));

            Uri.Builder builder = new Uri.Builder();
            String baseUrl = null;
            if (userContext != null && StringUtils.isBlank(baseUrl))
            {
                if (userContext.getUser() != null)
                {
                    baseUrl = userContext.getUser().getUrl(UrlType.Interconnect);
                }
            }
            if (StringUtils.isBlank(baseUrl))
            {
                baseUrl = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
            }

            builder.encodedPath(baseUrl + "_2019");
            builder.appendEncodedPath("TwoFactorAuthentication/VerifyContactInfo");
            webService.setUrl(builder.build().toString());
            webService.setUserAgent(UserAgentProvider.getInstance().getUserAgent());

            webService.setAuthorization("MyChart " + userContext.getUser().getToken(TokenType.MyChart));
            webService.addHeader("X-Epic-Locale", userContext.getUser().getLocale());
            webService.addHeader("X-Epic-DeviceID", userContext.getUser().getDeviceId());
            webService.addHeader("X-Epic-WebsiteName", userContext.getOrganization().getWebsiteName());
            webService.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            webService.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, TwoFactorError.class, userContext));
            webService.addParameter("Email", email);
            webService.addParameter("Phone", phone);
            // The password goes in the JSON body of this request together with the email and phone
            // values.
            webService.addParameter("Password", password);
            // The interface names this flag isForEnrollment; here it is verifyForEnrollment, sent
            // under the key IsForEnrollment.
            webService.addParameter("IsForEnrollment", verifyForEnrollment);

            return webService;
        }

        /**
         * No parameters are added, so the request carries only the URL, headers and authorization,
         * and the reply is read into OptInResponse.
         */
        @Override
        public IWebService<OptInResponse> updateOptInStatus(UserContext userContext)
        {
            IWebService<OptInResponse> webService = new WebService<OptInResponse>((false));

            Uri.Builder builder = new Uri.Builder();
            String baseUrl = null;
            if (userContext != null && StringUtils.isBlank(baseUrl))
            {
                if (userContext.getUser() != null)
                {
                    baseUrl = userContext.getUser().getUrl(UrlType.Interconnect);
                }
            }
            if (StringUtils.isBlank(baseUrl))
            {
                baseUrl = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
            }

            builder.encodedPath(baseUrl + "_2019");
            builder.appendEncodedPath("TwoFactorAuthentication/UpdateOptInStatus");
            webService.setUrl(builder.build().toString());
            webService.setUserAgent(UserAgentProvider.getInstance().getUserAgent());

            webService.setAuthorization("MyChart " + userContext.getUser().getToken(TokenType.MyChart));
            webService.addHeader("X-Epic-Locale", userContext.getUser().getLocale());
            webService.addHeader("X-Epic-DeviceID", userContext.getUser().getDeviceId());
            webService.addHeader("X-Epic-WebsiteName", userContext.getOrganization().getWebsiteName());
            webService.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            webService.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, OptInResponse.class, userContext));

            return webService;

        }
    }
}
