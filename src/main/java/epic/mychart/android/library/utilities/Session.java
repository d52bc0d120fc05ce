package epic.mychart.android.library.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IMyChartNowComponentAPI;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;

import epic.mychart.android.library.R;
import epic.mychart.android.library.accountsettings.AccountSettingsSaver;
import epic.mychart.android.library.api.patient.IWPPatient;
import epic.mychart.android.library.api.shared.IWPPerson;
import epic.mychart.android.library.general.AuditItem;
import epic.mychart.android.library.general.AuditLogger;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.general.BrandingTheme;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.general.TermsAcceptanceState;
import epic.mychart.android.library.medications.Medication;
import epic.mychart.android.library.prelogin.LoginHelper;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.springboard.CustomFeature;
import epic.mychart.android.library.trackmyhealth.FlowsheetReading;
import epic.mychart.android.library.trackmyhealth.FlowsheetRowWithReadings;
import epic.mychart.android.library.webapp.WebAppHelper;
import epic.mychart.android.library.webapp.WebSessionContext;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Represents the in-memory state of the current session
 */
public final class Session
{
    /**
     * Keys are upper-cased with Locale.US on every access, so lookups ignore case;
     * "Keep_allowRxRefill" and "keep_allowRxRefill" name the same entry. The map is not
     * synchronized, so callers share it without locking.
     */
    private static final Map<String, SessionEntry> values = new HashMap<>();
    /**
     * The "keep_" prefix makes this entry survive clearNonKeepValues when the selected patient
     * changes; the server and its colors stay across patient switches.
     */
    private static final String KEY_SERVER = "keep_.utilities.Session#KEY_SERVER";
    private static final String KEY_SERVERCOLORS = "keep_.utilities.Session#KEY_SERVERCOLORS";
    /**
     * Keys without the "keep_" prefix, like this one and the flowsheet keys below, are dropped
     * whenever the local user index changes, so the cached data always belongs to the current
     * patient.
     */
    private static final String KEY_MEDICATIONLIST = ".utilities.Session#KEY_MEDICATIONLIST";
    private static final String KEY_FLOWSHEET_READINGS = ".utilities.Session#KEY_FLOWSHEET_READINGS";
    private static final String KEY_FLOWSHEET_READINGS_FULL_MAP = ".utilities.Session#KEY_FLOWSHEET_READINGS_FULL_MAP";
    private static final String KEY_FLOWSHEET_LAST_READINGS = ".utilities.Session#KEY_FLOWSHEET_LAST_READINGS";
    private static final String KEY_FLOWSHEET_ADJUSTED_ROWS = ".utilities.Session#KEY_FLOWSHEET_ADJUSTED_ROWS";


    /**
     * Stores the provided value in session state with the given key, replacing any previous value.
     * @return whether the key was already in session state.
     */
    public static boolean putValue(@NonNull String sKey, Object value)
    {
        // Storing a null value still creates an entry, so hasValue reports true while getValue
        // returns null.
        SessionEntry entry = new SessionEntry(value);
        return null != values.put(sKey.toUpperCase(Locale.US), entry);
    }

    /**
     * Retrieves the value associated with the given key from session state, or <code>null</code> if the key does not exist.
     */
    @Nullable
    private static Object getValue(@NonNull String sKey)
    {
        // An entry can exist with a null value, so both the key's presence and the stored value
        // are checked before unwrapping.
        return !hasValue(sKey) ? null : values.get(sKey.toUpperCase(Locale.US)) != null ? values.get(sKey.toUpperCase(Locale.US)).getValue()
                : null;
    }

    /**
     * Whether the given key resides in session state.
     */
    public static boolean hasValue(@NonNull String sKey)
    {
        return values.containsKey(sKey.toUpperCase(Locale.US));
    }

    /**
     * Deletes the given key from session state.
     * @return whether the key was removed.
     */
    public static boolean removeValue(@NonNull String sKey)
    {
        // Returns false when the key is absent; the entry wrapper is never null, so a stored null
        // value still counts as removed.
        return null != values.remove(sKey.toUpperCase(Locale.US));
    }

    /**
     * Drops every entry, including "keep_" ones such as the user, server and feature flags.
     */
    public static void clearValues()
    {
        values.clear();
    }

    /**
     * Drops every entry except the selected server and its colors, before a new login is stored.
     */
    public static void clear()
    {
        SessionEntry server = values.get(KEY_SERVER.toUpperCase(Locale.US));
        SessionEntry colors = values.get(KEY_SERVERCOLORS.toUpperCase(Locale.US));
        values.clear();
        if (server != null)
        { values.put(KEY_SERVER.toUpperCase(Locale.US), server); values.put(KEY_SERVERCOLORS.toUpperCase(Locale.US), colors); }
    }

