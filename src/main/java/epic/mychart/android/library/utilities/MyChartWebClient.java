package epic.mychart.android.library.utilities;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEUser;
import com.brivitra.patientengagement.core.utilities.GsonUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.UrlProvider;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;

import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.custominterfaces.StreamWriter;
import epic.mychart.android.library.custominterfaces.XmlReadable;
import epic.mychart.android.library.customobjects.ItemCollection;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.customobjects.TlsSocketFactory;
import epic.mychart.android.library.general.AuditLogger;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.general.BrandingManager;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.general.DeviceAuthenticateRequest;
import epic.mychart.android.library.general.LegacyAuthenticateRequest;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.general.Requestable;
import epic.mychart.android.library.general.TermsAcceptanceState;
import epic.mychart.android.library.general.TokenAuthenticateRequest;
import epic.mychart.android.library.idletimeout.IdleTimerManager;
import epic.mychart.android.library.idletimeout.SessionTimer;
import epic.mychart.android.library.personalize.PatientPersonalizer;
import epic.mychart.android.library.prelogin.LoginHelper;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.springboard.PatientTabsRefresher;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.xmlpull.v1.XmlPullParserException;

/**
 * A class to handle MyChart web service calls.
 */
public final class MyChartWebClient {
    private final ServerResponse mWebState;

    /**
     * Instantiates a MyChartWebClient object with the given method name.
     * @param methodName
     */
    public MyChartWebClient(String methodName) {
        mWebState = new ServerResponse();
        mWebState.setMethod(methodName);
    }

    /**
     * loadPatientAccesses
     * Loads the user's patient accesses and stores them in the session
     */
    public final void loadPatientAccesses() {
        List<PatientAccess> patients = new ArrayList<>();

        // Add self to the list, if applicable
        AuthenticateResponse user = Session.getUser();
        // With no user in the session this gives a server error. "NULLACCESS" is stored so that
        // the response string is not empty.
        if (user == null) {
            mWebState.setResponseText("NULLACCESS", true);
            mWebState.setLoginResult(LoginHelper.AuthError.LoginServerError);
            return;
        }
        AuthenticateResponse self = user;
        if (self.hasSelfAccess()) {
            PatientAccess selfAccess = new PatientAccess(self);
            patients.add(selfAccess);
        }

        // Add dependents
        if (self.getAccessTypes().contains("PROXYACCESS")) {
            mWebState.reset();
            fetchServiceUrl("patientAccesses", -1, ServiceRequest.ServiceType.MyChart_2010_Service);
            if (!mWebState.isSuccess()) {
                LoginHelper.AuthError error = getLoginError();
                mWebState.setLoginResult(error);
                return;
            }

            String data = mWebState.getResponseText();
            if (StringUtils.isBlank(data)) {
                mWebState.setLoginResult(LoginHelper.AuthError.LoginServerError);
                return;
            }

            patients.addAll(XmlUtils.parseListFromXml(data, "PatientAccess", PatientAccess.class).getItems());
        }

        // No accounts
        if (patients.size() == 0) {
            mWebState.setResponseText("NOACCESS", true);
            mWebState.setLoginResult(LoginHelper.AuthError.NoPatientAccess);
            return;
        }

        // Grabs the ID for the patients and populates them in
        final List<String> homeUrls = new ArrayList<>();
        int patientAccessIndex = 0;
        for (PatientAccess access : patients) {
            // Accesses that arrive without an account ID are filled in one by one.
            // "iLocalUserIndex" is set first because the patientInformation request uses that
            // index.
            if (access.getAccountId().length() == 0) {
                //populate patient info
                Session.putValue("iLocalUserIndex", patientAccessIndex);
                String sPatientId = "";
                mWebState.reset();
                fetchServiceUrl("patientInformation", patientAccessIndex, ServiceRequest.ServiceType.MyChart_2010_Service);
                final String patientInfoResults = mWebState.getResponseText();
                if (mWebState.isSuccess() && !StringUtils.isBlank(patientInfoResults)) {
                    final String accountID = XmlUtils.getElementText(patientInfoResults, "AccountID");
                    sPatientId = accountID;
                } else {
                    // If the lookup fails, a placeholder ID built from the index is used so that
                    // every access still has an ID, for example "tempWPR1". The loop continues.
                    sPatientId = "tempWPR" + patientAccessIndex;
                    mWebState.setResponseText(sPatientId, true);
                }
                access.setAccountId(sPatientId);
            }

            // The home URLs are kept in the same order as the patient indexes set below.
            homeUrls.add(access.getHomeUrl());

            access.setSortOrder(patientAccessIndex);

            if (!PatientPersonalizer.hasPreferencesEditPermission()) {
                access.setNickname(BrandedViewUtil.getStringPref(access.getAccountId()));
            }

            patientAccessIndex++;
        }
        MyChartManager.setHomeUrls(homeUrls);

        // -1 means no patient is selected yet when several patients exist. With a single patient,
        // the default is 0.
        int iDefaultIndex = -1;
        if (Session.getPatientAccessCount() <= 1) {
            iDefaultIndex = 0;
        }

        // This overwrites the per-patient index left over from the loop above.
        Session.putValue("iLocalUserIndex", iDefaultIndex);
        Session.putValue("keep_sPatientAccess", patients);

        // Register the account, the user and the patients with the context provider
        ContextProvider.getInstance().setSelectedOrganization(Session.getWebServer());
        List<IPEUser> users = new ArrayList<>();
        users.add(Session.getUser());
        ContextProvider.getInstance().setUsers(Session.getWebServer(), users);
        List patientUserAccesses = new ArrayList<>();
        patientUserAccesses.addAll(patients);
        ContextProvider.getInstance().setPatients(Session.getWebServer(), Session.getUser(), patientUserAccesses);
        UrlProvider.getInstance().setUrl(UrlType.Interconnect, MyChartManager.getUrlForWebServices());

        mWebState.setResponseText("SUCCESS", true);
        mWebState.setLoginResult(LoginHelper.AuthError.Success);
    }

