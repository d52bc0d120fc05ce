/*
 * Gson-mapped reply to the login token call: single sign-on parameters, whether they are posted, a
 * redirect URL, allowed hosts and whether to open outside the app.
 */
package com.brivitra.patientengagement.core.mychartweb;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetLoginTokenResponse
{
    @SerializedName(value="SSOParams")
    private List<Parameter> ssoParams;

    @SerializedName(value="IsSSOPost")
    private boolean ssoPost;

    @SerializedName(value="RedirectURL")
    private String redirectUrl;

    @SerializedName(value="AllowedHosts")
    private List<String> allowedHosts;

    /**
     * Stays false when the reply omits the field.
     */
    @SerializedName(value="LaunchOutsideApp")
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
     * Encodes the parameters as a query string in list order, e.g. a = x y and b = 1 give
     * a=x%20y&b=1; a null or empty list gives an empty string.
     */
    String getQueryString()
    {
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
