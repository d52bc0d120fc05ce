/*
 * Builds configured web service objects for the care team calls and hands them out through one
 * shared, lazily created implementation of the interface. Each method picks a base address from
 * the most specific object in the session context that has one, falling back to the
 * application-wide address. It then appends a version suffix and a patient-indexed endpoint path,
 * and sets the user agent, authorization, locale, device and website headers and the JSON request
 * and response processors. Call-specific values are added last as named parameters, and the
 * configured service is returned to the caller rather than a result.
 */
package com.brivitra.patientengagement.careteam;

import android.net.Uri;

import com.brivitra.patientengagement.careteam.enums.ProviderVisibility;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPEPatientIndex;
import com.brivitra.patientengagement.core.session.PatientContext;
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

/**
 * Handles the creation and caching of the CareTeamWebService instance.
 */

public class CareTeamServiceHolder {
    /**
     * Cached implementation shared by every caller of getInstance; it stays null until the first
     * call and this class never replaces it afterwards.
     */
    private static CareTeamWebService instance;

    /**
     * Creates the default implementation on the first call and returns that same object on every
     * later call.
     */
    public static CareTeamWebService getInstance() {
        if (instance == null) {
            instance = new DefaultCareTeamWebService();
        }
        return instance;
    }

    /**
     * Holds no fields, so each method builds a new web service from its arguments alone and the
     * shared instance carries no state between calls.
     */
    private static class DefaultCareTeamWebService implements CareTeamWebService {

        /**
         * Resolves the base address from the patient first and then from the user, with no
         * encounter step because a patient context is passed, and targets the _2020 endpoint
         * version.
         */
        @Override
        public IWebService<UpdateProviderStatusResponse> updateProviderCareTeamStatus(PatientContext context,
                                                                                      String providerID,
                                                                                      ProviderVisibility providerStatus) {
            // A fresh service object per call, so settings applied to one returned request are not
            // shared with another.
            IWebService<UpdateProviderStatusResponse> webService = new WebService<>(false);
            Uri.Builder uriBuilder = new Uri.Builder();

            // Starts null so that a null context, or one where neither the patient nor the user
            // supplies an address, falls through to the application-wide address below.
            String url = null;
            if (context != null) {
                if (context.getPatient() != null) {
                    url = context.getPatient().getUrl(UrlType.Interconnect);
                }
                // Blank counts here as well as null, so an empty patient address also moves the
                // lookup on to the user.
                if (StringUtils.isBlank(url) && context.getUser() != null) {
                    url = context.getUser().getUrl(UrlType.Interconnect);
                }
            }
            // Final fallback, used when the context is null or none of its objects supplied a
            // non-blank address.
            url = (StringUtils.isBlank(url)) ? UrlProvider.getInstance().getUrl(UrlType.Interconnect) : url;
            // The version suffix is joined directly onto the base with no separator; for a base of
            // "srv/api" this gives the path "srv/api_2020".
            uriBuilder.encodedPath(url + "_2020");

            // The placeholder is filled in only when the patient exposes an index; for any other
            // patient type, or a null context, the literal "{PatientIndex}" text stays in the
            // path.
            String path = "{PatientIndex}/ClinicalInfo/UpdateProviderCareTeamStatus";
            // The instanceof test is false for a null patient, so this check also covers a context
            // without a patient.
            if (context != null && context.getPatient() instanceof IPEPatientIndex) {
                path = path.replace("{PatientIndex}", ((IPEPatientIndex) context.getPatient()).getIndex() + "");
            }
            // Appended as an already-encoded segment after the base, so with base "srv/api_2020"
            // and index 3 the built string is
            // "srv/api_2020/3/ClinicalInfo/UpdateProviderCareTeamStatus".
            uriBuilder.appendEncodedPath(path);

            // The full address is fixed here, before any header is set, and the service receives
            // only this string form.
            String webUrl = uriBuilder.build().toString();
            webService.setUrl(webUrl);
            webService.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
            // From here on the context, its user and its organization are read without null
            // checks, so a caller must pass a context that has both a user and an organization.
            // The token is prefixed with a scheme word and a space to form the authorization
            // value.
            webService.setAuthorization("MyChart " + context.getUser().getToken(TokenType.MyChart));
            webService.addHeader("X-Epic-Locale", context.getUser().getLocale());
            webService.addHeader("X-Epic-DeviceID", context.getUser().getDeviceId());
            webService.addHeader("X-Epic-WebsiteName", context.getOrganization().getWebsiteName());
            // Both processors use JSON; the response processor is given the expected response
            // class and the same context, which tells the returned service what type to decode its
            // reply into.
            webService.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            webService.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON,
                    UpdateProviderStatusResponse.class, context));