    /**
     * Uses the phonebook cached in the local preferences if no phonebook URL is configured and
     * the cache has not expired; otherwise downloads the phonebook. The web servers are then
     * parsed from it and the server settings are saved.
     */
    final void refreshPhonebook() {
        // Look in preference store in case phonebook has been provided at a higher level
        String phonebookUrl;
        if (WebServer.getServerType() == WebServer.ServerType.CUSTOM_SERVER_PHONEBOOK) {
            phonebookUrl = PreferenceStore.getDefaultStringValue(MyChartManager.sPrefKeyCustomServer);
        } else {
            phonebookUrl = PreferenceStore.getDefaultStringValue(MyChartManager.sPrefKeyPhoneBook);
        }
        boolean shouldFetch = false;
        String cachedPhonebook = "";
        if (StringUtils.isBlank(phonebookUrl)) {
            // The cache is used only when no phonebook URL is configured and the stored expiry
            // instant has not passed yet. In every other case the response string stays empty
            // unless an earlier call on this client already filled it.
            if (!isPhonebookExpired()) {
                cachedPhonebook = PreferenceStore.getSystemString("Preference_Phonebook_XML", "");
                mWebState.setResponseText(cachedPhonebook, true);
                mWebState.setUrl("epicmychart://utilies/DataConnector/getPhonebook");
            }
        }

        // This checks the shared response string, not cachedPhonebook, so any text already held by
        // mWebState also stops the download.
        if (StringUtils.isBlank(mWebState.getResponseText())) {
            shouldFetch = true;
        }

        String phonebook = "";
        long phonebookInstant = 0;
        if (shouldFetch) {
            fetchOrgInfo(phonebookUrl);
            phonebook = mWebState.getResponseText();

            // On a failed or cancelled download the method returns before parsing. Parsed data and
            // the stored server settings are left untouched.
            if (!mWebState.isSuccess() || mWebState.isCancelled()) {
                return;
            }

            // Nothing was downloaded
            if (TextHelper.isNullOrEmpty(phonebook)) {
                return;
            }

            phonebookInstant = (new Date().getTime());
        }

        // A cached phonebook that is blank ends here without parsing and without saving any
        // settings.
        if (StringUtils.isBlank(mWebState.getResponseText())) {
            return;
        }

        try {
            mWebState.setBody(XmlUtils.parseList(XmlUtils.createPullParser(mWebState.getResponseText()), "WebServer", "ArrayOfWebServer", WebServer.class));
        } catch (XmlPullParserException e) {
            mWebState.setError(e);
            return;
        }

        // This runs only after a successful parse, because saveServerSettings casts the parsed
        // data to ItemCollection.
        saveServerSettings();

        // Store the phonebook in the preference store
        if (shouldFetch && StringUtils.isBlank(phonebookUrl)) {
            String newPhonebook = mWebState.getResponseText();
            PreferenceStore.setSystemString("Preference_Phonebook_XML", newPhonebook);
            // The expiry is the download time plus 3600000 ms, which is one hour. A download at
            // instant 1000 therefore expires at 3601000.
            PreferenceStore.setSystemLong("Preference_Phonebook_Inst", phonebookInstant + 3600000);
        }
    }

    /**
     * Downloads the data at the first URL in the list that can be read successfully
     * @param urls Array of organizational info URL strings
     */
    private void tryUrls(String[] urls) {
        if (urls == null) {
            return;
        }

        int index = 0;

        // The loop always tries the first URL, even on an empty array, where urls[0] throws. It
        // stops at the first success or once every URL has been tried, and the state of the last
        // attempt is what stays behind.
        do {
            // The state is reset before each attempt, so an error from a URL that failed does not
            // hide a later success.
            mWebState.reset();
            fetchUrlWithDefaults(urls[index]);
            index++;
        } while (!mWebState.isSuccess() && index < urls.length);
    }

    /**
     * Initializes a MyChart connection to the given url with timeout values.
     * @return An HttpURLConnection, or null if it could not be opened
     */
    private HttpURLConnection createConnection(URL url, boolean appendAuthHeaders, int timeout) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();

