package com.brivitra.patientengagement.core.mychartweb;

import android.net.Uri;

import b.a.b.a.c_2;

import java.util.List;

/**
 * Response of the login token call; field names map to the JSON keys given in the annotations.
 */
public class GetLoginTokenResponse
{
    @c_2(value="SSOParams")
    private List<Parameter> ssoParams;

    @c_2(value="IsSSOPost")
    private boolean ssoPost;

    @c_2(value="RedirectURL")
    private String redirectUrl;

    @c_2(value="AllowedHosts")
    private List<String> allowedHosts;

    @c_2(value="LaunchOutsideApp")
    private boolean launchOutsideApp = false;

    public List<String> getAllowedHosts()
    {
        return allowedHosts;
    }

    String getRedirectUrl()
    {
        return redirectUrl;
    }

    /**
     * Builds a url-encoded query from the SSO parameters, for example name a and value b c gives
     * a=b%20c. No parameters give an empty string.
     */
    String getQueryString()
    {
        // Returns an empty string rather than null so callers can always append the result.
        if (ssoParams == null || ssoParams.isEmpty())
        {
            return "";
        }
        Uri.Builder builder = new Uri.Builder();
        for(Parameter param : ssoParams)
        {
            builder.appendQueryParameter(param.getName(), param.getValue());
        }

        return builder.build().getEncodedQuery();
    }

    boolean isSsoPost()
    {
        return ssoPost;
    }

    public boolean isLaunchOutsideApp()
    {
        return launchOutsideApp;
    }
}
