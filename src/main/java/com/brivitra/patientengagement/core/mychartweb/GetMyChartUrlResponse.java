/*
 * Gson-mapped reply to the redirect URL call: allowed hosts, the redirect URL and whether to open
 * it outside the app.
 */
package com.brivitra.patientengagement.core.mychartweb;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetMyChartUrlResponse
{
    /**
     * The initializers give an empty list, an empty string and false when the reply omits a key.
     */
    @SerializedName(value="AllowedHosts")
    private final List<String> allowedHosts = new ArrayList<>();
    @SerializedName(value="RedirectURL")
    private String redirectUrl = "";
    @SerializedName(value="LaunchOutsideApp")
    private boolean launchOutsideApp = false;

    public List<String> getAllowedHosts()
    {
        return allowedHosts;
    }

    public String getRedirectUrl()
    {
        return redirectUrl;
    }

    public boolean isLaunchOutsideApp()
    {
        return launchOutsideApp;
    }
}