            applySslFactory(connection);

            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);

            if (appendAuthHeaders) {
                addHeaders(connection);
            } else {
                addDefaultHeaders(connection);
            }
        } catch (Throwable e) {
            mWebState.setError(e);
        }

        return connection;
    }

    /**
     * Initializes a MyChart connection to the given url with a 30 second timeout.
     * @return An HttpURLConnection, or null if it could not be opened
     */
    private HttpURLConnection createDefaultConnection(URL url, boolean appendAuthHeaders) {
        return createConnection(url, appendAuthHeaders, 30000);
    }

    /**
     * Sends a GET request to the given url with the default 30 second timeout.
     * @param urlString A URL to connect to
     */
    private void fetchUrlWithDefaults(String urlString) {
        fetchUrl(urlString, -1);
    }

    /**
     * Sends a GET request to the given url with timeout values.
     * @param urlString A URL to connect to
     * @param timeout Timeout according to HttpURLConnection, or a negative value for the default
     */
    void fetchUrl(String urlString, int timeout) {
        URL url = null;
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            mWebState.setError(e);
            return;
        }

        readFromUrlWithTimeout(url, false, timeout);
    }

    /**
     * Sends a GET request to the given url with a 30 second timeout.
     * @param url A URL to connect to
     * @param flagForHeaders Whether to include authentication headers
     */
    private void readFromUrl(URL url, boolean flagForHeaders) {
        readFromUrlWithTimeout(url, flagForHeaders, 30000);
    }

    /**
     * Sends a GET request to the given url with timeout values.
     * @param url A URL to connect to
     * @param flagForHeaders Whether to include authentication headers
     * @param timeout Timeout according to HttpURLConnection, or a negative value for the default
     */
    private void readFromUrlWithTimeout(URL url, boolean flagForHeaders, int timeout) {
        if (url == null) {
            return;
        }

        HttpURLConnection connection = null;
        if (timeout < 0) {
            timeout = 30000;
        }
        connection = createConnection(url, flagForHeaders, timeout);

        if (connection != null) {
            try {
                connection.setDoInput(true);
                connection.setDoOutput(false);

                readResponse(connection);
            } catch (Throwable e) {
                mWebState.setError(e);
            } finally {
                connection.disconnect();
            }
        }
    }

    /**
     * Reads the response of the HttpURLConnection into the ServerResponse object (mWebState).
     * @param connection An established HttpURLConnection
     */
    private void readResponse(HttpURLConnection connection) {
        mWebState.processResponse(connection, true);
    }

    /**
     * Logs in the MyChart user with the given username and password.
     * @param username Username
     * @param password Password
     * @param force_sUserCode Website name
     * @param useLegacyAuthentication Whether to use the legacy authenticate service
     * @param myChartUrl MyChart URL
     * @param previousLoginWasRedirected Whether the previous login attempt was redirected to a new url
     */
    public final void login(String username, String password, String force_sUserCode, boolean useLegacyAuthentication, String myChartUrl, boolean previousLoginWasRedirected) {
        loginWithOptions(username, password, force_sUserCode, useLegacyAuthentication, myChartUrl, previousLoginWasRedirected, false, false);
    }

    public final void loginWithOptions(final String username, final String password, final String force_sUserCode, boolean useLegacyAuthentication, String myChartUrl, boolean previousLoginWasRedirected, boolean useDeviceAuthURI, boolean useAuthUsername) {
        URL uri = null;

        String postString = "";
        try {
            Requestable request;
            ServiceRequest.ServiceType serviceType;
            String apiMethod;

            // The request class and the service version are chosen together. Legacy takes
            // precedence over device auth, and token auth is the fallback.
            if (useLegacyAuthentication) {
                request = new LegacyAuthenticateRequest(username, password, force_sUserCode);
                serviceType = ServiceRequest.ServiceType.MyChart_2010_Service;
                apiMethod = "authenticate";
            } else if (useDeviceAuthURI) {
                request = new DeviceAuthenticateRequest(username, password, force_sUserCode);
                serviceType = ServiceRequest.ServiceType.MyChart_2015_Service;
                apiMethod = "auth/device/authenticate";
            } else {
                request = new TokenAuthenticateRequest(username, password, force_sUserCode, useAuthUsername);
                serviceType = ServiceRequest.ServiceType.MyChart_2016_Service;
                apiMethod = "token/authenticate";
            }

            postString = request.buildRequest(serviceType);
            uri = buildServiceUrl(apiMethod, -1, null, serviceType);
        }
        catch (Exception e) {
            mWebState.setLoginResult(LoginHelper.AuthError.LoginServerError); // Generic login error
            mWebState.setError(e);
            return;
        }

        // The website name is stored before posting, so the headers for this very request can read
        // it.
        Session.putValue("keep_websitename", force_sUserCode);

        //now let's post the data to the server and get our response
        postXml(uri, postString, false, null);

        if (!mWebState.isSuccess()) {
            LoginHelper.AuthError error = getLoginError();
            mWebState.setLoginResult(error);
            return;
        }

        String responseString = mWebState.getResponseText();
        if (StringUtils.isBlank(responseString)) {
            mWebState.setLoginResult(LoginHelper.AuthError.LoginServerError);
            return;
        }

        final AuthenticateResponse authenticateResponse = XmlUtils.parseObject(responseString, "AuthenticateResponse", AuthenticateResponse.class);
        if(authenticateResponse == null) {
            mWebState.setLoginResult(LoginHelper.AuthError.LoginServerError);
            return;
        }

        // One retry is allowed against the redirect URL. Passing true stops a second redirect from
        // recursing again.
        if (authenticateResponse.getLoginStatus() == LoginHelper.AuthError.RedirectToHome && !previousLoginWasRedirected) {
            // If we got a redirect to home and didn't have one previously,
            // set the redirect to home url and try again.
            MyChartManager.setRedirectToHomeUrl(authenticateResponse.getHomeUrl());
            // The retry goes through login(), so useDeviceAuthURI and useAuthUsername are reset to
            // false on the second attempt.
            login(username, password, force_sUserCode, useLegacyAuthentication, myChartUrl, true);
            return;
        }

        // Either failure or success cases
        if (authenticateResponse.getLoginStatus() == LoginHelper.AuthError.Success ||
                authenticateResponse.getLoginStatus() == LoginHelper.AuthError.PasswordExpired) {

            // Password expired and the password services feature is not available
            if (authenticateResponse.getLoginStatus() == LoginHelper.AuthError.PasswordExpired &&
                    (authenticateResponse.getFeatures2017() & AuthenticateResponse.SecondaryFeatureFlags.PASSWORD_SERVICES.getValue()) != AuthenticateResponse.SecondaryFeatureFlags.PASSWORD_SERVICES.getValue()) {
                mWebState.setLoginResult(authenticateResponse.getLoginStatus());
                return;
            }


            if (authenticateResponse.isReadOnlyServer()) {
                // Read-only server not supported -- return an error.
                mWebState.setLoginResult(LoginHelper.AuthError.ReadOnlyServer);
                return;
            }

            // Remember the redirect-to-home url
            if (!previousLoginWasRedirected) {
                MyChartManager.setRedirectToHomeUrl(authenticateResponse.getHomeUrl());
            }

            authenticateResponse.setAuthenticated(true);

            /* clear stored data and then save user */
            Session.clear();

            ServiceRequest.sCacheEnabled = false;

            Session.putValue("keep_user", authenticateResponse);
            Session.putValue("keep_auditLog", new AuditLogger());

            // Use the username provided by the server, if requested and not empty
            if (useAuthUsername && !StringUtils.isBlank(authenticateResponse.getAuthUsername())) {
                Session.putValue("keep_sPatientUsername", authenticateResponse.getAuthUsername());
            } else {
                Session.putValue("keep_sPatientUsername", username);
            }
            // Only the token path counts as SAML.
            Session.putValue("keep_userloggedinwithsaml", !(useLegacyAuthentication || useDeviceAuthURI));

            if (Session.isLoggedInWithSaml()) {
                WebServer.saveMyChartUrl(myChartUrl);
            }

            Session.putValue("keep_communityconsentstatus", authenticateResponse.getCommunityConsentStatus());

            Session.putValue("keep_websitename", force_sUserCode);
            WebServer organization = MyChartManager.getOrganization();
            Session.putValue("keep_mychartbrandname", organization == null ? null : organization.getBrandName());

            storeAuthResponse(authenticateResponse, myChartUrl);

        } else {
            if (authenticateResponse.getLoginStatus() == LoginHelper.AuthError.Failed) {
                // This assumes an organization is set. A null one would throw on
                // getPasswordResetUrl.
                final WebServer organization = MyChartManager.getOrganization();
                if (authenticateResponse.isMaxPasswordResetTriesReached()) {
                    if (!StringUtils.isBlank(organization.getPasswordRecoveryUrl())) {
                        mWebState.setLoginResult(LoginHelper.AuthError.MaxAttemptsExceededCanResetPassword);
                    } else {
                        mWebState.setLoginResult(LoginHelper.AuthError.MaxAttemptsExceededCannotResetPassword);
                    }
                } else if (!authenticateResponse.canRedirectToPasswordReset()) {
                    mWebState.setLoginResult(LoginHelper.AuthError.IncorrectPasswordCannotResetPassword);
                } else {
                    mWebState.setLoginResult(authenticateResponse.getLoginStatus());
                }
            } else {
                mWebState.setLoginResult(authenticateResponse.getLoginStatus());
            }
        }
    }

    /**
     * Builds the value of the authorization header from the session's login token
     * @return The header value, or null if there is no login token
     */
    public static String getAuthHeaderValue() {
        String logintoken = Session.getTicketValue();
        String strEncryptionMode = Session.getSelectedMethod();
        // Example format: "prefix:token:mode". The encryption mode may be null, in which case it
        // is formatted as "null".
        if (logintoken != null) {
            return String.format("%s:%s:%s", Session.getWebsiteName(), logintoken, strEncryptionMode);
        }
        return null;
    }

    /**
     * Posts an XML string to the url of the passed method type.
     * @param requestType
     * @param postString
     * @param legacyInstance
     * @param serviceType
     */
    final void postServiceXml(String requestType, String postString, int legacyInstance, ServiceRequest.ServiceType serviceType) {
        postXmlWithHeader(requestType, postString, null, legacyInstance, serviceType);
    }

    /**
     * Posts an XML string to the given base URL with the device ID header and a 300 second timeout.
     * @param baseUrl
     * @param deviceId
     * @param requestType
     * @param postString
     * @param serviceType
     */
    public final void sendDeviceRequest(String baseUrl, final String deviceId, final String requestType, final String postString, ServiceRequest.ServiceType serviceType) {
        URL url = buildUrl(baseUrl, requestType, -1, null, serviceType);
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Epic-DeviceID", deviceId);
        postXmlWithTimeout(url, postString, false, headers, 300000);
    }

    /**
     * Posts an XML string to the passed url.
     * @param url
     * @param postString
     * @param asyncInfo Additional request headers
     */
    final void postXmlToUrl(String url, String postString, HashMap<String, String> asyncInfo) {
        URL uri = null;

        try {
            uri = new URL(url);
        } catch (MalformedURLException e) {
            mWebState.setError(e);
            return;
        }

        postXml(uri, postString, false, asyncInfo);
    }

    /**
     * Posts an XML string to the url of the passed method type. Applies the authorization header to the request.
     * @param requestType
     * @param postString
     * @param baseUrl
     * @param legacyInstance
     * @param serviceType
     */
    final void postXmlWithHeader(String requestType, String postString, String baseUrl, int legacyInstance, ServiceRequest.ServiceType serviceType) {
        URL uri = buildUrl(baseUrl, requestType, legacyInstance, null, serviceType);
        postXml(uri, postString, true, null);
    }

    /**
     * Posts an XML string to the passed url with a 30 second timeout.
     * @param url
     * @param postString
     * @param isAuthenticated Whether to apply the authorization header
     */
    private void postXml(final URL url, String postString, boolean isAuthenticated, Map<String, String> asyncInfo) {
        postXmlWithTimeout(url, postString, isAuthenticated, asyncInfo, 30000);
    }

    /**
     * Posts an XML string to the passed url.
     * @param url
     * @param postString
     * @param isAuthenticated Whether to apply the authorization header
     */
    private void postXmlWithTimeout(final URL url, String postString, boolean isAuthenticated, Map<String, String> asyncInfo, int timeOut) {
        HttpURLConnection urlConnection = createConnection(url, isAuthenticated, timeOut);

        if (urlConnection != null) {
            DataOutputStream wr = null;
            try {
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                // Chunked streaming with 0 uses the default chunk size. The body is sent without
                // buffering and no Content-Length is needed.
                urlConnection.setChunkedStreamingMode(0);
                urlConnection.setRequestProperty("Content-Type", "text/xml");
                // Headers from the caller are applied after Content-Type, so they can override it.
                if (asyncInfo != null) {
                    String key;
                    String value;
                    for (Map.Entry<String, String> asycInfoItem : asyncInfo.entrySet()) {
                        key = asycInfoItem.getKey();
                        value = asycInfoItem.getValue();
                        urlConnection.setRequestProperty(key, value);
                    }
                }
                urlConnection.setRequestMethod("POST");

                wr = new DataOutputStream(urlConnection.getOutputStream());
                wr.write(TextHelper.encodeToBytes(postString));

                // Read response
                readResponse(urlConnection);
            } catch (Throwable e) {
                mWebState.setError(e);
            } finally {
                // The stream is closed before disconnecting. The output is flushed when the
                // response is read.
                AuthState.closeQuietly(wr);
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Streams data to the url of the passed method type. Applies the authorization header to the request.
     * @param requestType
     * @param writer
     * @param legacyInstance
     * @param serviceType
     */
    void streamRequest(String requestType, StreamWriter writer, int legacyInstance, ServiceRequest.ServiceType serviceType) {
        HttpURLConnection urlConnection = null;
        try {
            // A null URL from buildServiceUrl makes createConnection record the exception and
            // return null. Nothing is sent in that case.
            urlConnection = createDefaultConnection(buildServiceUrl(requestType, legacyInstance, null, serviceType), true);
        } catch (Exception e) {
            mWebState.setError(e);
            return;
        }

        if (urlConnection != null) {
             try {
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                urlConnection.setChunkedStreamingMode(0);
                urlConnection.setRequestMethod("POST");

                urlConnection.setRequestProperty("Content-Type", "text/xml");

                DataOutputStream wr = null;
                try {
                    wr = new DataOutputStream(urlConnection.getOutputStream());

                    writer.writeTo(wr);
                } catch (Throwable e) {
                    mWebState.setError(e);
                } finally {
                    AuthState.closeQuietly(wr);
                }

                // Read response, also when writing the body failed
                readResponse(urlConnection);
            } catch (Throwable e) {
                mWebState.setError(e);
            } finally {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Sends an authenticated GET request for the given service method
     * @param aAetAdminCommandEnum Service method name
     * @param legacyInstance
     * @param serviceType
     */
    private void fetchServiceUrl(String aAetAdminCommandEnum, int legacyInstance, ServiceRequest.ServiceType serviceType) {
        fetchServiceData(aAetAdminCommandEnum, legacyInstance, null, serviceType);
    }

    /**
     * Returns the text at the given base URL and path
     * @param baseUrl
     * @param folderName
     * @return The text, or null if the request failed or returned nothing
     */
    private String fetchText(String baseUrl, String folderName) {
        mWebState.reset();
        URL uri = null;
        try {
            uri = new URL(baseUrl + folderName);
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
        }
        if(uri!=null) {
            readFromUrl(uri, true);
        }

        String data = mWebState.getResponseText();
        if (!mWebState.isSuccess() || StringUtils.isBlank(data)) {
            data = null;
        }
        return data;
    }

    /**
     * Sends an authenticated GET request for the given service method
     * @param aAetAdminCommandEnum Service method name
     * @param legacyInstance
     * @param optionalDataCaptures Path segments appended to the URL
     * @param serviceType
     */
    final void fetchServiceData(String aAetAdminCommandEnum, int legacyInstance, String[] optionalDataCaptures, ServiceRequest.ServiceType serviceType) {
        URL uri = buildServiceUrl(aAetAdminCommandEnum, legacyInstance, optionalDataCaptures, serviceType);
        readFromUrl(uri,true);
    }

    /**
     * Calls fetchServiceData and parses a single T from the response
     * @param aAetAdminCommandEnum
     * @param optionalDataCaptures
     * @param cls
     * @param typeMapName
     * @param legacyInstance
     * @param serviceType
     * @param <T>
     */
    public final <T extends XmlReadable> void fetchAndParseList(String aAetAdminCommandEnum, String[] optionalDataCaptures, Class<T> cls, String typeMapName, int legacyInstance, ServiceRequest.ServiceType serviceType) {
        fetchServiceData(aAetAdminCommandEnum, legacyInstance, optionalDataCaptures, serviceType);
        parseResponse(cls, typeMapName);
    }

    /**
     * Parses a T from the content of the current ServerResponse
     * @param cls
     * @param typeMapName
     * @param <T>
     */
    private <T extends XmlReadable> void parseResponse(Class<T> cls, String typeMapName) {
        String data = mWebState.getResponseText();
        if (mWebState.isSuccess() && !StringUtils.isBlank(data)) {
            mWebState.setBody(XmlUtils.parseObject(data, typeMapName, cls));
        }
    }

    /**
     * Calls fetchServiceData and parses a collection of T's from the response
     * @param aAetAdminCommandEnum
     * @param optionalDataCaptures
     * @param cls
     * @param typeMapName
     * @param serviceType
     * @param legacyInstance
     * @param <T>
     */
    public final <T extends XmlReadable> void fetchAndParse(String aAetAdminCommandEnum, String[] optionalDataCaptures, Class<T> cls, String typeMapName, ServiceRequest.ServiceType serviceType, int legacyInstance) {
        fetchServiceData(aAetAdminCommandEnum, legacyInstance, optionalDataCaptures, serviceType);
        String data = mWebState.getResponseText();
        if (!StringUtils.isBlank(data) && mWebState.isSuccess()) {
            mWebState.setBody(XmlUtils.parseListFromXml(data, typeMapName, cls));
        }
    }

    /**
     * Reads dictionary values from the service response and stores them
     * @param aAetAdminCommandEnum
     * @param serverKey
     * @param serviceType
     * @param optionalDataCaptures
     */
    void fetchDictionary(String aAetAdminCommandEnum, String serverKey, ServiceRequest.ServiceType serviceType, String[] optionalDataCaptures) {
        fetchServiceData(aAetAdminCommandEnum, -1, optionalDataCaptures, serviceType);
        String data = mWebState.getResponseText();
        if (mWebState.isSuccess() && !StringUtils.isBlank(data)) {
            XmlUtils.parseKeyValueMapFromXml("dict", "key", "string", data, CustomStrings.getStringMap(serverKey));
        }
    }

    /**
     * Loads the branding paths based on the assets path supplied by the server
     * @param baseUrl
     */
    void loadBrandingPaths(String baseUrl) {
        // When the server supports lookup, the assets are requested by POST. Otherwise a fixed
        // per-language path is tried, then en-US.
        if(Session.hasFeature2020(AuthenticateResponse.AdditionalFeatureFlags.BRANDING_PATHS_LOOKUP)) {
            String deviceLanguage = LocaleUtil.getRequestLocaleTag();

            // Request the mobile assets for the device language
            postXmlToUrl(BrandingManager.BrandingAssets.buildMobileAssetsUrl(baseUrl, deviceLanguage), "", null);

            String assetsContent = mWebState.getResponseText();
            if (!mWebState.isSuccess() || StringUtils.isBlank(assetsContent)) {
                BrandingManager.initialize(baseUrl, deviceLanguage, null, null); // Bundled app assets will be used
                return;
            }

            Gson gson = GsonUtil.createGson();

            // Parse the assets and fetch the branding paths they point to
            try {
                BrandingManager.BrandingAssets assets = gson.fromJson(assetsContent, BrandingManager.BrandingAssets.class);
                // If fetchText returns null, a null paths content is passed along.
                String pathsContent = fetchText(baseUrl, assets.getBrandingSettings());

                BrandingManager.initialize(baseUrl, deviceLanguage, assets, pathsContent);
            } catch (JsonSyntaxException | JsonIOException e) {
                // Invalid response received. Bundled app assets will be used
                BrandingManager.initialize(baseUrl, deviceLanguage, null, null);
            }
        } else {
            // Only the MyChart org version paths are supported.
            String deviceLanguage = LocaleUtil.getRequestLocaleTag();
            BrandingManager.BrandingAssets assets = new BrandingManager.BrandingAssets(deviceLanguage);
            String content = fetchText(baseUrl, assets.getBrandingSettings());

            // Only one fallback, to en-US, and only when the device language differs from it.
            if (StringUtils.isBlank(content) && !StringUtils.equalsNullSafe("en-US", deviceLanguage)) {
                deviceLanguage = "en-US";
                assets = new BrandingManager.BrandingAssets(deviceLanguage);
                content = fetchText(baseUrl, assets.getBrandingSettings());
            }

            BrandingManager.initialize(baseUrl, deviceLanguage, assets, content);
        }
    }

    /**
     * Retrieves the image from the passed url into the ServerResponse.
     * @param url An url pointing to a valid image.
     * @param width
     * @param height
     */
    final void fetchImage(String url, int width, int height) {
        fetchImageWithCallback(url,width,height,null);
    }
    /**
     * Retrieves the image from the passed url into the ServerResponse.
     * @param urlString An url pointing to a valid image.
     * @param width
     * @param height
     * @param sampledBitmap
     */
    private void fetchImageWithCallback(String urlString, int width, int height,
                                        BitmapUtils.SampledBitmap sampledBitmap) {
        fetchImageInternal(urlString, width, height, sampledBitmap, false);
    }

    private void fetchImageInternal(String urlString, int width, int height,
                                    BitmapUtils.SampledBitmap sampledBitmap,
                                    boolean isRetry) {
        mWebState.setUrl(urlString);

        URL url = null;
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            mWebState.setError(e);
            return;
        }

        HttpURLConnection urlConnection = null;
        BufferedInputStream in = null;

        try {
            urlConnection = (HttpURLConnection)url.openConnection();

            applySslFactory(urlConnection);

            urlConnection.setDoInput(true);
            // Only the connect timeout is set here, so reads use the connection's default.
            int timeoutMS = 30000;
            urlConnection.setConnectTimeout(timeoutMS);

            addDefaultHeaders(urlConnection);
            urlConnection.connect();
            InputStream inputStream = urlConnection.getInputStream();
            in = new BufferedInputStream(inputStream, 16384);

            // The sampledBitmap passed back in lets the retry reuse the sampling state from the
            // first pass.
            sampledBitmap = BitmapUtils.decodeSampled(in,width,height,sampledBitmap);

            // When the result is not null but was not decoded, no data is stored here. The check
            // below decides between a retry and an error.
            if(sampledBitmap != null){
                if(sampledBitmap.hasBitmap()){
                    mWebState.setBody(sampledBitmap.getBitmap());
                    mWebState.setResponseText("goodResult", true);
                }
            } else{
                throw new Exception("Image could not be decoded");
            }
        }  catch (Exception e) {
            mWebState.setError(e);
        } finally {
            AuthState.closeQuietly(in);
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        // If the image was sampled and could not be decoded, retry once;
        // on a failed retry, record an error
        if (sampledBitmap != null && sampledBitmap.hasSampleSize() && !sampledBitmap.hasBitmap() ) {
            if(isRetry) {
                mWebState.setError(new Exception("Image could not be decoded"));
            } else {
                fetchImageInternal(urlString, width, height, sampledBitmap, true);
            }
        }
    }

    // ----------- URL Helper Methods -----------
    /**
     * Downloads the organization info from the given URL, or from the default URLs if none is given.
     * @param folderName The organization info URL
     */
    private void fetchOrgInfo(String folderName) {
        String[] urls;
        // Without a configured URL, the two default org-info URLs are tried in order.
        if (StringUtils.isBlank(folderName)) {
            urls = new String[] { "https://server2.example/mychart/orginfo.xml",
                    "https://server1.example/mychart/orginfo.xml" };
        } else {
            urls = new String[] {folderName};
        }
        tryUrls(urls);
    }

    /**
     * Adds the default headers to the url connection.
     * @param connection An open connection to a valid url
     */
    private void addDefaultHeaders(HttpURLConnection connection) {
        connection.setRequestProperty("User-Agent", AuthState.getUserAgent());

        connection.setRequestProperty("X-Epic-Copyright", "The contents of this message are copyrighted and confidential. Any use or reproduction of this message other than with Example Health's MyChart is strictly prohibited.");
        connection.setRequestProperty("X-Epic-Locale", LocaleUtil.getRequestLocaleTag());
        connection.setRequestProperty("X-Epic-WebsiteName", Session.getWebsiteName());

    }

    /**
     * Adds authorization header to the url connection.
     * @param connection An open connection to a valid url
     */
    private void addAuthorizationHeader(HttpURLConnection connection) {
        //header to set login token and method for web responses
        if (Session.getTicketValue() != null) {
            String authHeaderValue = getAuthHeaderValue();
            connection.setRequestProperty("Authorization", "MyChart " + authHeaderValue);
        }
    }

    /**
     * Adds authorization and default headers to the url connection.
     * @param connection An open connection to a valid url
     */
    private void addHeaders(HttpURLConnection connection) {
        addAuthorizationHeader(connection);
        addDefaultHeaders(connection);
    }

    /**
     * Generates a URL for the named method on the default web services URL.
     * @return The URL, or null if it is malformed
     * @param methodName MyChart server name
     */
    private URL buildServiceUrl(String methodName, int legacyInstance, String[] optionalDataCaptures, ServiceRequest.ServiceType serviceType)
    {
        return buildUrl(null, methodName, legacyInstance, optionalDataCaptures, serviceType);
    }

    private URL buildUrl(String baseUrl, String methodName, int legacyInstance, String[] optionalDataCaptures, ServiceRequest.ServiceType serviceType)
    {
        String optionalData = joinPathSegments(optionalDataCaptures);

        // A base URL that is empty falls back to the web services URL, taken per instance when
        // legacyInstance is 0 or more.
        if(TextHelper.isNullOrEmpty(baseUrl)) {
            if (legacyInstance > -1) {
                baseUrl = MyChartManager.getUrlForWebServices(legacyInstance);
            } else {
                baseUrl = MyChartManager.getUrlForWebServices();
            }
        }

        String urlString = formatServiceUrl(baseUrl, methodName, legacyInstance, serviceType);
        // The request URL is recorded before the path segments are appended, so the URL kept in
        // the ServerResponse never carries the optional data captures.
        mWebState.setUrl(urlString);
        urlString = urlString + optionalData;

        URL url = null;
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            mWebState.setError(e);
            // A null URL here ends up in readFromUrlWithTimeout, which returns early, or in
            // createConnection, where url.openConnection() throws and the error is recorded.
            // Either way the caller only sees the exception stored in mWebState.
            return  null;
        }
        return url;
    }

    /**
     * Joins each non-empty segment in an array of strings with url segment separators.
     *
     * @param pathItems items in the url path
     * @return A string representation of the path, each segment preceded by '/'.
     */
    private String joinPathSegments(String[] pathItems) {
        if ((pathItems != null)) {
            StringBuilder pathBuilder = new StringBuilder();
            for (String dataItem : pathItems) {
                if (dataItem.length() > 0) {
                    pathBuilder.append("/");
                    pathBuilder.append(dataItem);
                }
            }
            return pathBuilder.toString();
        }

        return "";
    }

    /**
     * Generates the actual string for any url.
     * @return The URL string
     * @param methodName MyChart server name
     */
    private String formatServiceUrl(String urlString, String methodName, int legacyInstance, ServiceRequest.ServiceType serviceType) {
        String ret;

        if (legacyInstance > -1) {
            ret = String.format(Locale.US, "%s%s/%d/%s", urlString, serviceType.get(), legacyInstance, methodName);
        } else {
            ret = String.format(Locale.US, "%s%s/%s", urlString, serviceType.get(), methodName);
        }

        return ret;
    }

    /**
     * Stores the user data from the Authentication Response in the session,
     * then loads the branding paths and custom strings
     * @param response AuthenticateResponse
     * @param myChartUrl
     */
    private void storeAuthResponse(AuthenticateResponse response, String myChartUrl)
    {
        Session.putValue("login_status", response.getLoginStatus());

        Session.getUser().setAuthenticated(true);

        Session.putValue("keep_sTicket", response.getTicket());
        // This throws if the terms status is null or is not a TermsAcceptanceState name. It is
        // compared in upper case using US locale rules.
        Session.putValue("keep_login_termsconditions", TermsAcceptanceState.valueOf(response.getShowTerms().toUpperCase(Locale.US)));
        Session.putValue("Keep_allowRxRefill", response.isAllowRxRefill());
        Session.putValue("keep_features2011", response.getFeatures2011());
        Session.putValue("keep_features2012", response.getFeatures2012());
        Session.putValue("keep_features2013", response.getFeatures2013());
        Session.putValue("keep_features2014", response.getFeatures2014());
        Session.putValue("keep_features2015", response.getFeatures2015());
        Session.putValue("keep_features2016", response.getFeatures2016());
        Session.putValue("keep_features2017", response.getFeatures2017());
        Session.putValue("keep_features2018", response.getFeatures2018());
        Session.putValue("keep_features2019", response.getFeatures2019());
        Session.putValue("keep_features2020", response.getFeatures2020());
        Session.putValue("keep_showNonProductionWarning", response.isShowNonProductionWarning());
        Session.putValue("keep_finlandEnv", response.isFinlandEnvironment());
        Session.putValue("keep_isUsingBluetoothBeacons", response.isUsingBluetoothBeacons());
        if(response.getTwoFactorStatus() != null) {
            Session.putValue("keep_status", response.getTwoFactorStatus());
            Session.putValue("keep_allowed", response.getTwoFactorAllowedDestinations());
            Session.putValue("keep_trusted", response.isAllowTrustedDevices());
        }
        if(response.getServerVersion() != null) {
            int encryptMethodInt = response.getServerVersion().getValue();
            Session.putValue("keep_selectedMethod", String.valueOf(encryptMethodInt));
        } else {
            // With no method from the server, the session records NoEncryption.
            Session.putValue("keep_selectedMethod", String.valueOf(EncryptionUtil.CryptMode.NoEncryption.getValue()));
        }

        IdleTimerManager.setTimeoutMillis(response.getDeviceTimeout());
        SessionTimer.setTimeoutMillis(response.getTicketTimeout());

        PatientTabsRefresher.refresh();

        AlertManager.getInstance().clearAll();

        // Get all the new custom strings
        String[] optionalData = null;
        ServiceRequest.ServiceType serviceType = ServiceRequest.ServiceType.MyChart_2010_Service;
        // A locale other than the default uses the 2011 service, with the language as a path
        // segment.
        if (LocaleUtil.isLocaleSet()) {
            String language = LocaleUtil.getRequestLocaleTag();
            serviceType = ServiceRequest.ServiceType.MyChart_2011_Service;
            optionalData = new String[]{language};
        }

        if (!StringUtils.isBlank(response.getBrandingConfigurationUrl())) {
            // Each follow-up request starts with a reset, and Success is set last so that errors
            // from branding or strings do not fail the login.
            mWebState.reset();
            loadBrandingPaths(response.getBrandingConfigurationUrl());
        }

        mWebState.reset();
        fetchDictionary("customStrings", myChartUrl, serviceType, optionalData);

        mWebState.setLoginResult(LoginHelper.AuthError.Success);
    }

    public void setSessionActive(boolean active){
        mWebState.setSessionActive(active);
    }

    /**
     * Determines the login error type from the server response
     * @return LoginHelper.AuthError which best matches the login server error
     */
    private LoginHelper.AuthError getLoginError() {
        if (mWebState.isSecurityError()) { //SecurityException
            return LoginHelper.AuthError.SecurityException;
        }

        // 429 is Too Many Requests.
        if(mWebState.getStatusCode() == 429) {
            return LoginHelper.AuthError.ServerOverload; // 429 = Too Many Requests
        }

        // Otherwise, return a more general login server error
        return LoginHelper.AuthError.LoginServerError;
    }

    private void applySslFactory(HttpURLConnection urlConnection) {
        if (urlConnection instanceof HttpsURLConnection) {
            TlsSocketFactory factory = TlsSocketFactory.getInstance();
            // If there is no factory instance, the platform's default SSL socket factory is kept.
            if (factory != null) {
                ((HttpsURLConnection) urlConnection).setSSLSocketFactory(factory);
            }
        }
    }

    /**
     * @return the state of the current request
     */
    public ServerResponse getWebState() {
        return mWebState;
    }

    /**
     * Determines whether the phonebook in the preference store has expired.
     * @return True if the phonebook is no longer good.
     */
    private boolean isPhonebookExpired() {
        PreferenceStore.getDefaultStringValue("Preference_Phonebook_URL");
        final long phoneBookInst = PreferenceStore.getSystemLong("Preference_Phonebook_Inst", 0L);
        Date expiryDate = new Date(phoneBookInst);
        Date currentDate = new Date();

        // If no instant was stored, the default of 0 means the epoch, so the phonebook counts as
        // expired.
        return currentDate.after(expiryDate);
    }

    /**
     * Saves the report address and connection test timeout from the phonebook
     * to the preference store
     */
    private void saveServerSettings() {
        ItemCollection associatedItems = (ItemCollection)mWebState.getBody();
        HashMap<String, String> items = associatedItems.getAttributes();

        String reportAddress = "";
        if (items.containsKey("ReportAddress")) {
            reportAddress = items.get("ReportAddress");
        }

        //No endpoint configured, add a default endpoint
        if(StringUtils.isBlank(reportAddress)){
            reportAddress = "https://server2.example/mychart/web/Report";
        }

        PreferenceStore.setSystemString("Preference_Report_Address", reportAddress);

        int timeout = -1;
        // A value that is missing or not numeric leaves timeout at -1, which is replaced by 500
        // below. An explicit "-1" from the server is also replaced by 500.
        if (items.containsKey("ConnectionTestTimeout")) {
            String timeoutString = items.get("ConnectionTestTimeout");
            try {
                timeout = Integer.parseInt(timeoutString);
            } catch (Exception ex) {
            }
        }

        if (timeout == -1) {
            timeout = 500;
        }

        PreferenceStore.setSystemInt("ConnectionTestTimeout", timeout);
    }
}