    /**
     * NEVER CALL THIS FROM OUTSIDE OF THIS CLASS
     */
    private static void clearNonKeepValues()
    {
        // Removal goes through the iterator so the map can be changed while it is walked without a
        // ConcurrentModificationException.
        Iterator<Map.Entry<String, SessionEntry>> it = values.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry<String, SessionEntry> entry = it.next();
            // The prefix test is case-insensitive and matches the upper-cased stored keys, e.g.
            // "keep_user" is stored as "KEEP_USER" and is kept.
            if (!entry.getKey().toUpperCase(Locale.US).startsWith("KEEP_"))
            { it.remove(); }
        }
    }

    /**
     * Sets the selected web server
     */
    public static void setServer(@NonNull Context context, @NonNull WebServer server)
    {
        // The branding theme is built from the server and stored next to it, so the server-color
        // getters follow the last server set here.
        putValue(KEY_SERVER, server);
        putValue(KEY_SERVERCOLORS, new BrandingTheme(context, server));
    }

    /**
     * Sets the index of the currently selected patient.
     */
    public static void setLocalUserIndex(Context ctx, int value)
    {
        // A missing index reads as -1, meaning no patient selected; the cast needs the stored
        // value to be an Integer.
        int currentIndex = getValue("iLocalUserIndex") == null ? -1 : (int) getValue("iLocalUserIndex");

        // Audit logging and the cache reset happen only when the index changes, but the web
        // session below is started on every call.
        if (currentIndex != value)
        {
            // Log the exit from a proxy context if necessary
            if (currentIndex > -1 && isProxyContext(currentIndex))
            { AuthState.logAudit(new AuditItem(AuditItem.AuditType.ProxyExit, AuditItem.AuditAction.Get, "Leaving proxy context")); }

            // Drop every value whose key is not prefixed with keep_
            clearNonKeepValues();
            // The index is stored after clearing, because "iLocalUserIndex" has no "keep_" prefix
            // and would otherwise be removed too.
            putValue("iLocalUserIndex", value);

            // Log the context change
            if (value > -1)
            {
                // This runs after the new index is stored, so getCurrentAccountId resolves the
                // account of the patient being entered.
                AuthState.logAudit(new AuditItem(AuditItem.AuditType.SwitchContext, AuditItem.AuditAction.Get,
                        String.format("Child WPR ID: %s", getCurrentAccountId()), true));

                // If this context is a proxy context, log that as well
                if (isProxyContext(value))
                { AuthState.logAudit(new AuditItem(AuditItem.AuditType.ProxyEnter, AuditItem.AuditAction.Get, "Entering proxy context")); }
            }

            // The MyChartNow component is optional; when no API is registered the refresh is
            // skipped.
            IMyChartNowComponentAPI mychartNowAPI = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.MyChartNow, IMyChartNowComponentAPI.class);
            if (mychartNowAPI != null)
            {
                mychartNowAPI.refreshActivities();
            }
        }

        // Reads the index back from the session rather than using the argument; both are equal
        // here since the value was just stored.
        WebSessionContext.startSession(ctx, getLocalUserIndex());
    }

    /**
     * Returns -1 when no index has been stored.
     */
    public static int getLocalUserIndex()
    {
        int value = -1;
        Integer iValue = (Integer) getValue("iLocalUserIndex");
        if (iValue != null) { value = iValue; }
        return value;
    }

    public static int getServerColor1()
    {
        BrandingTheme serverColors = getServerColors();
        // All nine color getters return 0 when no server has been set.
        return serverColors == null ? 0 : serverColors.getServerColor1();
    }

    public static int getServerColor2()
    {
        BrandingTheme serverColors = getServerColors();
        return serverColors == null ? 0 : serverColors.getServerColor2();
    }

    public static int getServerColor3()
    {
        BrandingTheme serverColors = getServerColors();
        return serverColors == null ? 0 : serverColors.getServerColor3();
    }

    public static int getServerColor4()
    {
        BrandingTheme serverColors = getServerColors();
        return serverColors == null ? 0 : serverColors.getServerColor4();
    }

    public static int getServerColor5()
    {
        BrandingTheme serverColors = getServerColors();
        return serverColors == null ? 0 : serverColors.getServerColor5();
    }

    public static int getServerColor6()
    {
        BrandingTheme serverColors = getServerColors();
        return serverColors == null ? 0 : serverColors.getServerColor6();
    }

    public static int getServerColor7()
    {
        BrandingTheme serverColors = getServerColors();
        return serverColors == null ? 0 : serverColors.getServerColor7();
    }

    public static int getServerColor8()
    {
        BrandingTheme serverColors = getServerColors();
        return serverColors == null ? 0 : serverColors.getServerColor8();
    }

    public static int getServerColor9()
    {
        BrandingTheme serverColors = getServerColors();
        return serverColors == null ? 0 : serverColors.getServerColor9();
    }

    // The named branding colors, like the numbered ones, are 0 when no server has been set.
    public static int getPrimaryColor()
    {
        BrandingTheme serverColors = getServerColors();
        return serverColors == null ? 0 : serverColors.getPrimaryColor();
    }

    public static int getAccentColor()
    {
        BrandingTheme serverColors = getServerColors();
        return serverColors == null ? 0 : serverColors.getAccentColor();
    }

    public static int getHighlightColor()
    {
        BrandingTheme serverColors = getServerColors();
        return serverColors == null ? 0 : serverColors.getHighlightColor();
    }

    public static int getHeaderColor()
    {
        BrandingTheme serverColors = getServerColors();
        return serverColors == null ? 0 : serverColors.getHeaderColor();
    }

    public static int getIndicatorColor()
    {
        BrandingTheme serverColors = getServerColors();
        return serverColors == null ? 0 : serverColors.getIndicatorColor();
    }

    public static int getBannerColor()
    {
        BrandingTheme serverColors = getServerColors();
        return serverColors == null ? 0 : serverColors.getBannerColor();
    }

    public static int getBackgroundColor()
    {
        BrandingTheme serverColors = getServerColors();
        return serverColors == null ? 0 : serverColors.getBackgroundColor();
    }

    public static int getTextColor()
    {
        BrandingTheme serverColors = getServerColors();
        return serverColors == null ? 0 : serverColors.getTextColor();
    }

    public static int getHeaderTextColor()
    {
        BrandingTheme serverColors = getServerColors();
        return serverColors == null ? 0 : serverColors.getHeaderTextColor();
    }

    public static int getTintColor()
    {
        BrandingTheme serverColors = getServerColors();
        return serverColors == null ? 0 : serverColors.getTintColor();
    }

    public static int getThemeResource()
    {
        BrandingTheme serverColors = getServerColors();
        // With no server colors stored, the light MyChart theme is used.
        return serverColors == null ? R.style.MyChartTheme_Light : serverColors.getTheme().getThemeResource();
    }

    /**
     * Returns whether the mobile-optimized web app can be used.
     */
    public static boolean isWebAppAvailable()
    {
        return WebAppHelper.isMobileOptimizedJump(isUserActive());
    }

    /**
     * Returns whether the current tenant has the {@link AuthenticateResponse.PatientFeatureFlags#MO_MEDICATIONS} feature enabled.
     */
    public static boolean hasMedicationsFeature() {
        return hasFeature2019(AuthenticateResponse.PatientFeatureFlags.MO_MEDICATIONS);
    }

    /**
     * Returns whether the current account has access to the Medications Web App
     */
    public static boolean isMedicationsWebAppEnabled() {
        return isWebAppAvailable() && hasMedicationsFeature();
    }

    /**
     * Returns whether the current tenant has the {@link AuthenticateResponse.PatientFeatureFlags#H2GActions} feature enabled.
     */
    public static boolean hasH2GActionsFeature() {
        return hasFeature2019(AuthenticateResponse.PatientFeatureFlags.H2GActions);
    }

    /**
     * Returns whether the currently selected patient index is a proxy context.
     */
    public static boolean isChildProxy()
    {
        return isProxyContext(getLocalUserIndex());
    }

    /**
     * Returns whether the given patient index is a proxy context.
     */
    public static boolean isProxyContext(int index)
    {
        // Any index other than the default is a proxy context; the default index only counts while the user is active.
        return index != 0 || isUserActive();
    }

    /**
     * Returns whether a user is stored and is not flagged as a patient.
     */
    public static boolean isUserActive()
    {
        AuthenticateResponse user = getUser();
        return user != null && !user.isPatient();
    }

    /**
     * Gets the name of the patient at the given index.
     */
    private static String getPatientNameAt(int index)
    {
        // -1 means no patient is selected, so an empty name is returned without reading the list.
        if (index == -1)
        { return ""; }

        // Unlike getPatientAccess, a negative index other than -1 is not checked here and can
        // reach patients.get.
        List<PatientAccess> patients = (List<PatientAccess>) getValue("keep_sPatientAccess");

        if (patients != null && patients.size() > index && patients.get(index) != null)
        { return patients.get(index).getName(); }

        return "";
    }

    /**
     * Gets the nickname of the specified patient.
     */
    public static String getPatientNickname(int index)
    {
        List<PatientAccess> patientAccess = (List<PatientAccess>) getValue("keep_sPatientAccess");

        // A negative index, such as -1 for no patient selected, returns an empty nickname.
        if (patientAccess != null && index >= 0 && patientAccess.size() > index && patientAccess.get(index) != null)
        { return patientAccess.get(index).getNickname(); }

        return "";
    }

    /**
     * Determines whether the currently selected patient has a particular feature.
     */
    public static boolean currentPatientHasFeature(String feature)
    {
        return patientHasFeature(feature, getCurrentPatientAccess());
    }

    /**
     * Returns a reference to the patient at the provided index, or <code>null</code> if patient does not exist.
     */
    public static PatientAccess getPatientAccess(int index)
    {
        ArrayList<PatientAccess> patients = getPatientAccessList();

        // Out-of-range and negative indexes return null rather than throwing.
        if (patients != null && patients.size() > index && index >= 0)
        {
            try
            { return patients.get(index); }
            catch (Exception ex)
            { return null; }
        }

        return null;
    }

    /**
     * Returns the number of entries in the patient access list.
     */
    public static int getPatientAccessCount()
    {
        // Returns 0 when the list is missing or not a List.
        Object patientAccess = getValue("keep_sPatientAccess");
        if (patientAccess instanceof List)
        { return ((List)patientAccess).size(); }
        return 0;
    }

    /**
     * Gets the full list of patients.
     */
    public static ArrayList<PatientAccess> getPatientAccessList()
    {
        // When the list is missing a new empty list is returned, so changes to it are not stored
        // in the session.
        Object patients = getValue("keep_sPatientAccess");

        if (patients != null)
        { return (ArrayList<PatientAccess>) patients; }

        return new ArrayList<>();
    }

    /**
     * Returns the position of the given patient in the patient list, or -1 if it is not there.
     */
    public static int getPatientIndex(IWPPatient patient)
    {
        // Relies on the equals of the list elements to match the given patient; -1 when not found.
        return getPatientAccessList().indexOf(patient);
    }

    /**
     * Returns whether the given index is -1 or lies within the patient list.
     */
    public static boolean isValidPatientIndex(int index)
    {
        // -1 is valid because it stands for no patient selected; e.g. with 3 patients the valid
        // range is -1 to 2.
        return index >= -1 && index < getPatientAccessList().size();
    }

    /**
     * Gets the account ID for the current linked account.
     *
     * @return the account ID for the current linked account. If there's no current linked account, return an empty string.
     */
    public static String getCurrentAccountId()
    {
        return getAccountIdAt(getLocalUserIndex());
    }

    /**
     * Gets the account id for the linked account at a given index.
     *
     * @param index the index of the linked account.
     * @return the account id at the index provided. If no linked account or a linked account doesn't exist at that index, return an empty string.
     */
    public static String getAccountIdAt(int index)
    {
        PatientAccess patientAccess = getPatientAccess(index);
        return patientAccess == null ? "" : patientAccess.getAccountId();
    }

    /**
     * Gets the account ID for the user.
     *
     * @return The account ID for the user, or an empty string if no user is stored.
     */
    public static String getAccountId()
    {
        String accountId = "";

        AuthenticateResponse user = (AuthenticateResponse) getValue("keep_user");

        if (user != null)
        { accountId = user.getAccountId(); }

        return accountId;
    }

    /**
     * Gets the name of the current patient.
     * @return The name of the current patient.
     */
    @NonNull
    public static String getCurrentPatientName()
    { return getPatientNameAt(getLocalUserIndex()); }

    /**
     * Gets the nickname of the current patient.
     */
    public static String getCurrentPatientNickname()
    {
        return getPatientNickname(getLocalUserIndex());
    }

    public static PatientAccess getCurrentPatientAccess()
    {
        return getPatientAccess(getLocalUserIndex());
    }

    /**
     * Gets the associated photo for the user at the given index.
     *
     * @param index the index of the patient whose photo to grab
     */
    public static Bitmap getPatientPhoto(Context context, int index)
    {
        PatientAccess patient = getPatientAccess(index);

        if (patient != null)
        { return patient.getPhoto(context, false); }

        return null;
    }

    /**
     * Sets the associated photo for the given user.
     */
    static void setPatientPhoto(int index, Uri uri)
    {
        PatientAccess patientAccess = getPatientAccess(index);
        if (patientAccess != null)
        { patientAccess.setPhotoUri(uri); }
    }

    /**
     * Clears the associated photo for a given user.
     */
    public static void clearPatientPhoto(int index)
    { setPatientPhoto(index, null); }

    /**
     * @return The name the patient's photo and color settings are kept under: the account id.
     */
    public static String getPhotoKey(IWPPatient patient)
    { return getAccountIdAt(getPatientIndex(patient)); }

    public static WebServer getWebServer()
    {
        return (WebServer) getValue(KEY_SERVER);
    }

    /**
     * @return The current user displayed as an {@link IPEPerson}.
     */
    public static IPEPerson getCurrentPerson()
    {
        IPEPerson person;

        // Falls back to the logged-in user when no patient is selected or the index is out of
        // range.
        if (getCurrentPatientAccess() == null)
        { person = getUser(); }
        else
        { person = getCurrentPatientAccess(); }

        return person;
    }

    public static PatientContext getPatientContext()
    {
        return ContextProvider.getInstance().getPatientContext(getWebServer(), getUser(), getCurrentPatientAccess());
    }

    /**
     * @return The current user as an IWPPatient interface..
     */
    public static IWPPatient getPatient()
    {
        // Wraps the logged-in user in a new PatientAccess on each call rather than returning a
        // stored entry.
        return new PatientAccess(getUser());
    }

    /**
     * @return The currently selected user as an IWPPerson interface.
     */
    public static IWPPerson getCurrentPatient()
    {
        IWPPerson person;

        if (getCurrentPatientAccess() == null)
        { person = getUser(); }
        else
        { person = getCurrentPatientAccess(); }

        return person;
    }

    public static UserContext getUserContext()
    {
        return ContextProvider.getInstance().getUserContext(getWebServer(), getUser());
    }

    public static BrandingTheme getServerColors()
    {
        return (BrandingTheme) getValue(KEY_SERVERCOLORS);
    }

    /**
     * @return Logged in status of the user.
     */
    public static LoginHelper.AuthError getLoginStatus()
    {
        return (LoginHelper.AuthError) getValue("login_status");
    }

    @Nullable
    static String getTicketValue() {
        return (String) getValue("keep_sTicket");
    }

    /**
     * @return The stored allowed value.
     */
    public static String getAllowedValue()
    {
        return (String) Session.getValue("keep_allowed");
    }

    /**
     * Returns the stored two-factor status of the current user.
     */
    public static AuthenticateResponse.TwoFactorStatus getAuthenticateStatus()
    {
        return (AuthenticateResponse.TwoFactorStatus) Session.getValue("keep_status");
    }

    public static HashMap<String, CustomFeature> getUpcomingAppointmentLinks()
    {
        return (HashMap<String, CustomFeature>) getValue("keep_upcomingApptLinks");
    }

    /**
     * Stores the given features keyed by their FDI id, skipping those without one.
     */
    public static void setUpcomingAppointmentLinks(List<CustomFeature> features)
    {
        // Features with a null or empty FDI id are skipped; a later feature with the same key
        // replaces an earlier one.
        HashMap<String, CustomFeature> links = new HashMap<>();
        for (CustomFeature feature : features)
        {
            if (feature.getFdiId() == null || feature.getFdiId().isEmpty())
            { continue; }
            links.put(feature.getFdiId(), feature);
        }
        putValue("keep_upcomingApptLinks", links);
    }

    public static boolean isTrusted()
    {
        // A missing flag reads as false; a stored value must be a Boolean or the cast fails.
        return getValue("keep_trusted") != null && (Boolean) getValue("keep_trusted");
    }

    public static boolean isFinlandEnv()
    {
        return getValue("keep_finlandEnv") != null && (Boolean) getValue("keep_finlandEnv");
    }

    public static boolean isSecondaryLoginDisabled() {
        // A SAML login disables secondary login unless account settings are enabled, regardless of
        // the stored flag.
        if (isLoggedInWithSaml() && !AccountSettingsSaver.isEnabled()) return true;

        if (getValue("keep_secondarylogindisabled") != null && (Boolean) getValue("keep_secondarylogindisabled")) return true;
        return false;
    }

    /**
     * Returns a value indicating whether the user is logged in using SAML.
     */
    public static boolean isLoggedInWithSaml() {
        return (getValue("keep_userloggedinwithsaml") != null && (Boolean) getValue("keep_userloggedinwithsaml"));
    }

    public static boolean isUsingBluetoothBeacons()
    {
        return getValue("keep_isUsingBluetoothBeacons") != null && (Boolean) getValue("keep_isUsingBluetoothBeacons");
    }

    public static boolean isNonProductionWarningShown()
    {
        return getValue("keep_showNonProductionWarning") != null && (Boolean) getValue("keep_showNonProductionWarning");
    }

    /**
     * Use to see if a person has a given feature.
     */
    public static boolean personHasFeature(String feature, IWPPerson person)
    {
        if (person == null)
        { return false; }

        // Features are matched case-sensitively here, unlike patientHasFeature.
        if (person instanceof PatientAccess)
        { return ((PatientAccess) person).getEnabledFeatures().contains(feature); }

        else if (person instanceof AuthenticateResponse)
        { return ((AuthenticateResponse) person).getEnabledFeatures().contains(feature); }

        else
        { return false; }
    }

    /**
     * @return Active user object.
     */
    public static AuthenticateResponse getUser()
    {
        return (AuthenticateResponse) getValue("keep_user");
    }

    /**
     * Clears the currently logged in user from the Session.
     */
    public static void clearUser()
    {
        Session.removeValue("keep_user");
    }

    public static TermsAcceptanceState getTermsConditions()
    {
        return (TermsAcceptanceState) Session.getValue("keep_login_termsconditions");
    }

    /**
     * @return The MyChart Patient username.
     */
    public static String getPatientUsername()
    {
        return (String) Session.getValue("keep_sPatientUsername");
    }

    public static String getWebsiteName()
    {
        String websiteName = (String) Session.getValue("keep_websitename");
        return websiteName == null? "" : websiteName;
    }

    public static String getMyChartBrandName()
    {
        return (String) Session.getValue("keep_mychartbrandname");
    }

    /**
     * Use to see if the current user has the given feature.
     */
    public static boolean hasFeature2014(AuthenticateResponse.ProviderFeatureFlags flag)
    {
        Long flagValue = (Long) Session.getValue("keep_features2014");

        // Every bit of the flag must be set; e.g. stored 0b0110 with flag 0b0010 gives true, with
        // flag 0b1010 gives false.
        if (flagValue != null)
        { return (flagValue & flag.getValue()) == flag.getValue(); }

        return false;
    }

    /**
     * Use to see if the current user has the given feature.
     */
    public static boolean hasFeature2015(AuthenticateResponse.WebOnlyFeatureFlags flag)
    {
        Long flagValue = (Long) Session.getValue("keep_features2015");

        if (flagValue != null)
        { return (flagValue & flag.getValue()) == flag.getValue(); }

        return false;
    }

    /**
     * Use to see if the current user has the given feature.
     */
    public static boolean hasFeature2016(AuthenticateResponse.NotificationFeatureFlags flag)
    {
        Long flagValue = (Long) Session.getValue("keep_features2016");

        if (flagValue != null)
        { return (flagValue & flag.getValue()) == flag.getValue(); }

        return false;
    }

    /**
     * Returns whether provider photos are allowed for the current user.
     */
    public static boolean isProviderPhotosAllowed()
    {
        return hasFeature2016(AuthenticateResponse.NotificationFeatureFlags.PROVIDER_PHOTOS);
    }

    /**
     * Use to see if the current user has the given feature.
     */
    public static boolean hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags flag)
    {
        Long flagValue = (Long) Session.getValue("keep_features2017");

        if (flagValue != null)
        { return (flagValue & flag.getValue()) == flag.getValue(); }

        return false;
    }

    /**
     * Used to check the feature flags for the 2018 version enum.
     */
    public static boolean hasFeature2018(AuthenticateResponse.UserPermissionFlags flag)
    {
        Long flagValue = (Long) Session.getValue("keep_features2018");

        if (flagValue != null)
        { return (flagValue & flag.getValue()) == flag.getValue(); }

        return false;
    }

    /**
     * Used to check the feature flags for the 2019 version enum.
     */
    public static boolean hasFeature2019(AuthenticateResponse.PatientFeatureFlags flag)
    {
        Long flagValue = (Long) Session.getValue("keep_features2019");

        if (flagValue != null)
        { return (flagValue & flag.getValue()) == flag.getValue(); }

        return false;
    }

    /**
     * Used to check the feature flags for the 2020 version enum.
     */
    public static boolean hasFeature2020(AuthenticateResponse.AdditionalFeatureFlags flag)
    {
        Long flagValue = (Long) Session.getValue("keep_features2020");

        if (flagValue != null)
        { return (flagValue & flag.getValue()) == flag.getValue(); }

        return false;
    }

    public static boolean patientHasFeature(String feature, IWPPatient patient)
    {
        if (!(patient instanceof PatientAccess))
        { return false; }
        else
        {
            PatientAccess patientObj = (PatientAccess) patient;
            if (patientObj.getEnabledFeatures() == null)
            { return false; }
            else
            {
                for (String testFeature : patientObj.getEnabledFeatures())
                {
                    // Features are compared ignoring case.
                    if (testFeature.equalsIgnoreCase(feature))
                    { return true; }
                }

                return false;
            }
        }
    }

    private static boolean anyPatientHasFeature(Set<String> features, IWPPatient patient)
    {
        // A null feature set means no restriction, so any patient passes, even a missing one; an
        // empty set returns false.
        if(features == null)
        {
            return true;
        }

        for (String feature : features)
        {
            if (patientHasFeature(feature, patient))
            { return true; }
        }

        return false;
    }

    /**
     * Determines whether the patient with the given index has a particular feature.
     */
    public static boolean patientAtHasFeature(String feature, int index)
    { return patientHasFeature(feature, getPatientAccess(index)); }

    public static boolean currentPatientHasAnyFeature(Set<String> features)
    {
        return anyPatientHasFeature(features, getCurrentPatientAccess());
    }

    /**
     * Returns true if the patient at the given index has any of the provided features.
     *
     * @param features A list of feature flags. Only one flag must belong to a user for true to be returned.
     */
    public static boolean anyPatientAtHasFeature(Set<String> features, int index)
    { return anyPatientHasFeature(features, getPatientAccess(index)); }

    /**
     * Whether the rx refill feature is enabled
     */
    public static boolean isRxRefillAllowed()
    {
        // The mixed-case key matches "keep_allowRxRefill" because keys are upper-cased.
        return getValue("Keep_allowRxRefill") != null && (Boolean) getValue("Keep_allowRxRefill");
    }

    /**
     * Sets the list of MyChart Medication Objects
     */
    public static void setMedicationList(List<Medication> medicationList)
    {
        Session.putValue(KEY_MEDICATIONLIST, medicationList);
    }

    public static ArrayList<Medication> getMedicationList()
    {
        return (ArrayList<Medication>) Session.getValue(KEY_MEDICATIONLIST);
    }

    public static void clearMedicationList()
    {
        Session.removeValue(KEY_MEDICATIONLIST);
    }

    static AuditLogger getAuditLog()
    {
        return (AuditLogger) Session.getValue("keep_auditLog");
    }

    public static String getSelectedMethod()
    {
        return (String) Session.getValue("keep_selectedMethod");
    }

    public static boolean isRefreshAllHomeAlerts()
    {
        Object refresh = Session.getValue("keep_Refresh_All_Home_Alerts");
        return refresh != null && (Boolean) refresh;
    }

    public static void setRefreshAllHomeAlerts(boolean refresh)
    {
        Session.putValue("keep_Refresh_All_Home_Alerts", refresh);
    }

    public static void setFlowsheetReadings(String id, List<FlowsheetReading> flowsheetReadings)
    {
        Object flowsheetReadingsMap = getValue(KEY_FLOWSHEET_READINGS);

        if(flowsheetReadingsMap == null)
        {
            // The map is created on first use and read back so later writes go into the stored
            // instance.
            putValue(KEY_FLOWSHEET_READINGS, new HashMap<String, List<FlowsheetReading>> ());
            flowsheetReadingsMap = getValue(KEY_FLOWSHEET_READINGS);
        }

        ((Map<String, List<FlowsheetReading>>)flowsheetReadingsMap).remove(id);
        ((Map<String, List<FlowsheetReading>>)flowsheetReadingsMap).put(id, flowsheetReadings);
    }

    public static List<FlowsheetReading> getFlowsheetReadings(String id)
    {
        Object flowsheetReadingsMap = getValue(KEY_FLOWSHEET_READINGS);
        if(flowsheetReadingsMap == null)
        { return null; }
        return ((Map<String, List<FlowsheetReading>>)flowsheetReadingsMap).get(id);
    }

    public static List<FlowsheetRowWithReadings> getFlowsheetAdjustedRows(String id)
    {
        Object flowsheetAdjustedRows = getValue(KEY_FLOWSHEET_ADJUSTED_ROWS);

        if(flowsheetAdjustedRows == null)
        {
            putValue(KEY_FLOWSHEET_ADJUSTED_ROWS, new HashMap<String, List<FlowsheetRowWithReadings>> ());
            flowsheetAdjustedRows = getValue(KEY_FLOWSHEET_ADJUSTED_ROWS);
        }

        // Returns the live list kept in the session; callers adding to it change the cached rows
        // directly.
        List<FlowsheetRowWithReadings> rows = ((Map<String, List<FlowsheetRowWithReadings>>) flowsheetAdjustedRows).get(id);

        if(rows == null)
        {
            ((Map<String, List<FlowsheetRowWithReadings>>) flowsheetAdjustedRows).put(id, new ArrayList<FlowsheetRowWithReadings>());
            rows = ((Map<String, List<FlowsheetRowWithReadings>>) flowsheetAdjustedRows).get(id);
        }

        return rows;
    }

    public static void addAdjustedRow(String id, FlowsheetRowWithReadings row)
    {
        Object flowsheetAdjustedRows = getValue(KEY_FLOWSHEET_ADJUSTED_ROWS);

        if(flowsheetAdjustedRows == null)
        {
            putValue(KEY_FLOWSHEET_ADJUSTED_ROWS, new HashMap<String, List<FlowsheetRowWithReadings>> ());
            flowsheetAdjustedRows = getValue(KEY_FLOWSHEET_ADJUSTED_ROWS);
        }

        List<FlowsheetRowWithReadings> rows = ((Map<String, List<FlowsheetRowWithReadings>>) flowsheetAdjustedRows).get(id);

        if(rows == null)
        {
            ((Map<String, List<FlowsheetRowWithReadings>>) flowsheetAdjustedRows).put(id, new ArrayList<FlowsheetRowWithReadings>());
            rows = ((Map<String, List<FlowsheetRowWithReadings>>) flowsheetAdjustedRows).get(id);
        }

        rows.add(row);
    }

    public static Map<String, FlowsheetRowWithReadings> getFlowsheetReadingsFullMap(String id)
    {
        Object flowsheetReadingsFullRows = getValue(KEY_FLOWSHEET_READINGS_FULL_MAP);

        if(flowsheetReadingsFullRows == null)
        {
            // The first call also creates the entry for this id, so the lookup below finds it.
            putValue(KEY_FLOWSHEET_READINGS_FULL_MAP, new HashMap<String, Map<String, FlowsheetRowWithReadings>>());
            flowsheetReadingsFullRows = getValue(KEY_FLOWSHEET_READINGS_FULL_MAP);
            ((Map<String, Map<String, FlowsheetRowWithReadings>>) flowsheetReadingsFullRows).put(id, new HashMap<String, FlowsheetRowWithReadings>());
        }

        Map<String, FlowsheetRowWithReadings> rows = ((Map<String, Map<String, FlowsheetRowWithReadings>>) flowsheetReadingsFullRows).get(id);

        if(rows == null)
        {
            ((Map<String, Map<String, FlowsheetRowWithReadings>>) flowsheetReadingsFullRows).put(id, new HashMap<String, FlowsheetRowWithReadings>());
            rows = ((Map<String, Map<String, FlowsheetRowWithReadings>>) flowsheetReadingsFullRows).get(id);
        }

        return rows;
    }

    public static Map<String, Date> getFlowsheetLastReadings(String id)
    {
        Object flowsheetRowLastReadings = getValue(KEY_FLOWSHEET_LAST_READINGS);

        if(flowsheetRowLastReadings == null)
        {
            // As with the full map, the first call creates this id's entry up front.
            putValue(KEY_FLOWSHEET_LAST_READINGS, new HashMap<String, Map<String, Date>>());
            flowsheetRowLastReadings = getValue(KEY_FLOWSHEET_LAST_READINGS);
            ((Map<String, Map<String, Date>>) flowsheetRowLastReadings).put(id, new HashMap<String, Date>());
        }

        Map<String, Date> timeKeyMap = ((Map<String, Map<String, Date>>) flowsheetRowLastReadings).get(id);

        if(timeKeyMap == null)
        {
            ((Map<String, Map<String, Date>>) flowsheetRowLastReadings).put(id, new HashMap<String, Date>());
            timeKeyMap = ((Map<String, Map<String, Date>>) flowsheetRowLastReadings).get(id);
        }

        return timeKeyMap;
    }

    /**
     * Clears all four flowsheet caches together so none of them keep readings the others no longer
     * have.
     */
    public static void clearFlowsheetReadings()
    {
        removeValue(KEY_FLOWSHEET_READINGS);
        removeValue(KEY_FLOWSHEET_READINGS_FULL_MAP);
        removeValue(KEY_FLOWSHEET_LAST_READINGS);
        removeValue(KEY_FLOWSHEET_ADJUSTED_ROWS);
    }

    /**
     * Stores the user's community consent status
     */
    public static void setCommunityConsentStatus(CommunityUtils.CommunityAccountStatus userConsentStatus)
    {
        Session.putValue("keep_communityconsentstatus", userConsentStatus);
    }

    /**
     * Checks the user's currently stored community consent status.
     *
     * @return An expression of the current consent status. If there is no current consent status
     * for the current user, {@link CommunityUtils.CommunityAccountStatus#NoStatus} signifies this.
     */
    public static CommunityUtils.CommunityAccountStatus getCommunityConsentStatus()
    {
        Object status = getValue("keep_communityconsentstatus");
        // A missing status reads as NoStatus rather than null.
        return status == null ? CommunityUtils.CommunityAccountStatus.NoStatus : (CommunityUtils.CommunityAccountStatus) status;
    }

    /**
     * Gets the stored default color.
     *
     * @return 0 if it doesn't exist.
     */
    @ColorInt
    static int getDefaultColor()
    {
        // The cast needs the stored value to be an Integer.
        return getValue("keep_defaultcolor") == null ? 0 : (int) getValue("keep_defaultcolor");
    }

    public static boolean isMedicationsOnly() {
        // True only when the medications feature is on but the web app cannot be used, the
        // opposite web-app case of isMedicationsWebAppEnabled.
        return !isWebAppAvailable() && hasMedicationsFeature();
    }

}
