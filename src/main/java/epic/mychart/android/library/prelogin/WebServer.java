/*
 * Describes one organization's server: its identity, server URL, login hints, searchable locations
 * and a map of upper-case string options. Instances come from createCustomServer (a URL saved in
 * preferences), from createBrandedServer (app resources), from parse (an XML organization entry)
 * or from a Parcel. Most getters read an option once and cache it in a field, so options changed
 * after the first read are not seen. URLs starting with "./" are resolved against the custom
 * server only when that server is a phonebook. Static helpers derive the server type from
 * preferences, hold a branding URL override shared by every instance, and keep per-organization
 * login preferences keyed by org id.
 */
package epic.mychart.android.library.prelogin;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.images.IImageLoaderListener;
import com.brivitra.patientengagement.core.images.ImageLoader;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;

import epic.mychart.android.library.R;
import epic.mychart.android.library.accountsettings.AccountSettingsSaver;
import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.general.BrandingManager;
import epic.mychart.android.library.general.BrandingTheme;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.BrandedViewUtil;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.PreferenceStore;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.ViewUtils;
import epic.mychart.android.library.utilities.WebUtils;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A connection to a WebServer
 */
public class WebServer implements IParcelable, IPEOrganization, IPETheme {

    /**
     * The types of custom servers.
     */
    public enum ServerType {
        /**
         * Returned by getServerType when the custom-server preference is blank.
         */
        CUSTOM_SERVER_NONE,
        /**
         * Returned when a custom URL is set and its last path segment does not end in ".xml".
         */
        CUSTOM_SERVER_WEBSERVER,
        /**
         * Returned when the custom URL's last path segment ends in ".xml" in any case; only this
         * type turns on "./" resolution in resolveRelativeUrl and the "." host substitution in
         * getAllowedHosts.
         */
        CUSTOM_SERVER_PHONEBOOK
    }

    /**
     * The degree to which a text matches a search term, specifically
     * how well a text matches an organization search term.
     */
    enum MatchType {
        /**
         * findMatchType returns the first of these that is not NO_MATCH, field by field, so the
         * order below is not used as a ranking there.
         */
        NO_MATCH,
        EXACT_MATCH,
        FULL_WORD_MATCH,
        PARTIAL_WORD_MATCH
    }

    /**
     * Second field checked by findMatchType, after the organization name.
     */
    private String brandName;

    /**
     * Parsed lazily from the "MNEMONICS" option by getMnemonics().
     */
    private String[] mnemonics = null;
    /**
     * Raw locations text, searched by findMatchType; kept in step with locationsArray because both
     * are only written by setLocations.
     */
    private String locations;
    private String[] locationsArray;
    /**
     * Stored already resolved by setImageHandle; getLoginImageUrl falls back to it when no login
     * image option exists.
     */
    private String imageHandle;
    /**
     * Null means not computed yet; once getLoginImageUrl fills it, later option changes are
     * ignored.
     */
    private String loginImageUrl = null; // calculated field based on options and imageHandle
    /**
     * Both bitmaps are set to the same resource image by the factories and neither is written to a
     * Parcel, so a restored instance has them null.
     */
    private Bitmap loginBanner;
    private Bitmap bannerBitmap;
    /**
     * Kept after resolveRelativeUrl; getUrl returns it unchanged while getServerEndpoint passes it
     * through WebUtils.ensureRestEndpoint.
     */
    private String serverUrl;
    private String usernameHint;
    private String passwordHint;
    private String orgId;
    private String orgName;
    /**
     * Filled by parse from the option list or replaced whole by setOptions in the factories; the
     * lazy getters below read their values from it.
     */
    private HashMap<String, String> options = new HashMap<>();

    /**
     * Left null unless set; getCountry falls back to "US" when blank.
     */
    private String country;
    private String websiteName;
    /**
     * Written to the Parcel, unlike loadHomepageMenus, which comes back as its default true after
     * a round trip.
     */
    private boolean useNewHomepage = false;
    private boolean loadHomepageMenus = true;
    /**
     * Null until getAllowedHosts parses the options; createBrandedServer sets it directly from
     * resources instead.
     */
    private ArrayList<String> allowedHostsList;

    /**
     * Zero means not computed yet for getLoginBackgroundColor and getThemeColor; the branded
     * factory forces full alpha, so its values are never zero.
     */
    private int loginBackgroundColor = 0;
    private int themeColor = 0;
    /**
     * Must start non-null because the Parcel constructor reads into it with readStringList.
     */
    private ArrayList<String> aliases = new ArrayList<>();
    /**
     * Static, so one override applies to every instance; resolveBrandingUrl reads it before any
     * other source.
     */
    private static String brandingUrlOverride;
    /**
     * Decoded from resources on first use by getHeaderBackground and then reused.
     */
    private Bitmap headerBackground;

    private String appName;
    private String appPackage;
    private Bitmap actionBarLogo;
    /**
     * Null means the option has not been read yet; the branded factory assigns it directly so its
     * value skips "./" resolution.
     */
    private String customLoginUrl;
    private String signUpUrl;
    private String disableSecondaryLogin;
    private String usernameRecoveryUrl;
    private String passwordRecoveryUrl;
    /**
     * Starts empty, not null; getSamlCookiesToPersist adds to this same list when it is empty.
     */
    private ArrayList<String> samlCookiesToPersist = new ArrayList<>();
    private String samlCookieDomain;
    private String brandLogoUrl;
    /**
     * Boxed so null can mark the option as not yet read; zero is a real cached value.
     */
    private Integer defaultColor;

    /**
     * Used by the factories and as the empty target that parse fills in.
     */
    public WebServer() {}

    /**
     * Reads values in exactly the order writeToParcel writes them; any change to one side must be
     * made on the other. Bitmaps, colors and cached option values are not carried over.
     */
    public WebServer(Parcel in) {
        this.orgId = in.readString();
        this.orgName = in.readString();
        this.websiteName = in.readString();
        this.brandName = in.readString();
        this.serverUrl = in.readString();
        this.imageHandle = in.readString();
        this.usernameHint = in.readString();
        this.passwordHint = in.readString();
        // Rebuilds locationsArray from the raw string instead of reading an array from the Parcel.
        setLocations(in.readString());
        // The cast relies on writeToParcel having written a HashMap here.
        this.options = (HashMap<String, String>) in.readSerializable();
        // readStringList fills the list already held in aliases.
        in.readStringList(this.aliases);
        // One-element array to match the single flag written by writeToParcel.
        boolean[] flags = new boolean[1];
        in.readBooleanArray(flags);
        this.useNewHomepage = flags[0];
    }

