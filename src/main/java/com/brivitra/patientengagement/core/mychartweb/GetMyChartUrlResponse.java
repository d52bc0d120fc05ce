package com.brivitra.patientengagement.core.mychartweb;

import b.a.b.a.c_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Response of the url call; defaults give an empty host list, an empty url and false when keys are
 * missing.
 */
public class GetMyChartUrlResponse
{
    @c_2(value="AllowedHosts")
    private final List<String> allowedHosts = new ArrayList<>();
    @c_2(value="RedirectURL")
    private String redirectUrl = "";
    @c_2(value="LaunchOutsideApp")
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
