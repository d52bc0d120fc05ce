/*
 * Organization the session runs under, covering identity, URLs, SAML cookie settings, theme,
 * feature checks, custom strings, availability, and logo and banner loading through a listener.
 * ContextProvider recognizes one by comparing getId with its selected organization.
 */
package com.brivitra.patientengagement.core.session;

import android.content.Context;

import com.brivitra.patientengagement.core.images.IImageLoaderListener;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;

import java.util.ArrayList;
import java.util.Map;

public interface IPEOrganization {
    
    /**
     * Keys for organization-specific text passed to getCustomString and getCustomStringWithParams.
     */
    enum OrganizationCustomString {
        ShareEverywhereAdditionalText,
        ShareEverywhere,
        TestResultsPreText,
        TestResultsPostText,
        ListSeparatorPrimary,
        MedicationsHospitalAdmissionBannerText,
        MedicationsHospitalAdmissionBannerProxyText,
        TestResults, 
        Medications,
        Questionnaires,
        PreventiveCare,
        EVisitName,
        ToDo,
        PregnancyHub,
        MessagesTitle,
        EmergencyPhoneNumber
    }
    
    String getId();
    String getDisplayName();
    /**
     * Name of the organization's website, sent with each request.
     */
    String getWebsiteName();
    String getUrl();
    String getUrl(UrlType type);
    String getPhone();
    String getSamlCookieDomain();
    IPETheme getTheme();
    ArrayList<String> getSamlCookiesToPersist();
    /**
     * Takes a SupportedFeature, whose fromInt maps unrecognized codes to UNKNOWN.
     */
    boolean supportsFeature(SupportedFeature feature);
    String getCustomStringWithParams(Context context, OrganizationCustomString key, Map<String, String> params);
    String getCustomString(Context context, OrganizationCustomString key);
    boolean isAvailable(Context context);
    void loadLogo(Context context, IImageLoaderListener listener);
    void loadBanner(Context context, IImageLoaderListener listener);
}