            // Keys are the names the endpoint expects; the visibility enum value is passed as is
            // and left to the request processor to serialize.
            webService.addParameter("ProviderID", providerID);
            webService.addParameter("ProviderCareTeamStatus", providerStatus);

            return webService;
        }

        /**
         * Looks up the address from the encounter, then the patient, then the user, then the
         * application-wide default, and targets the _2018 version of the encounter providers
         * endpoint, decoding into the 2018 response type.
         */
        @Override
        public IWebService<EncounterSpecificProvidersResponse2018> getEncounterSpecificProviders2018(EncounterContext context,
                                                                                                     String encounterCSN,
                                                                                                     String encounterUCI,
                                                                                                     boolean shouldGetRTLSProviders) {
            IWebService<EncounterSpecificProvidersResponse2018> webService = new WebService<>(false);
            Uri.Builder uriBuilder = new Uri.Builder();

            // Each null or blank step passes on to the next source in that order, so an encounter
            // address wins over patient and user addresses whenever it is present.
            String url = null;
            if (context != null) {
                if (context.getEncounter() != null) {
                    url = context.getEncounter().getUrl(UrlType.Interconnect);
                }
                if (StringUtils.isBlank(url) && context.getPatient() != null) {
                    url = context.getPatient().getUrl(UrlType.Interconnect);
                }
                if (StringUtils.isBlank(url) && context.getUser() != null) {
                    url = context.getUser().getUrl(UrlType.Interconnect);
                }
            }
            url = (StringUtils.isBlank(url)) ? UrlProvider.getInstance().getUrl(UrlType.Interconnect) : url;
            // Same endpoint path as getEncounterSpecificProviders; only this _2018 suffix and the
            // response class differ between the two.
            uriBuilder.encodedPath(url + "_2018");

            String path = "{PatientIndex}/ClinicalInfo/GetEncounterSpecificProviders";
            if (context != null && context.getPatient() instanceof IPEPatientIndex) {
                path = path.replace("{PatientIndex}", ((IPEPatientIndex) context.getPatient()).getIndex() + "");
            }
            uriBuilder.appendEncodedPath(path);

            String webUrl = uriBuilder.build().toString();
            webService.setUrl(webUrl);
            webService.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
            webService.setAuthorization("MyChart " + context.getUser().getToken(TokenType.MyChart));
            webService.addHeader("X-Epic-Locale", context.getUser().getLocale());
            webService.addHeader("X-Epic-DeviceID", context.getUser().getDeviceId());
            webService.addHeader("X-Epic-WebsiteName", context.getOrganization().getWebsiteName());
            webService.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            webService.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON,
                    EncounterSpecificProvidersResponse2018.class, context));

            // The encounter's two identifiers and the flag are sent as named parameters; the flag
            // is a primitive, so it is always present.
            webService.addParameter("NowEncounterCSN", encounterCSN);
            webService.addParameter("NowEncounterUCI", encounterUCI);
            webService.addParameter("ShouldGetRTLSProviders", shouldGetRTLSProviders);

            return webService;
        }

        /**
         * Uses the patient-then-user address lookup and the _2016 version of the provider list
         * endpoint.
         */
        @Override
        public IWebService<OutpatientProvidersResponse> getProviders(PatientContext context,
                                                                     String[] searchSources,
                                                                     String[] careTeamStatuses,
                                                                     boolean getPrimaryCare,
                                                                     boolean isPrimaryStandalone) {
            IWebService<OutpatientProvidersResponse> webService = new WebService<>(false);
            Uri.Builder uriBuilder = new Uri.Builder();

            String url = null;
            if (context != null) {
                if (context.getPatient() != null) {
                    url = context.getPatient().getUrl(UrlType.Interconnect);
                }
                if (StringUtils.isBlank(url) && context.getUser() != null) {
                    url = context.getUser().getUrl(UrlType.Interconnect);
                }
            }
            url = (StringUtils.isBlank(url)) ? UrlProvider.getInstance().getUrl(UrlType.Interconnect) : url;
            // For a base of "srv/api" and a patient index of 7, the built address is
            // "srv/api_2016/7/ClinicalInfo/GetProviders".
            uriBuilder.encodedPath(url + "_2016");

            String path = "{PatientIndex}/ClinicalInfo/GetProviders";
            if (context != null && context.getPatient() instanceof IPEPatientIndex) {
                path = path.replace("{PatientIndex}", ((IPEPatientIndex) context.getPatient()).getIndex() + "");
            }
            uriBuilder.appendEncodedPath(path);

            String webUrl = uriBuilder.build().toString();
            webService.setUrl(webUrl);
            webService.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
            webService.setAuthorization("MyChart " + context.getUser().getToken(TokenType.MyChart));
            webService.addHeader("X-Epic-Locale", context.getUser().getLocale());
            webService.addHeader("X-Epic-DeviceID", context.getUser().getDeviceId());
            webService.addHeader("X-Epic-WebsiteName", context.getOrganization().getWebsiteName());
            webService.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            webService.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON,
                    OutpatientProvidersResponse.class, context));

            // Both string arrays are passed through unchanged under the keys Sources and Actions,
            // whatever their length.
            webService.addParameter("Sources", searchSources);
            webService.addParameter("Actions", careTeamStatuses);
            // The getPrimaryCare argument is sent under the key showExternal, while
            // isPrimaryStandalone keeps its own name.
            webService.addParameter("showExternal", getPrimaryCare);
            webService.addParameter("isPrimaryStandalone", isPrimaryStandalone);

            return webService;
        }

        /**
         * Uses the same encounter-first address lookup as the other encounter calls and targets
         * the _2019 version of the provider bio details endpoint. getProviderBioDetails2018 builds
         * the same request with the _2018 suffix and returns the same response type.
         */
        @Override
        public IWebService<EncounterProviderBioDetailsResponse> getProviderBioDetails2019(EncounterContext context,
                                                                                          String encounterCsn,
                                                                                          String encounterUci,
                                                                                          String providerId) {
            IWebService<EncounterProviderBioDetailsResponse> webService = new WebService<>(false);
            Uri.Builder uriBuilder = new Uri.Builder();

            String url = null;
            if (context != null) {
                if (context.getEncounter() != null) {
                    url = context.getEncounter().getUrl(UrlType.Interconnect);
                }
                if (StringUtils.isBlank(url) && context.getPatient() != null) {
                    url = context.getPatient().getUrl(UrlType.Interconnect);
                }
                if (StringUtils.isBlank(url) && context.getUser() != null) {
                    url = context.getUser().getUrl(UrlType.Interconnect);
                }
            }
            url = (StringUtils.isBlank(url)) ? UrlProvider.getInstance().getUrl(UrlType.Interconnect) : url;
            // With base "srv/api" and index 3 this leads to
            // "srv/api_2019/3/ClinicalInfo/GetEncounterSpecificProviderBioDetails".
            uriBuilder.encodedPath(url + "_2019");

            String path = "{PatientIndex}/ClinicalInfo/GetEncounterSpecificProviderBioDetails";
            if (context != null && context.getPatient() instanceof IPEPatientIndex) {
                path = path.replace("{PatientIndex}", ((IPEPatientIndex) context.getPatient()).getIndex() + "");
            }
            uriBuilder.appendEncodedPath(path);

            String webUrl = uriBuilder.build().toString();
            webService.setUrl(webUrl);
            webService.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
            webService.setAuthorization("MyChart " + context.getUser().getToken(TokenType.MyChart));
            webService.addHeader("X-Epic-Locale", context.getUser().getLocale());
            webService.addHeader("X-Epic-DeviceID", context.getUser().getDeviceId());
            webService.addHeader("X-Epic-WebsiteName", context.getOrganization().getWebsiteName());
            webService.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            webService.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON,
                    EncounterProviderBioDetailsResponse.class, context));

            // Identifies the encounter by both of its identifiers, plus the provider whose details
            // are requested.
            webService.addParameter("NowEncounterCSN", encounterCsn);
            webService.addParameter("NowEncounterUCI", encounterUci);
            webService.addParameter("ProviderID", providerId);

            return webService;
        }

        /**
         * Has no year in its name but is bound to the _2019 endpoint version. It takes the same
         * parameters as the 2018 variant and decodes into EncounterSpecificProvidersResponse.
         */
        @Override
        public IWebService<EncounterSpecificProvidersResponse> getEncounterSpecificProviders(EncounterContext context,
                                                                                             String encounterCSN,
                                                                                             String encounterUCI,
                                                                                             boolean shouldGetRTLSProviders) {
            IWebService<EncounterSpecificProvidersResponse> webService = new WebService<>(false);
            Uri.Builder uriBuilder = new Uri.Builder();

            String url = null;
            if (context != null) {
                if (context.getEncounter() != null) {
                    url = context.getEncounter().getUrl(UrlType.Interconnect);
                }
                if (StringUtils.isBlank(url) && context.getPatient() != null) {
                    url = context.getPatient().getUrl(UrlType.Interconnect);
                }
                if (StringUtils.isBlank(url) && context.getUser() != null) {
                    url = context.getUser().getUrl(UrlType.Interconnect);
                }
            }
            url = (StringUtils.isBlank(url)) ? UrlProvider.getInstance().getUrl(UrlType.Interconnect) : url;
            // Shares the _2019 suffix with getProviderBioDetails2019 but uses the encounter
            // providers path instead of the bio details path.
            uriBuilder.encodedPath(url + "_2019");

            String path = "{PatientIndex}/ClinicalInfo/GetEncounterSpecificProviders";
            if (context != null && context.getPatient() instanceof IPEPatientIndex) {
                path = path.replace("{PatientIndex}", ((IPEPatientIndex) context.getPatient()).getIndex() + "");
            }
            uriBuilder.appendEncodedPath(path);

            String webUrl = uriBuilder.build().toString();
            webService.setUrl(webUrl);
            webService.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
            webService.setAuthorization("MyChart " + context.getUser().getToken(TokenType.MyChart));
            webService.addHeader("X-Epic-Locale", context.getUser().getLocale());
            webService.addHeader("X-Epic-DeviceID", context.getUser().getDeviceId());
            webService.addHeader("X-Epic-WebsiteName", context.getOrganization().getWebsiteName());
            webService.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            webService.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON,
                    EncounterSpecificProvidersResponse.class, context));

            // Same parameter keys as the 2018 variant, so only the version suffix and the response
            // class tell the two requests apart.
            webService.addParameter("NowEncounterCSN", encounterCSN);
            webService.addParameter("NowEncounterUCI", encounterUCI);
            webService.addParameter("ShouldGetRTLSProviders", shouldGetRTLSProviders);

            return webService;
        }

        /**
         * Same request as getProviderBioDetails2019 except for the _2018 suffix; both decode into
         * EncounterProviderBioDetailsResponse.
         */
        @Override
        public IWebService<EncounterProviderBioDetailsResponse> getProviderBioDetails2018(EncounterContext context,
                                                                                          String encounterCsn,
                                                                                          String encounterUci,
                                                                                          String providerId) {
            IWebService<EncounterProviderBioDetailsResponse> webService = new WebService<>(false);
            Uri.Builder uriBuilder = new Uri.Builder();

            String url = null;
            if (context != null) {
                if (context.getEncounter() != null) {
                    url = context.getEncounter().getUrl(UrlType.Interconnect);
                }
                if (StringUtils.isBlank(url) && context.getPatient() != null) {
                    url = context.getPatient().getUrl(UrlType.Interconnect);
                }
                if (StringUtils.isBlank(url) && context.getUser() != null) {
                    url = context.getUser().getUrl(UrlType.Interconnect);
                }
            }
            url = (StringUtils.isBlank(url)) ? UrlProvider.getInstance().getUrl(UrlType.Interconnect) : url;
            // With base "srv/api" and index 3 this leads to
            // "srv/api_2018/3/ClinicalInfo/GetEncounterSpecificProviderBioDetails".
            uriBuilder.encodedPath(url + "_2018");

            String path = "{PatientIndex}/ClinicalInfo/GetEncounterSpecificProviderBioDetails";
            if (context != null && context.getPatient() instanceof IPEPatientIndex) {
                path = path.replace("{PatientIndex}", ((IPEPatientIndex) context.getPatient()).getIndex() + "");
            }
            uriBuilder.appendEncodedPath(path);

            String webUrl = uriBuilder.build().toString();
            webService.setUrl(webUrl);
            webService.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
            webService.setAuthorization("MyChart " + context.getUser().getToken(TokenType.MyChart));
            webService.addHeader("X-Epic-Locale", context.getUser().getLocale());
            webService.addHeader("X-Epic-DeviceID", context.getUser().getDeviceId());
            webService.addHeader("X-Epic-WebsiteName", context.getOrganization().getWebsiteName());
            webService.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            webService.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON,
                    EncounterProviderBioDetailsResponse.class, context));

            // The parameter keys match those of getProviderBioDetails2019, so callers can switch
            // between the two versions without changing arguments.
            webService.addParameter("NowEncounterCSN", encounterCsn);
            webService.addParameter("NowEncounterUCI", encounterUci);
            webService.addParameter("ProviderID", providerId);

            return webService;
        }
    }
}