    /**
     * Builds a server for a URL the user entered, read from the custom-server preference; returns
     * null in a branded app so such a server never exists there.
     */
    public static WebServer createCustomServer(Context context, String orgName, String usernameHint, String passwordHint) {
        Resources res = context.getResources();

        // Cannot have a self-submitted server in a branded app
        if (MyChartManager.isBrandedApp()) return null;

        // Create the custom server
        WebServer customServer = new WebServer();

        // Necessary to check for accounts!
        customServer.setOrgId("CUSTOMSERVERORGID");

        // For the banner, default to the logo in the app
        Bitmap defaultBitmap = ((BitmapDrawable) ViewUtils.getDrawable(context, R.drawable.branding_login_banner)).getBitmap();
        // The same bitmap serves as both login banner and fallback banner.
        customServer.setLoginBanner(defaultBitmap);
        customServer.setBannerBitmap(defaultBitmap);
        // There is no hosted image for a custom server
        customServer.setImageHandle("");

        // Set the name and the login hints
        customServer.setOrgName(orgName);
        // Brand name equals the organization name, so a search for it matches via the first field
        // checked.
        customServer.setBrandName(orgName);
        customServer.setUsernameHint(usernameHint);
        customServer.setPasswordHint(passwordHint);

        // Store the URL
        customServer.setServerUrl(PreferenceStore.getDefaultStringValue(MyChartManager.sPrefKeyCustomServer));

        // Custom servers are always treated as US.
        customServer.setCountry("US");

        // Must follow setServerUrl: getServerEndpoint reads serverUrl and would give "" before it,
        // so the locations text holds the endpoint URL and a search can match on URL text.
        customServer.setLocations(customServer.getServerEndpoint());

        // Set the options.
        HashMap<String, String> options = new HashMap<>();
        // Login background color. Default to an off-white
        customServer.loginBackgroundColor = Color.parseColor("#F5EDEF");
        // For "#F5EDEF" Color.parseColor gives 0xFFF5EDEF (alpha added), stored as "fff5edef"; the
        // field is already non-zero, so getLoginBackgroundColor never reparses it.
        options.put("LOGINBGCOLOR", Integer.toHexString(customServer.loginBackgroundColor));
        // Replaces the map whole; the local map becomes the server's options map.
        customServer.setOptions(options);

        return customServer;
    }

    /**
     * Builds the app's single server from branding resources; returns null outside a branded app.
     */
    public static WebServer createBrandedServer(Context context) {
        Resources res = context.getResources();

        // This is not a branded server. Possibly a custom server.
        if (!MyChartManager.isBrandedApp()) return null;

        // Create the branded server object.
        WebServer brandedServer = new WebServer();

        // Set the organization name, brand name, and organization ID.
        String organizationId = context.getString(R.string.Branding_OrganizationID).trim();
        // An empty resource id becomes "self-submitted", so the org id used in preference keys and
        // equals is never empty.
        if (organizationId.isEmpty()) {
            organizationId = "self-submitted";
        }
        // Stored trimmed, like every string resource read in this method.
        brandedServer.setOrgId(organizationId);
        brandedServer.setOrgName(context.getString(R.string.Branding_OrganizationName).trim());
        brandedServer.setBrandName(context.getString(R.string.Branding_MyChartBrandName).trim());

        // Get the login banner image from the app resources
        Bitmap bitmap = ((BitmapDrawable) ViewUtils.getDrawable(context, R.drawable.branding_login_banner)).getBitmap();
        // Resource image used both as login banner and as fallback banner.
        brandedServer.setLoginBanner(bitmap);
        // Sets the default banner bitmap.
        brandedServer.setBannerBitmap(bitmap);

        // Branded servers currently do not use this image
        brandedServer.setImageHandle("");

        // Username & Password hints
        brandedServer.setUsernameHint(context.getString(R.string.Branding_Login_UsernameHint).trim());
        // A blank hint is kept; getPasswordHint falls back to a localized default at read time.
        brandedServer.setPasswordHint(context.getString(R.string.Branding_Login_PasswordHint).trim());

        // Internal WebServer url
        brandedServer.setServerUrl(resolveBrandingUrl(context));

        // Add the Website Name
        String websiteName = context.getString(R.string.Branding_WebsiteName).trim();
        // A blank website name leaves the field null.
        if (!TextHelper.isNullOrEmpty(websiteName)) {
            brandedServer.setWebsiteName(websiteName);
        }

        // Options
        HashMap<String, String> options = new HashMap<>();
        // Assigned to the field directly, so getWebLoginUrl returns it as is without its "./"
        // resolution step.
        brandedServer.customLoginUrl = context.getString(R.string.Branding_Login_URL).trim();
        options.put("ANDROIDCUSTOMLOGIN", brandedServer.customLoginUrl);

        // Get the allowed hosts
        String[] allowedHostsArray = res.getStringArray(R.array.Branding_Login_AllowedHosts);
        // Sized to the resource array so no regrowth is needed.
        ArrayList<String> allowedHosts = new ArrayList<>(allowedHostsArray.length);
        Collections.addAll(allowedHosts, allowedHostsArray);
        // Setting the list directly means getAllowedHosts returns it without parsing the option
        // string.
        brandedServer.allowedHostsList = allowedHosts;

        // If we have any allowed hosts...build the string to save it to options.
        if (allowedHosts.size() > 0) {
            // Joins hosts with commas, e.g. ["a.org","b.org"] gives "a.org,b.org", the same format
            // getAllowedHosts splits on.
            StringBuilder buffer = new StringBuilder(allowedHosts.get(0));
            for (int i = 1; i < allowedHosts.size(); i++) {
                buffer.append(",").append(allowedHosts.get(i));
            }
            options.put("ANDROIDALLOWEDHOSTS", buffer.toString());
        }

        // Allowed and default languages
        String allowedLanguages = context.getString(R.string.Branding_AllowedLanguages).trim();
        // With no allowed languages configured, "en" is stored as the only one.
        if (allowedLanguages.length() > 0) {
            options.put("ALLOWEDLANGUAGES", allowedLanguages);
        } else {
            options.put("ALLOWEDLANGUAGES", "en");
        }
        // The default language option is only added when the resource is non-empty.
        String defaultLanguage = context.getString(R.string.Branding_DefaultLanguage).trim();
        if (defaultLanguage.length() > 0) {
            options.put("DEFAULTLANGUAGE", defaultLanguage);
        }

        // Test Formatter Locale
        String formatterLocale = context.getString(R.string.Branding_FormatterLocale).trim();
        if (formatterLocale.length() > 0) {
            options.put("FORMATTERLOCALE", formatterLocale);
        }

        // Disabling secondary login
        if (context.getResources().getBoolean(R.bool.Branding_Disable_Secondary_Login)) {
            // "true" is one of the two values isSecondaryLoginDisabled accepts.
            options.put("DISABLESECONDARYLOGIN", "true");
        }

        // Signup URL
        String signUp = context.getString(R.string.Branding_Signup_URL).trim();
        if (signUp.length() > 0) {
            options.put("SIGNUPURL", signUp);
        }

        // Recover Password/Username URLs
        String passwordRecovery = context.getString(R.string.Branding_Recover_Password_URL).trim();
        if (passwordRecovery.length() > 0) {
            options.put("PASSWORDRECOVERYURL", passwordRecovery);
        }
        String usernameRecovery = context.getString(R.string.Branding_Recover_Username_URL).trim();
        if (usernameRecovery.length() > 0) {
            options.put("USERNAMERECOVERYURL", usernameRecovery);
        }

        // Login background color. If no color provided, use the theme defaults.
        try {
            // Resources.getColor throws NotFoundException when the color is not defined, which
            // selects the default below.
            brandedServer.loginBackgroundColor = res.getColor(R.color.Branding_LoginBackground);
            // If no alpha value is present, make sure it's opaque
            brandedServer.loginBackgroundColor |= 0xFF000000;
        } catch (Resources.NotFoundException e) {
            brandedServer.loginBackgroundColor = BrandingTheme.getDefaultColor();
        }
        // Stored as lower-case hex, e.g. 0xFF336699 becomes "ff336699".
        options.put("LOGINBGCOLOR", Integer.toHexString((brandedServer.loginBackgroundColor)));

        // Theme Color
        try {
            brandedServer.themeColor = res.getColor(R.color.Branding_ThemeColor);
            // Same full-alpha rule as the login background color.
            brandedServer.themeColor |= 0xFF000000;
        } catch (Resources.NotFoundException e) {
            brandedServer.themeColor = BrandingTheme.getDefaultColor();
        }
        // Kept in the options map as hex, like the login background color.
        options.put("THEMECOLOR", Integer.toHexString((brandedServer.themeColor)));

        // Options are set before the locale load below, so the server passed to it already carries
        // them.
        brandedServer.setOptions(options);

        // Load the locales from the branding resources.
        LocaleUtil.loadFromServer(brandedServer, res);

        // Use Home Page/Load Home Page Menus
        brandedServer.setUseNewHomePage(context.getResources().getBoolean(R.bool.Branding_Use_New_Homepage));
        // Both homepage flags come from boolean resources here, not from options.
        brandedServer.setLoadHomepageMenus(context.getResources().getBoolean(R.bool.Branding_Load_Homepage_Menus));

        return brandedServer;
    }

    /**
     * Returns the URL to use with the BrandingManager.
     */
    /**
     * Returns the server selected for the app: the one set in the session, else the default server.
     */
    public static WebServer getCurrentServer(Context context) {
        // The session's server wins; only without one is a default server built.
        WebServer server = Session.getWebServer();
        return server != null ? server : getDefaultServer(context);
    }

    /**
     * Returns the server to use without a list: a custom web server when one is set, else the
     * branded server in a branded app, else null (a phonebook or an organization list).
     */
    public static WebServer getDefaultServer(Context context) {
        // A custom web server takes priority over the branded server.
        if (getServerType() == ServerType.CUSTOM_SERVER_WEBSERVER) {
            return createCustomServer(context, "Custom Server", "Username", "Password");
        }
        // With a phonebook or no custom URL, a branded app gets its branded server and other apps
        // get null.
        return MyChartManager.isBrandedApp() ? createBrandedServer(context) : null;
    }

    /**
     * Same result as resolveBrandingUrl.
     */
    public static String getBrandingUrl(Context context) {
        return resolveBrandingUrl(context);
    }

    /**
     * Returns the URL to use with the BrandingManager.
     */
    public static String resolveBrandingUrl(Context context) {
        // A non-blank override wins even over a custom server preference.
        if (!StringUtils.isBlank(brandingUrlOverride)) {
            return brandingUrlOverride;
        } else {
            if (getServerType() == ServerType.CUSTOM_SERVER_WEBSERVER) {
                // The custom URL is returned as stored, without the REST endpoint adjustment.
                return PreferenceStore.getDefaultStringValue(MyChartManager.sPrefKeyCustomServer);
            }
            // Otherwise the branding URL resource, trimmed.
            return context.getString(R.string.Branding_URL).trim();
        }
    }

    // Overrides the branding URL, unless a user is already logged in
    public static void setBrandingUrlOverride(String override) {
        // After login the call returns without a change, so an override only takes effect before
        // authentication.
        if (AuthState.isLoggedIn()) {
            // Too late! We must be in the context of a logged in user already. Don't give them that
            // URL override.
            return;
        }
        // Static write, seen by every later resolveBrandingUrl call.
        WebServer.brandingUrlOverride = override;
    }

    /**
     * Derived from the preference on each call, not cached, so a changed preference takes effect
     * at once.
     */
    public static ServerType getServerType() {
        ServerType result = ServerType.CUSTOM_SERVER_NONE;

        String customUrlStr = PreferenceStore.getDefaultStringValue(MyChartManager.sPrefKeyCustomServer);
        if (!StringUtils.isBlank(customUrlStr)) {
            Uri customUrl = Uri.parse(customUrlStr);
            String designatedFileName = customUrl.getLastPathSegment();
            if (!StringUtils.isBlank(designatedFileName) && designatedFileName.toLowerCase(Locale.US).endsWith(".xml")) {
                // We had a custom server that specifically looked like it had a file name of .xml
                result = ServerType.CUSTOM_SERVER_PHONEBOOK;
            }
            else {
                result = ServerType.CUSTOM_SERVER_WEBSERVER;
            }
        }

        return result;
    }

    @Override
    public String getId() {
        // Same value as getOrganizationId.
        return orgId;
    }

    public String getBrandName() {
        return brandName;
    }

    @Override
    public String getWebsiteName() {
        return websiteName;
    }

    public String getBrandingId() {
        // Comes from BrandingManager, not from this instance.
        return BrandingManager.getBrandingId();
    }

    @Override
    public IPETheme getTheme() {
        // This class implements IPETheme itself, so the theme is this same object.
        return this;
    }

    @Override
    public void loadBanner(final Context context, final IImageLoaderListener listener) {
        // With no background URL, the header bitmap is handed to the listener at once, with null
        // as the second argument.
        if (StringUtils.isBlank(getBackgroundUrl())) {
            listener.onImageLoaded(new BitmapDrawable(context.getResources(), getHeaderBackground(context)), null);
            return;
        }

        String backgroundUrl = getBackgroundUrl();
        // Otherwise loading goes through ImageLoader with a banner image source tied to this
        // server.
        ImageLoader.loadImage(context, new WebServerBannerImageSource(this, backgroundUrl), listener);
    }

    @Override
    public void loadLogo(Context context, IImageLoaderListener listener) {
        // Same pattern as loadBanner: without a logo URL the action bar logo resource is handed to
        // the listener at once.
        if (StringUtils.isBlank(getBrandLogoUrl())) {
            listener.onImageLoaded(new BitmapDrawable(context.getResources(), getActionBarLogo(context)), null);
            return;
        }

        String logoUrl = getBrandLogoUrl();
        ImageLoader.loadImage(context, new WebServerImageSource(this, logoUrl), listener);
    }

    @Override
    public boolean isDarkMode(Context context) {
        // Outside a branded app this is always false.
        if (!MyChartManager.isBrandedApp()) return false;

        // Looked up by name, so an app that does not define the resource gets 0 and false instead
        // of a NotFoundException.
        int turnOffThemeResId = context.getResources().getIdentifier("Branding_Turn_Off_Todo_Theme", "bool", context.getPackageName());
        if (turnOffThemeResId == 0) return false;

        return context.getResources().getBoolean(turnOffThemeResId);
    }

    @Override
    public int getBrandedColor(Context context, IPETheme.BrandedColor brandedColor) {
        return BrandingManager.getBrandedColor(context, brandedColor);
    }

    @Override
    public boolean supportsFeature(SupportedFeature supportedFeature) {
        // Each feature maps to one session flag group and flag; features not listed return false.
        switch (supportedFeature) {
            case SHARE_EVERYWHERE:
                return Session.hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags.SHARE_EVERYWHERE);
            case MYC3_NOTIFICATION_SETTINGS:
                return Session.hasFeature2018(AuthenticateResponse.UserPermissionFlags.MYC3_NOTIFICATION_SETTINGS);
            case PATIENT_FRIENDLY_NAME:
                return Session.hasFeature2016(AuthenticateResponse.NotificationFeatureFlags.PATIENT_FRIENDLY_NAME);
            case PATIENT_ENTERED_FLOWSHEETS:
                return Session.hasFeature2014(AuthenticateResponse.ProviderFeatureFlags.PatientEnteredFlowsheets);
            case TO_DO:
                return Session.hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags.TODO);
            case MYC3_PERSONALIZATION:
                return Session.hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags.MYC3_PERSONALIZATION);
            case MARK_HMTOPIC_COMPLETE:
                return Session.hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags.MARK_HMTOPIC_COMPLETE);
            case MOBILE_OPTIMIZED_WEB:
                return Session.hasFeature2015(AuthenticateResponse.WebOnlyFeatureFlags.MobileOptimizedWeb);
            case MYC3_TIMEZONE_CUSTOMIZATION:
                return Session.hasFeature2018(AuthenticateResponse.UserPermissionFlags.MYCVC_TIMEZONE_CUSTOMIZATION);
            // Needs the server's HomePage flag and either its UseHomePage flag or this server's
            // own new-homepage setting.
            case HOME_PAGE: {
                boolean hasHomePage = Session.hasFeature2019(AuthenticateResponse.PatientFeatureFlags.HomePage);
                boolean useHomePage = Session.hasFeature2019(AuthenticateResponse.PatientFeatureFlags.UseHomePage);
                boolean useNewHomepage = isUseNewHomepage();
                return hasHomePage && (useHomePage || useNewHomepage);
            }
            case PROBLEM_LIST:
                return Session.hasFeature2018(AuthenticateResponse.UserPermissionFlags.ENCOUNTER_PROBLEM_LIST);
            case ENCOUNTERSPECIFIC_MEDICATIONS:
                return Session.hasFeature2018(AuthenticateResponse.UserPermissionFlags.ENCOUNTERSPECIFIC_MEDICATIONS);
            case EDUCATION:
                return Session.hasFeature2018(AuthenticateResponse.UserPermissionFlags.EDUCATION);
            case PROVIDER_PHOTOS:
                return Session.hasFeature2016(AuthenticateResponse.NotificationFeatureFlags.PROVIDER_PHOTOS);
            case HAPPY_TOGETHER:
                return Session.hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags.H2G_ENABLED);
            case HAPPENING_SOON:
                return Session.hasFeature2018(AuthenticateResponse.UserPermissionFlags.HAPPENING_SOON);
            case TEST_RESULTS:
                return Session.hasFeature2016(AuthenticateResponse.NotificationFeatureFlags.TEST_RESULTS_LIST);
            case CLINICAL_INFO:
                return Session.hasFeature2016(AuthenticateResponse.NotificationFeatureFlags.CLINICAL_INFO);
            case TREATMENT_TEAM:
                return Session.hasFeature2018(AuthenticateResponse.UserPermissionFlags.TREATMENT_TEAM);
            case CARETEAM_SCHEDULING:
                return Session.hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags.CARETEAM_SCHEDULING);
            case MO_DIRECT_URL:
                return Session.hasFeature2018(AuthenticateResponse.UserPermissionFlags.MO_DIRECT_URL);
            case NPP_MOBILE_OPTIMIZED_WEB:
                return Session.hasFeature2018(AuthenticateResponse.UserPermissionFlags.NPP_MOBILE_OPTIMIZED_JUMP);
            case TWO_FACTOR_OPT_IN:
                return Session.hasFeature2019(AuthenticateResponse.PatientFeatureFlags.TwoFactorOptIn);
            case HM_SCHEDULING:
                return Session.hasFeature2019(AuthenticateResponse.PatientFeatureFlags.HMScheduling);
            case PATIENT_CREATED_TASK:
                return Session.hasFeature2019(AuthenticateResponse.PatientFeatureFlags.Patient_Created_Task);
            case TO_DO_PROGRESS:
                return Session.hasFeature2019(AuthenticateResponse.PatientFeatureFlags.TODO_PROGRESS);
            case H2G_ACTIONS:
                return Session.hasH2GActionsFeature();
            case MYC3_TASK_TYPE_NOTIFICATIONS:
                return Session.hasFeature2019(AuthenticateResponse.PatientFeatureFlags.MYC3_TASK_TYPE_NOTIFICATIONS);
            case TREATMENT_TEAM_2019:
                return Session.hasFeature2019(AuthenticateResponse.PatientFeatureFlags.TREATMENT_TEAM);
            case PANEL_APPOINTMENTS:
                return Session.hasFeature2019(AuthenticateResponse.PatientFeatureFlags.PANEL_APPOINTMENTS);
            case MO_SHORTCUT_PERSONALIZATION:
                return Session.hasFeature2020(AuthenticateResponse.AdditionalFeatureFlags.MO_SHORTCUT_PERSONALIZATION);
            case EXPLORE_MORE_AUDITING:
                return Session.hasFeature2020(AuthenticateResponse.AdditionalFeatureFlags.EXPLORE_MORE_AUDITING);
            case COVID_STATUS:
                return Session.hasFeature2020(AuthenticateResponse.AdditionalFeatureFlags.COVID_STATUS);
            case BRANDING_PATHS_LOOKUP:
                return Session.hasFeature2020(AuthenticateResponse.AdditionalFeatureFlags.BRANDING_PATHS_LOOKUP);
            case TO_DO_PERSISTENT_QUESTIONNAIRES:
                return Session.hasFeature2020(AuthenticateResponse.AdditionalFeatureFlags.TO_DO_PERSISTENT_QUESTIONNAIRES);
            default:
                return false;
        }
    }

    @Override
    public String getCustomString(Context context, IPEOrganization.OrganizationCustomString customString) {
        // Maps the organization string kind to a CustomStrings type, then reads it for the given
        // context.
        return CustomStrings.getString(context, CustomStrings.StringType.getStringType(customString));
    }

    @Override
    public String getCustomStringWithParams(Context context, IPEOrganization.OrganizationCustomString customString,
                                            Map<String, String> replacements) {
        // Same lookup as getCustomString, passing the replacements map to CustomStrings.
        return CustomStrings.getString(context, CustomStrings.StringType.getStringType(customString), replacements);
    }

    @Override
    public boolean isAvailable(Context context) {
        // Only self-submitted apps can return true; then the branding boolean decides.
        if (!MyChartManager.isSelfSubmittedApp())
            return false;

        return context.getResources().getBoolean(R.bool.Branding_Suppress_Homepage_Onboarding);
    }

    @Override
    public int getPrimaryColor() {
        // Gives 0 when the session has no server colors.
        BrandingTheme brandingTheme = Session.getServerColors();
        return brandingTheme == null ? 0 : brandingTheme.getPrimaryColor();
    }

    @Override
    public int getAccentColor() {
        // Read from the session, like the other theme colors, not from this server.
        return Session.getAccentColor();
    }

    public int getHighlightColor() {
        return Session.getHighlightColor();
    }

    @Override
    public int getHeaderColor() {
        BrandingTheme brandingTheme = Session.getServerColors();
        return brandingTheme == null ? 0 : brandingTheme.getHeaderColor();
    }

    @Override
    public int getIndicatorColor() {
        return Session.getIndicatorColor();
    }

    @Override
    public int getButtonColor() {
        BrandingTheme brandingTheme = Session.getServerColors();
        return brandingTheme == null ? 0 : brandingTheme.getButtonColor();
    }

    @Override
    public int getBannerColor() {
        return Session.getBannerColor();
    }

    @Override
    public int getLinkColor() {
        BrandingTheme brandingTheme = Session.getServerColors();
        return brandingTheme == null ? 0 : brandingTheme.getLinkColor();
    }

    @Override
    public int getBackgroundColor() {
        return Session.getBackgroundColor();
    }

    @Override
    public int getContainerColor() {
        // Container color is the session's third server color.
        return Session.getServerColor3();
    }

    @Override
    public int getTextColor() {
        return Session.getTextColor();
    }

    /**
     * Lazily splits the option on "|", e.g. "ABC|XYZ" gives ["ABC","XYZ"]; entries are not
     * trimmed. A missing option gives [""], which matchTypeOf treats as no match.
     */
    private String[] getMnemonics() {
        if (mnemonics == null) {
            // Split the pipe-delimited mnemonics, or fall back to a single empty entry.
            mnemonics = this.getOptions().containsKey("MNEMONICS")
                    ? this.getOptions().get("MNEMONICS").split("\\|") : new String[] {""};
        }
        return mnemonics;
    }

    /**
     * Null when the locations text was blank.
     */
    public String[] getLocationsArray() {
        return locationsArray;
    }

    /**
     * Package-private; findMatchType searches this raw text rather than the split array.
     */
    String getLocations() {
        return locations;
    }

    public String getCountry() {
        // Falls back to "US" when the country is blank or null.
        if (!StringUtils.isBlank(country)) {
            return country;
        }
        return "US";
    }

    /**
     * Returns "" rather than null when no URL is set, so callers can concatenate or compare
     * safely.
     */
    public String getServerEndpoint() {
        String serverUrl = this.serverUrl;

        if (serverUrl != null) {
            serverUrl = WebUtils.ensureRestEndpoint(serverUrl);
        } else {
            serverUrl = "";
        }

        return serverUrl;
    }

    @Override
    public String getUrl() {
        return serverUrl;
    }

    /**
     * Only the Interconnect type has a URL, the server URL the web services use; every other type
     * returns null.
     */
    @Override
    public String getUrl(UrlType aUrlType) {
        // Only the Interconnect type has a URL here; every other type gets null.
        if (aUrlType == UrlType.Interconnect) {
            return getUrl();
        }
        return null;
    }

    public String getHost() {
        // Null when no URL is set; Uri.getHost may also give null for a URL without a host.
        return serverUrl == null ? null : Uri.parse(serverUrl).getHost();
    }

    @Override
    public String getPhone() {
        // The organization's phone number comes from the PHONE option, or null when absent.
        return this.options.get("PHONE");
    }

    /**
     * Returns the live map, not a copy.
     */
    public HashMap<String, String> getOptions() {
        return options;
    }

    public String getImageHandle() {
        return imageHandle;
    }

    public Bitmap getLoginBanner() {
        return loginBanner;
    }

    public int getLoginBackgroundColor() {
        // Zero marks the color as unread; BrandedViewUtil.parseColor reads the stored hex option,
        // else the branding default applies.
        if (loginBackgroundColor == 0) {
            if (this.getOptions().containsKey("LOGINBGCOLOR")) {
                // We have a login background color. Parse it.
                loginBackgroundColor = BrandedViewUtil.parseColor(this.getOptions().get("LOGINBGCOLOR"));
            } else {
                // No login background color provided. Use the theme color.
                loginBackgroundColor = BrandingTheme.getDefaultColor();
            }
        }
        return loginBackgroundColor;
    }

    public int getThemeColor() {
        // Same lazy rule as getLoginBackgroundColor, using the theme color option.
        if (themeColor == 0) {
            if (this.getOptions().containsKey("THEMECOLOR")) {
                // We have a theme color. Parse it.
                themeColor = BrandedViewUtil.parseColor(this.getOptions().get("THEMECOLOR"));
            } else {
                // No theme color provided. Use the default theme color.
                themeColor = BrandingTheme.getDefaultColor();
            }
        }
        return themeColor;
    }

    public String getLoginImageUrl() {
        if (loginImageUrl == null) {
            // The login image option wins over the image handle.
            loginImageUrl = this.getOptions().containsKey("LOGINIMAGEURL")
                    ? this.getOptions().get("LOGINIMAGEURL") : getImageHandle();
            // This has to be after assigning to the string because we don't want to do it twice
            loginImageUrl = resolveRelativeUrl(loginImageUrl);
        }
        return loginImageUrl;
    }

    /**
     * Public setter; the factories call it with the resource banner.
     */
    public void setLoginBanner(Bitmap banner) {
        this.loginBanner = banner;
    }

    /**
     * Sets the fallback banner bitmap.
     */
    void setBannerBitmap(Bitmap bitmap) {
        // Package-private; written only by the factories here.
        bannerBitmap = bitmap;
    }

    Bitmap getBannerBitmap() {
        return bannerBitmap;
    }

    public String getDisplayName() {
        return orgName;
    }

    public String getOrganizationId() {
        return orgId;
    }

    public ArrayList<String> getAliases() {

        return this.aliases;
    }

    public Bitmap getHeaderBackground(Context context) {
        // Decoded once per instance; the cast requires the resource to be a bitmap drawable.
        if (this.headerBackground == null) {
            this.headerBackground = ((BitmapDrawable) ViewUtils.getDrawable(context, R.drawable.branding_header_background)).getBitmap();
        }

        return this.headerBackground;
    }

    public Bitmap getActionBarLogo(Context context) {
        if (this.actionBarLogo == null) {
            // Same once-per-instance decode as the header background.
            this.actionBarLogo = ((BitmapDrawable) ViewUtils.getDrawable(context, R.drawable.branding_actionbar_logo)).getBitmap();
        }

        return this.actionBarLogo;
    }

    public String getAppName() {
        // A missing option caches "", so the lookup runs only once.
        if (this.appName == null) {
            this.appName = this.getOptions().containsKey("ANDROIDMYCHARTAPPNAME")
                    ? this.getOptions().get("ANDROIDMYCHARTAPPNAME") : "";
        }

        return this.appName;
    }

    public String getAppPackage() {
        if (this.appPackage == null) {
            // Same rule as getAppName: cached, "" when the option is missing.
            this.appPackage = this.getOptions().containsKey("ANDROIDMYCHARTAPPPACKAGE")
                    ? this.getOptions().get("ANDROIDMYCHARTAPPPACKAGE") : "";
        }

        return this.appPackage;
    }

    /**
     * The store page of the organization's own app.
     */
    String getNewAppUrl() {
        return "market://details?id=" + getAppPackage();
    }

    boolean hasAppInfo() {
        // True only when both the app name and the package are non-empty.
        return !TextHelper.isNullOrEmpty(getAppName()) && !TextHelper.isNullOrEmpty(getAppPackage());
    }

    public Collection<? extends String> getAllowedHosts() {
        // Built once; later option changes are not seen.
        if (allowedHostsList == null) {
            allowedHostsList = new ArrayList<>(0);

            // If there is actually a list of allowed hosts...populate it.
            String allowedHostsString = this.getOptions().containsKey("ANDROIDALLOWEDHOSTS") ?
                    this.getOptions().get("ANDROIDALLOWEDHOSTS") : "";

            if (!StringUtils.isBlank(allowedHostsString)) {
                // This allowed hosts list comes in comma separated, so we have to do split here
                String[] hostsArray = allowedHostsString.split(",");
                allowedHostsList.ensureCapacity(hostsArray.length);
                for (String host : hostsArray) {
                    if (!StringUtils.isBlank(host)) {
                        String trimmedHost = host.trim();

                        // Check if the trimmed host is a "."
                        if (trimmedHost.equals(".") && getServerType() == ServerType.CUSTOM_SERVER_PHONEBOOK) {
                            // This is a custom phonebook, so we should use the custom server for the host
                            Uri customServerUrl = Uri.parse(PreferenceStore.getDefaultStringValue(MyChartManager.sPrefKeyCustomServer));
                            trimmedHost = customServerUrl.getHost().trim();
                        }

                        allowedHostsList.add(trimmedHost);
                    }
                }
            }
        }

        return allowedHostsList;
    }

    public String getCustomLoginUrl(Context context) {
        // Cached web login URL; empty when no custom login option exists.
        String customLoginUrl = getWebLoginUrl();
        // SAML login is a stored per-org-id flag; only then are the passcode and touch id
        // parameters added.
        if(isSamlLogin(orgId) && !TextHelper.isNullOrEmpty(customLoginUrl)) {
            return addLoginParams(context, customLoginUrl);
        }
        return customLoginUrl;
    }

    public String getWebLoginUrl() {
        if (customLoginUrl == null) {
            customLoginUrl = this.getOptions().containsKey("ANDROIDCUSTOMLOGIN")
                    ? this.getOptions().get("ANDROIDCUSTOMLOGIN") : "";
            customLoginUrl = resolveRelativeUrl(customLoginUrl);
        }
        return customLoginUrl;
    }

    /**
     * Helper method to add the login params to the Identity Provider Login
     * @param context Context
     * @param loginURl Url to be combined with login params
     */
    private String addLoginParams(Context context, String loginURl) {
        // Each setting becomes "1" or "0" for the identity provider URL.
        String passcodeEnabled = AccountSettingsSaver.isPasscodeEnabled(this) ? "1" : "0";
        String touchIdEnabled = AccountSettingsSaver.isFingerprintEnabled(context, this) ? "1" : "0";

        // Rewrites an existing parameter with a single digit, case-insensitively, e.g.
        // "?PassCode=0" becomes "?passcode=1" when passcode is on.
        loginURl = loginURl.replaceAll("(?i)passcode=\\d", "passcode=" + passcodeEnabled);
        loginURl = loginURl.replaceAll("(?i)touchid=\\d", "touchid=" + touchIdEnabled);

        if (!loginURl.contains("passcode=")) {
            loginURl = loginURl + (loginURl.contains("?") ? "&" : "?") + "passcode=" + passcodeEnabled;
        }

        if (!loginURl.contains("touchid=")) {
            loginURl = loginURl + (loginURl.contains("?") ? "&" : "?") + "touchid=" + touchIdEnabled;
        }

        return loginURl;
    }

    public Integer getDefaultColor()
    {
        // Parsed as a decimal integer, so a non-numeric option makes Integer.valueOf throw
        // NumberFormatException; a missing option gives 0, cached like any value.
        if (defaultColor == null)
            defaultColor = this.getOptions().containsKey("DEFAULTCOLOR")
                    ? Integer.valueOf(this.getOptions().get("DEFAULTCOLOR")) : Integer.valueOf(0);

        return defaultColor;
    }
    public String getPasswordRecoveryUrl() {
        if (this.passwordRecoveryUrl == null) {
            // Reads the options field directly, the same map getOptions returns; missing gives "",
            // then "./" resolution.
            this.passwordRecoveryUrl = this.options.containsKey("PASSWORDRECOVERYURL")
                    ? this.options.get("PASSWORDRECOVERYURL") : "";
            passwordRecoveryUrl = resolveRelativeUrl(passwordRecoveryUrl);
        }

        return this.passwordRecoveryUrl;
    }

    public boolean isSecondaryLoginDisabled() {
        if (this.disableSecondaryLogin == null) {
            // Defaults to "false"; only "1" or "true" in any case disable it, e.g. "TRUE" disables
            // and "yes" does not.
            this.disableSecondaryLogin = this.options.containsKey("DISABLESECONDARYLOGIN")
                    ? this.options.get("DISABLESECONDARYLOGIN") : "false";
        }

        return this.disableSecondaryLogin.equals("1") || this.disableSecondaryLogin.equalsIgnoreCase("true");
    }

    public String getUsernameRecoveryUrl() {
        if (this.usernameRecoveryUrl == null) {
            // Same lazy pattern as the password recovery URL.
            this.usernameRecoveryUrl = this.options.containsKey("USERNAMERECOVERYURL")
                    ? this.options.get("USERNAMERECOVERYURL") : "";
            usernameRecoveryUrl = resolveRelativeUrl(usernameRecoveryUrl);
        }

        return this.usernameRecoveryUrl;
    }

    public String getSamlLoginUrl() {
        // Not cached: resolved again on every call.
        return resolveRelativeUrl(this.options.containsKey("SAMLLOGINURL") ? this.options.get("SAMLLOGINURL") : "");
    }

    public String getSignUpUrl() {
        // Cached after the first read; "" when the option is missing.
        if (this.signUpUrl == null) {
            this.signUpUrl = this.options.containsKey("SIGNUPURL")
                    ? this.options.get("SIGNUPURL") : "";
            // Resolve a relative URL if there is one.
            signUpUrl = resolveRelativeUrl(signUpUrl);
        }
        return signUpUrl;
    }

    /**
     * Takes a given URL, and if it's relative (starts with "./") and a custom phonebook
     * is loaded, resolves it against the custom server.
     * @param url
     * @return The resolved URL, or the passed in URL if it is not resolved.
     */
    private String resolveRelativeUrl(String url)
    {
        // Resolves only for a custom phonebook; the path and query come from url, while scheme and
        // authority (host, port, user info) come from the custom server URL, whose own path is not
        // used.
        if (url != null && url.startsWith("./") && getServerType() == ServerType.CUSTOM_SERVER_PHONEBOOK) {
            // This is a relative URL, so we need the "host" name to resolve it.
            Uri customServerUri = Uri.parse(PreferenceStore.getDefaultStringValue(MyChartManager.sPrefKeyCustomServer));
            Uri myUri = Uri.parse(url);

            Uri.Builder myUriBuilder = myUri.buildUpon();

            myUriBuilder.scheme(customServerUri.getScheme());
            myUriBuilder.encodedAuthority(customServerUri.getEncodedAuthority());

            return myUriBuilder.build().toString();
        }
        // Absolute URLs, null, and anything outside a phonebook come back unchanged.
        return url;
    }

    public boolean isLoadHomepageMenus() {
        // Defaults to true and is only changed by createBrandedServer.
        return loadHomepageMenus;
    }

    public boolean isUseNewHomepage() {
        return this.useNewHomepage;
    }

    /**
     * Returns the URL the user can go to for a background for the header of this
     * organization.
     */
    public String getBackgroundUrl() {
        // Taken from BrandingManager, so it is the same for every instance.
        return BrandingManager.getBackgroundImageUrl();
    }

    /**
     * Returns the URL the user can go to for the logo for this organization.
     */
    public String getBrandLogoUrl() {
        // Not resolved against a phonebook, unlike the other URL options; "" when missing.
        if (this.brandLogoUrl == null) {
            this.brandLogoUrl = this.getOptions().containsKey("BRANDLOGOURL") ?
                    this.getOptions().get("BRANDLOGOURL") : "";
        }

        return this.brandLogoUrl;
    }

    @Override
    public String getSamlCookieDomain() {
        // Returns the SAML cookie domain option, or "" when it is absent. The result is cached
        // once computed.
        if (this.samlCookieDomain == null) {
            this.samlCookieDomain = this.options.containsKey("SAMLLOGINDOMAINTOUSEFORCOOKIESTOPERSIST")
                    ? this.options.get("SAMLLOGINDOMAINTOUSEFORCOOKIESTOPERSIST") : "";
        }
        return this.samlCookieDomain;
    }

    @Override
    public ArrayList<String> getSamlCookiesToPersist() {
        // Refilled whenever the list is empty, so a blank option is rechecked on every call; "A,
        // B" gives ["A","B"], and an empty entry as in "A,,B" is added as "".
        if (this.samlCookiesToPersist == null || this.samlCookiesToPersist.isEmpty()) {
            String samlLoginCookies = this.options.containsKey("SAMLLOGINCOOKIESTOPERSIST")
                    ? this.options.get("SAMLLOGINCOOKIESTOPERSIST") : "";
            if (!StringUtils.isBlank(samlLoginCookies)) {
                ArrayList<String> cookies = new ArrayList<>(Arrays.asList(samlLoginCookies.split(",")));
                for (String cookie : cookies) {
                    this.samlCookiesToPersist.add(cookie.trim());
                }
            }
        }

        return this.samlCookiesToPersist;
    }

    /**
     * The Interconnect endpoint set for testing, or null when none is set.
     */
    public static String getInterconnectTestingUrl(Context context) {
        // A system preference, null when not set.
        return PreferenceStore.getSystemString("InterconnectTestingUrl", null);
    }

    public static void setInterconnectTestingUrl(String url) {
        // Passing null stores null under the same key read above.
        PreferenceStore.setSystemString("InterconnectTestingUrl", url);
    }

    /**
     * Remembers the MyChart URL of a persistent login.
     */
    public static void saveMyChartUrl(String myChartUrl) {
        // Kept as a system preference, so it is not tied to one org id.
        PreferenceStore.setSystemString("SavedMyChartUrl", myChartUrl);
    }

    public static boolean isSamlLogin(String baseOrganization) {
        // The key is the org id plus "isSamlLogin", e.g. "1234isSamlLogin"; false when unset.
        return PreferenceStore.getSystemBooleanOrDefault(baseOrganization + "isSamlLogin", false);
    }

    public static void setSamlLogin(String baseOrganization) {
        // Only ever stores true under that key.
        PreferenceStore.setSystemBoolean(baseOrganization + "isSamlLogin", true);
    }

    /**
     * Checks the name, brand name, locations and each mnemonic in that order and returns the first
     * hit; e.g. a partial match in the name is returned even if the brand name would match
     * exactly.
     */
    MatchType findMatchType(String searchText) {
        MatchType matchType;

        // Try the basic categories, will check each against the search text
        // and determine if it's an exact match, a full word match, or a partial match

        // Check the organization name
        matchType = matchTypeOf(searchText, getDisplayName());
        // Returns as soon as a field gives anything but NO_MATCH.
        if (matchType != MatchType.NO_MATCH) return matchType;

        // Check the brand name
        matchType = matchTypeOf(searchText, getBrandName());
        if (matchType != MatchType.NO_MATCH) return matchType;

        // Check the locations
        matchType = matchTypeOf(searchText, getLocations());
        if (matchType != MatchType.NO_MATCH) return matchType;

        // Check the mnemonics
        for (String mnemonic : getMnemonics()) {
            matchType = matchTypeOf(searchText, mnemonic);
            if (matchType != MatchType.NO_MATCH) return matchType;
        }

        // If we get here, then the org doesn't match the given search text at all.
        return MatchType.NO_MATCH;
    }

    /****************************************************************
     * Saved username preferences
     ****************************************************************/

    private String getSaveUsernameKey() {
        // Per-organization key; a null org id is concatenated as the text "null".
        return "Preference_SaveUsername" + this.getOrganizationId();
    }

    private String getUserNameKey() {
        return "Preference_UserName" + this.getOrganizationId();
    }

    boolean isSaveUsernameEnabled() {
        // False until the user turns the option on.
        return PreferenceStore.getSystemBooleanOrDefault(this.getSaveUsernameKey(), false);
    }

    void setSaveUsernameEnabled(boolean saveUsername) {
        PreferenceStore.setSystemBoolean(this.getSaveUsernameKey(), saveUsername);
    }

    String getSavedUsername() {
        // "" when no username is stored for this organization.
        return PreferenceStore.getSystemString(this.getUserNameKey(), "");
    }

    void saveUsername(String userName) {
        // Stored only while the flag is on, so setSaveUsernameEnabled(true) must come first or the
        // call does nothing.
        if(isSaveUsernameEnabled()) {
            PreferenceStore.setSystemString(this.getUserNameKey(), userName);
        }
    }

    void clearSaveUsernameFlag(){
        PreferenceStore.removeSystemValue(this.getSaveUsernameKey());
    }

    void clearSavedUsername() {
        PreferenceStore.removeSystemValue(this.getUserNameKey());
    }

    /**
     * Clears what this device keeps for the organization's user (saved username and its flag).
     */
    void clearUserData() {
        // Clears both the stored username and its flag for this org id.
        clearSavedUsername();
        clearSaveUsernameFlag();
    }

    boolean hasCustomLoginUrl(Context context) {
        // True when the login URL, with SAML parameters when they apply, is non-empty.
        return !TextHelper.isNullOrEmpty(getCustomLoginUrl(context));
    }

    public String getUsernameHint(Context context) {
        // A blank hint falls back to the localized default label.
        if (StringUtils.isBlank(usernameHint)) {
            return context.getString(R.string.wp_login_username);
        }
        return usernameHint;
    }

    public String getPasswordHint(Context context) {
        // Same fallback rule for the password label.
        if (StringUtils.isBlank(passwordHint)) {
            return context.getString(R.string.wp_login_password);
        }
        return passwordHint;
    }

    //region private setters

    private void setOptions(HashMap<String, String> options) {
        // Keeps the caller's map itself, so later changes to it change these options.
        this.options = options;
    }

    private void setServerUrl(String serverUrl) {
        // Resolution happens at set time, so the stored URL depends on the server type at that
        // moment.
        this.serverUrl = resolveRelativeUrl(serverUrl);
    }

    private void setImageHandle(String imageHandle) {
        // Resolved at set time, like the server URL.
        this.imageHandle = resolveRelativeUrl(imageHandle);
    }

    private void setLocations(String locations) {
        // E.g. "North, South" keeps the raw text and gives ["North","South"]; blank input stores
        // "" and a null array.
        if (!StringUtils.isBlank(locations)) {
            // Keep both the raw string and the trimmed comma-separated entries.
            this.locations = locations;
            this.locationsArray = this.locations.split(",");
            for (int n = 0, j = this.locationsArray.length; n < j; n++) {
                this.locationsArray[n] = this.locationsArray[n].trim();
            }
        }
        else {
            this.locations = "";
            this.locationsArray = null;
        }
    }

    private void setUsernameHint(String usernameHint) {
        this.usernameHint = usernameHint;
    }

    private void setPasswordHint(String passwordHint) {
        this.passwordHint = passwordHint;
    }

    private void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    private void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    private void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    private void setCountry(String country) {
        this.country = country;
    }

    private void setUseNewHomePage(boolean useNewHomepage) {
        this.useNewHomepage = useNewHomepage;
    }

    private void setLoadHomepageMenus(boolean value) {
        this.loadHomepageMenus = value;
    }

    private void setUseNewHomePageFromString(String useNewHomepage) {
        //If str is null or empty bail.
        if (StringUtils.isBlank(useNewHomepage)) {
            return;
        }
        // Boolean.parseBoolean gives true only for "true" in any case, e.g. "1" gives false.
        setUseNewHomePage(Boolean.parseBoolean(useNewHomepage));
    }

    private void setWebsiteName(String websiteName) {
        this.websiteName = websiteName;
    }

    public void setAliases(ArrayList<String> aliases) {
        // Keeps the caller's list itself.
        this.aliases = aliases;

    }

    //endregion

    //region xml serializable interface

    @Override
    public void parse(XmlPullParser xmlPullParser, String parentElementName) throws XmlPullParserException, IOException {
        // Reads from the event after the parent's start tag and stops once the parser leaves that
        // element.
        int eventType = xmlPullParser.next();
        while(XmlUtils.isWithinElement(xmlPullParser, eventType, parentElementName)) {
            if(eventType == XmlPullParser.START_TAG) {
                // Tag names are compared without regard to case.
                String tagName = XmlUtils.getLocalName(xmlPullParser);

                // The OrgID check stands on its own; the remaining tags are mutually exclusive.
                if (tagName.equalsIgnoreCase("OrgID")) {
                    setOrgId(xmlPullParser.nextText());
                }
                // This chain runs for every start tag, including an OrgID tag, which matches none
                // of its names.
                if (tagName.equalsIgnoreCase("country")) {
                    setCountry(xmlPullParser.nextText());
                }
                else if (tagName.equalsIgnoreCase("name")) {
                    setOrgName(xmlPullParser.nextText());
                }
                else if(tagName.equalsIgnoreCase("MyChartBrandName")) {
                    setBrandName(xmlPullParser.nextText());
                }
                else if(tagName.equalsIgnoreCase("locations")) {
                    setLocations(xmlPullParser.nextText());
                }
                else if(tagName.equalsIgnoreCase("url")) {
                    // Goes through setServerUrl, so a "./" URL is resolved at parse time.
                    setServerUrl(xmlPullParser.nextText());
                }
                else if(tagName.equalsIgnoreCase("imageHandle")) {
                    setImageHandle(xmlPullParser.nextText());
                }
                else if(tagName.equalsIgnoreCase("loginIDlabel")) {
                    setUsernameHint(xmlPullParser.nextText());
                }
                else if(tagName.equalsIgnoreCase("loginPWlabel")) {
                    setPasswordHint(xmlPullParser.nextText());
                }
                else if(tagName.equalsIgnoreCase("ArrayOfOptions")) {
                    // Reads the option list's key/value pairs into the options map, then applies
                    // the new-homepage option if it is present.
                    XmlUtils.parseKeyValueMap("ArrayOfOptions", "key", "value", xmlPullParser, this.options);
                    if (this.options.containsKey("USENEWHOMEPAGE")) {
                        setUseNewHomePageFromString(this.options.get("USENEWHOMEPAGE"));
                    }
                }
                else if (tagName.equalsIgnoreCase("WebsiteName")) {
                    // Website name text is stored as read, without trimming.
                    setWebsiteName(xmlPullParser.nextText());
                }
            }

            // Advances to the next event before the loop rechecks its bounds.
            eventType = xmlPullParser.next();
        }
    }

    //endregion


    //region parcelable interface
    public static final Parcelable.Creator<WebServer> CREATOR = new WebServerCreator();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor's read order exactly.
        dest.writeString(this.orgId);
        dest.writeString(this.orgName);
        dest.writeString(this.websiteName);
        dest.writeString(this.brandName);
        dest.writeString(this.serverUrl);
        dest.writeString(this.imageHandle);
        dest.writeString(this.usernameHint);
        dest.writeString(this.passwordHint);
        // The raw locations text is written; the reader rebuilds the array from it.
        dest.writeString(this.locations);
        // The whole options map is written as a Serializable.
        dest.writeSerializable(this.options);
        dest.writeStringList(this.aliases);
        // The single flag travels as a one-element boolean array.
        dest.writeBooleanArray(new boolean[]{this.useNewHomepage});
    }

    @Override
    public int describeContents() {
        // No special contents such as file descriptors are written.
        return 0;
    }
    //endregion

    private static MatchType matchTypeOf(String searchText, String text) {
        // If either are null or blank, we have no match
        if (TextHelper.isNullOrEmpty(searchText) || TextHelper.isNullOrEmpty(text)) {
            // Null or empty on either side is never a match.
            return MatchType.NO_MATCH;
        }

        // A multi-word search term found verbatim in the text is an exact match
        if (searchText.split(" ").length != 1 && text.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US))) {
            // Only multi-word searches can be exact, e.g. "main clinic" in "North Main Clinic";
            // one-word searches skip this check.
            return MatchType.EXACT_MATCH;
        }

        // If FULL word in text, then whole word match
        for (String split : searchText.toUpperCase(Locale.US).split(" ")) {
            // Each upper-cased, quoted word is matched without regard to case on word boundaries,
            // e.g. "CLINIC" in "North Clinic".
            Pattern fullWordPattern = Pattern.compile("(?i)\\b" + Pattern.quote(split) + "\\b");
            Matcher fullWordMatcher = fullWordPattern.matcher(text);
            if (fullWordMatcher.find()) {
                // The loop stops at the first word that matches fully or partly, so later words
                // are not checked.
                return MatchType.FULL_WORD_MATCH;
            }
            // If any match at all, return partial word match
            if (text.toUpperCase(Locale.US).contains(split)) {
                // E.g. "CLIN" in "North Clinic" is no whole word but is contained, so
                // PARTIAL_WORD_MATCH.
                return MatchType.PARTIAL_WORD_MATCH;
            }
        }

        // If we get here, then "text" doesn't contain any part of "searchText" at all.
        return MatchType.NO_MATCH;
    }

    @Override
    public boolean equals(Object o) {
        // Equality uses the org id alone; servers with the same id but different URLs are equal.
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        // Exact class check, so an instance of a subclass never equals a WebServer.
        if (WebServer.class != o.getClass()) {
            return false;
        }
        WebServer other = (WebServer) o;
        // Two servers with null org ids count as equal.
        if (this.getOrganizationId() == null) {
            if (other.getOrganizationId() != null) {
                return false;
            }
        } else if (!this.getOrganizationId().equals(other.getOrganizationId())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses only orgId, as equals does: 31 for a null id, else 31 plus the id's hash.
        int resource = 31;
        if (this.orgId == null) {
            return resource;
        }
        else {
            return resource + orgId.hashCode();
        }
    }
}
