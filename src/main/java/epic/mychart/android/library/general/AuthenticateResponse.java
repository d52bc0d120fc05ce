/*
 * Holds the account state returned by a login and turns the server's XML reply into fields, string
 * sets and raw flag words. parse walks the reply element by element, and the nested bit-flag enums
 * supply the masks that callers test against those words. The object moves between Android
 * components through writeToParcel and the Parcel constructor, which must read values in exactly
 * the order they were written. As a person and a user, it answers name, color and photo queries by
 * deferring to the session's first patient access when isPatient is true, and otherwise uses its
 * own parsed fields. Tokens, URLs and device ids come from shared session and device helpers
 * rather than from this object's fields.
 */
package epic.mychart.android.library.general;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.brivitra.patientengagement.core.inlineeducation.InlineEducationContextProvider;
import com.brivitra.patientengagement.core.session.IPEPatient;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.IPEUser;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.core.webservice.annotation.TokenType;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;

import epic.mychart.android.library.api.user.IWPUser;
import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.prelogin.LoginHelper.AuthError;
import epic.mychart.android.library.idletimeout.IdleTimerManager;
import epic.mychart.android.library.idletimeout.SessionTimer;
import epic.mychart.android.library.utilities.BrandedViewUtil;
import epic.mychart.android.library.utilities.EncryptionUtil;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.ThisDeviceStore;
import epic.mychart.android.library.utilities.MyChartWebClient;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Every parsed field starts at its Java default or initializer until parse sees its element.
 * patient starts true, so getPatient consults the session unless the reply sets it otherwise.
 */
public class AuthenticateResponse implements IParcelable, IWPUser, IPEUser
{
    //region Flag Enums
    public enum AdditionalFeatureFlags
    {
        /**
         * Each constant is a single bit, so several flags can be tested against one long mask with
         * a bitwise AND. Here bits 0–3, 7 and 9 are used, and bits 4–6 and 8 have no constant.
         */
        MO_MESSAGES(1),
        MO_SHORTCUT_PERSONALIZATION(2),
        EXPLORE_MORE_AUDITING(4),
        COVID_STATUS(8),

        BRANDING_PATHS_LOOKUP(1 << 7),
        TO_DO_PERSISTENT_QUESTIONNAIRES(1 << 9);

        /**
         * The mask for this flag. getValue returns it so callers can AND it with a flag word.
         */
        long _value;

        AdditionalFeatureFlags(long value)
        {
            _value = value;
        }

        public long getValue()
        {
            return _value;
        }
    }

    public enum PatientFeatureFlags
    {
        SCREENINGS(1),
        HomePage(2),
        TwoFactorOptIn(4),
        MO_DOCUMENT_CENTER(8),
        MO_MEDICATIONS(16),
        HMScheduling(32),
        CUSTOMER_SERVICE_MESSAGES(64),
        PANEL_APPOINTMENTS(128),
        Patient_Created_Task(256),
        PushNotificationDeepLink(512),
        TODO_PROGRESS(1024),
        NewCommunityConnectionAlert(1 << 11),
        H2GActions(1 << 12),
        /**
         * This feature flag indicates whether or not we should see the MyChart to-do notifications.
         */
        MYC3_TASK_TYPE_NOTIFICATIONS(1 << 13),
        H2GPPR2D2(1 << 14),

        UPCOMING_ED_VISITS(1 << 16),
        TREATMENT_TEAM(1 << 17),
        GENERIC_MO_JUMP(1 << 18),
        PAST_ADMISSIONS(1 << 19),
        H2GAffiliateBranding(1 << 20),
        H2GPP_ASYN_LOADING(1 << 21),
        UseHomePage(1 << 22),
        ;


        long _value;

        PatientFeatureFlags(long value)
        {
            _value = value;
        }

        public long getValue()
        {
            return _value;
        }
    }

    public enum ProviderFeatureFlags
    {
        /**
         * Bits 0 through 5, with no gaps.
         */
        CustomFeatures(1),
        PatientEnteredFlowsheets(2),
        GetMedications(4),
        AutoWaitList(8),
        Insurance(16),
        GoogleFitMultiRow(32);

        long _value;

        ProviderFeatureFlags(long value)
        {
            _value = value;
        }

        public long getValue()
        {
            return _value;
        }
    }

    public enum UserPermissionFlags
    {
        /**
         * Bits 0–10, 12 and 14–25 are used; bits 11 and 13 have no constant. Written values must
         * stay distinct powers of two, or one test would match two flags.
         */
        LOGOUT(1),
        SENT_MESSAGES(2),
        MO_BILLING(4),
        COMMUNITY_MANAGE_EXTERNAL_ACCOUNTS(8),
        MYC3_NOTIFICATION_SETTINGS(1 << 4),
        ON_MY_WAY(1 << 5),
        MO_SYMPTOMCHECKER(1 << 6),
        RECENT_ENCOUNTER_ALERT(1 << 7),
        MO_LETTERS(1 << 8),
        WEB_ONLY_ALERT_JUMP(1 << 9), //Whether or not to jump to web for the compatibility check alert
        TREATMENT_TEAM(1 << 10),
        EDUCATION(1 << 12),
        HAPPENING_SOON(1 << 14),
        NEW_EMAIL_VALIDATE_API(1 << 15),
        PHARMACY_FILTERING(1 << 16),
        ENCOUNTER_PROBLEM_LIST(1 << 17),
        NPP_MOBILE_OPTIMIZED_JUMP(1 << 18),
        ENCOUNTERSPECIFIC_MEDICATIONS(1 << 19),
        /**
         * Allows users to skip password entry for secondary logins.
         */
        ENABLE_SECONDARY_LOGIN_WITHOUT_PASSWORD(1 << 20),
        XORG_TELEHEALTH(1 << 21),
        MO_HAPPYTOGETHER(1 << 22),
        MO_PREMIUM_BILLING(1 << 23),
        MO_DIRECT_URL(1 << 24),
        /**
         * The constructor takes a long, but each literal is an int expression. 1 << 31 would be
         * sign-extended when widened, and 1 << 32 wraps to 1, so any bit from 31 upward needs 1L
         * << n.
         */
        MYCVC_TIMEZONE_CUSTOMIZATION(1 << 25);

        long _value;

        UserPermissionFlags(long value)
        {
            _value = value;
        }

        public long getValue()
        {
            return _value;
        }
    }

    public enum WebOnlyFeatureFlags
    {
        //This is used for knowing whether or not a screen that has been updated to be mobile optimized should
        // be looking at its WebOnly sub flag to know whether to remove the "Web only" limitation in the menu.
        MobileOptimizedWeb(1),
        /**
         * Bits 0–2; a flag word is tested with getValue like the other enums.
         */
        CheckMessageReply(2),
        NonPatientBilling(4);

        long _value;

        WebOnlyFeatureFlags(long value)
        {
            _value = value;
        }

        public long getValue()
        {
            return _value;
        }
    }

    public enum SecondaryFeatureFlags
    {
        /**
         * Starts at bit 1, not 0, and skips bit 10 (1024). The used bits are 1–9 and 11–19.
         */
        MESSAGE_VIEWERS(2),
        GEOLOCATION_SIGNIN(4),
        VISIT_GUIDE(8),
        APPOINTMENT_FDI_LINKS(16),
        H2G_ENABLED(32),
        PASSWORD_SERVICES(64),
        EXTERNALBILLINGPAGE(128),
        CARETEAM_SCHEDULING(256),
        PATIENT_ESTIMATES(512),
        MARK_HMTOPIC_COMPLETE(1 << 11),
        MED_LEVEL_COMMENTS(1 << 12),
        MYC3_PERSONALIZATION(1 << 13),
        TODO(1 << 14),
        EVISIT(1 << 15),
        CAMPAIGNS(1 << 16),
        SHARE_EVERYWHERE(1 << 17),
        GOOGLE_FIT(1 << 18),
        TICKET_SCHEDULING(1 << 19);

        long _value;

        SecondaryFeatureFlags(long value)
        {
            _value = value;
        }

        public long getValue()
        {
            return _value;
        }
    }

    public enum NotificationFeatureFlags
    {
        /**
         * Bits 0–5 and 8–10; bits 6 and 7 have no constant.
         */
        PUSH_NOTIFICATIONS(1),
        CLINICAL_INFO(2),
        PREFERENCES_EDIT(4),
        ALERTS(8),
        SPLIT_MESSAGES(16),
        TEST_RESULTS_LIST(32),
        PROVIDER_PHOTOS(1 << 8),
        GET_PREFERENCES(1 << 9),
        PATIENT_FRIENDLY_NAME(1 << 10);

        long _value;

        NotificationFeatureFlags(long value)
        {
            _value = value;
        }

        public long getValue()
        {
            return _value;
        }
    }
    //endregion

    private Bitmap photoBitmap;

    /**
     * Integer codes for the two-factor step. parse accepts either the numeric code, resolved
     * through getEnum, or the constant's name.
     */
    public enum TwoFactorStatus
    {
        Unknown(0),
        CodeSent(1),
        NotRequired(2),
        NoDestinations(3),
        InvalidDestination(4),
        Disabled(5),
        MustChooseDestination(6),
        CouldNotObtainLock(7),
        /**
         * Enrollment is required. User should be redirected to proper page.
         */
        EnrollmentRequired(8);

        /**
         * The code the server sends for this status. It matches the declaration order, 0 to 8.
         */
        private final int _value;
        TwoFactorStatus(int value)
        {
            _value = value;
        }

        public int getValue()
        {
            return _value;
        }

        /**
         * Gets the enum value associated with the integer passed in
         *
         * @param val The integer value
         * @return The enum type associated with the integer value if found, {@link #Unknown} if not found
         */
        public static TwoFactorStatus getEnum(int val)
        {
            // Scans every constant linearly, since there are only nine. An unmatched code such as
            // 9 or -1 returns Unknown instead of throwing.
            TwoFactorStatus[] twoFactorStatuses = values();
            for (TwoFactorStatus status : twoFactorStatuses)
            {
                if (status.getValue() == val)
                {
                    return status;
                }
            }
            return Unknown;
        }
    }

    /**
     * The sets are presized to 200 so large feature lists fill without rehashing. parse clears
     * each set before refilling it, and the Parcel constructor does the same.
     */
    private final Set<String> disabledFeatures = new HashSet<>(200);
    private final Set<String> enabledFeatures = new HashSet<>(200);
    /**
     * Filled from the AccessTypes element. hasSelfAccess tests it for an exact, case-sensitive
     * entry.
     */
    private final Set<String> accessTypes = new HashSet<>();
    /**
     * The raw words from the availableNNNNfeatures elements, stored unmasked. Each stays 0,
     * meaning no bits set, until its element is parsed.
     */
    private long features2011;
    private long features2012;
    private long features2013;
    private long features2014;
    private long features2015;
    private long features2016;
    private long features2017;
    private long features2018;
    private long features2019;
    private long features2020;
    private boolean admitted;
    private boolean inEd;
    private AuthError loginStatus;
    private String ticket;
    /**
     * Held in milliseconds; parse converts the server's minutes. Stays 0 when the element is
     * absent or not a number.
     */
    private long ticketTimeout;
    private long deviceTimeout;
    private String showTerms;
    private String accountId;
    private String homeUrl;
    private boolean authenticated; //This isn't returned from the server, but rather set by the app depending on whether a user is logged in successfully
    private boolean readOnlyServer;
    /**
     * Defaults to true, so getPatient and the person methods defer to the session's patient access
     * unless the reply says otherwise.
     */
    private boolean patient = true;
    private boolean finlandEnvironment;
    private boolean canRedirectToPasswordReset; //Whether the server allows users to be redirected to reset their password
    private boolean maxPasswordResetTriesReached; // Whether the maximum number of password reset tries has been reached.
    private boolean usingBluetoothBeacons; //Whether the patient is using bluetooth beacons
    private boolean logoutAllWindows; //Whether logging out also ends the user's other web sessions
    private String name;
    // A friendly name to use, such as a patient's nickname or first name.
    private String displayName;
    private String legalName;
    private String ssoUsernameForCache; //The username to be used for the identity cache in easy login.
    private ArrayList<String> allowedServiceAreas = new ArrayList<>();
    private TwoFactorStatus twoFactorStatus;
    private String twoFactorAllowedDestinations;
    private boolean allowTrustedDevices;
    private epic.mychart.android.library.utilities.EncryptionUtil.CryptMode serverVersion;
    private String brandingConfigurationUrl;
    private String nowContextId;
    private ArrayList<String> allowedHosts = new ArrayList<>();
    /**
     * Empty until a photo element arrives. decodePhotoBitmap treats empty as having no photo.
     */
    private String photoBase64 = "";
    private int colorIndex;
    /**
     * Stays NoStatus unless a numeric communityConsentStatus element is parsed.
     */
    private epic.mychart.android.library.utilities.CommunityUtils.CommunityAccountStatus communityConsentStatus = epic.mychart.android.library.utilities.CommunityUtils.CommunityAccountStatus.NoStatus;
    private boolean allowRxRefill;  //This tells whether a user can refill their own prescriptions
    private boolean showNonProductionWarning;
    private boolean careCompanionEnrolled; // Whether the patient is enrolled in CareCompanion.
    private String authUsername;

    public Parcelable.Creator<AuthenticateResponse> creator = new AuthenticateResponseCreator(this);


    public AuthenticateResponse() {
    }

    /**
     * Decodes at most once per successful result by caching the bitmap. Once photoBitmap is set,
     * later changes to photoBase64 are not looked at.
     */
    private Bitmap decodePhotoBitmap()
    {
        if (photoBitmap != null)
        {
            return photoBitmap;
        }

        // With no Base64 text, photoBitmap stays null and null is returned. Base64.decode throws
        // IllegalArgumentException on malformed text, and BitmapFactory returns null for bytes
        // that are not an image, so a failed decode is tried again on the next call.
        if (!TextHelper.isNullOrEmpty(photoBase64))
        {
            byte[] bytes = Base64.decode(photoBase64, Base64.DEFAULT);
            photoBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }

        return photoBitmap;
    }

    /**
     * Returns the live set, not a copy. Changes made by a caller alter this object and what
     * writeToParcel writes.
     */
    public Set<String> getEnabledFeatures()
    {
        return enabledFeatures;
    }

    public Set<String> getDisabledFeatures()
    {
        return disabledFeatures;
    }

    /**
     * @return The kinds of access the user has, such as SELFACCESS and PROXYACCESS.
     */
    public Set<String> getAccessTypes()
    {
        return accessTypes;
    }

    public boolean hasSelfAccess()
    {
        // An exact, case-sensitive match against the value the server sent.
        return accessTypes.contains("SELFACCESS");
    }

    public String getHomeUrl()
    {
        return homeUrl;
    }

    public String getLegalName()
    {
        return legalName;
    }

    public String getBrandingConfigurationUrl()
    {
        return brandingConfigurationUrl;
    }

    /**
     * Returns the preferred name for the account.
     *
     * @return The legal name if it is available; otherwise the name.
     */
    public String getPreferredName()
    {
        // isBlank treats a whitespace-only legal name as missing. For example, legalName "  " with
        // name "Alex" returns "Alex". The result is null when both are absent.
        if (!StringUtils.isBlank(legalName))
        {
            return legalName;
        }
        return name;
    }

    String getNowContextId() {
        return nowContextId;
    }

    public ArrayList<String> getAllowedHosts() {
        return allowedHosts;
    }

    String getPhotoBase64()
    {
        return photoBase64;
    }

    public epic.mychart.android.library.utilities.EncryptionUtil.CryptMode getServerVersion()
    {
        return serverVersion;
    }

    public String getShowTerms()
    {
        return showTerms;
    }

    public String getSsoUsernameForCache()
    {
        return ssoUsernameForCache;
    }

    public epic.mychart.android.library.prelogin.LoginHelper.AuthError getLoginStatus()
    {
        return loginStatus;
    }

    public String getTicket()
    {
        return ticket;
    }

    public long getTicketTimeout()
    {
        return ticketTimeout;
    }

    public long getDeviceTimeout()
    {
        return deviceTimeout;
    }

    public String getTwoFactorAllowedDestinations()
    {
        return twoFactorAllowedDestinations;
    }

    public int getColorIndex()
    {
        return colorIndex;
    }

    public epic.mychart.android.library.utilities.CommunityUtils.CommunityAccountStatus getCommunityConsentStatus()
    {
        return communityConsentStatus;
    }

    boolean isAdmitted()
    {
        return admitted;
    }

    boolean isCareCompanionEnrolled() { return careCompanionEnrolled; }

    /**
     * Indicates whether the environment is a Finland environment.
     * @return True if the environment is a Finland environment, false otherwise.
     */
    public boolean isFinlandEnvironment()
    {
        return finlandEnvironment;
    }

    public boolean isAuthenticated()
    {
        return authenticated;
    }

    public boolean shouldLogoutAllWindows()
    {
        return logoutAllWindows;
    }

    public boolean isInEd()
    {
        return inEd;
    }

    public boolean isPatient()
    {
        return patient;
    }

    public boolean isReadOnlyServer()
    {
        return readOnlyServer;
    }

    public boolean isUsingBluetoothBeacons()
    {
        return usingBluetoothBeacons;
    }

    public boolean isMaxPasswordResetTriesReached()
    {
        return maxPasswordResetTriesReached;
    }

    public boolean isShowNonProductionWarning() {
        return showNonProductionWarning;
    }

    public boolean canRedirectToPasswordReset()
    {
        return canRedirectToPasswordReset;
    }

    /**
     * Converts the XML from an authentication response into an object.
     *
     * @param parser  The XML Pull parser to use
     * @param root    The name of the element being parsed
     * @throws XmlPullParserException If there's an error parsing
     * @throws IOException            For any sort of I/O error
     */
    @Override
    public void parse(XmlPullParser parser, String root) throws XmlPullParserException, IOException
    {
        // The first next() steps past the root's own start tag. The loop then runs until
        // XmlUtils.isWithinElement reports the root has ended.
        int eventType = parser.next();
        while (XmlUtils.isWithinElement(parser, eventType, root))
        {
            // We only want to process start tags (but all start tags)
            if (eventType == XmlPullParser.START_TAG)
            {
                // Matching uses the lowercased local name, so element names are case-insensitive.
                // Unknown elements are not skipped as a subtree: the loop advances into them, and
                // a nested element whose name matches a case below is still applied.
                switch (TextHelper.toLowercase(XmlUtils.getLocalName(parser))) {
                    //region Feature flags
                case "disabledfeatures":
                    // Clearing first makes a repeated element replace the set rather than merge
                    // into it.
                    disabledFeatures.clear();
                    parseStringSet(parser, eventType, disabledFeatures, "DisabledFeatures");
                    break;
                case "enabledfeatures":
                    enabledFeatures.clear();
                    parseStringSet(parser, eventType, enabledFeatures, "EnabledFeatures");
                    break;
                case "accesstypes":
                    accessTypes.clear();
                    parseStringSet(parser, eventType, accessTypes, "AccessTypes");
                    break;
                case "available2011features":
                    // Unlike the timeouts, these parses are not guarded. Non-numeric text throws
                    // NumberFormatException out of parse and leaves the later elements unread.
                    setFeatures2011(Long.parseLong(parser.nextText()));
                    break;
                case "available2012features":
                    setFeatures2012(Long.parseLong(parser.nextText()));
                    break;
                case "available2013features":
                    setFeatures2013(Long.parseLong(parser.nextText()));
                    break;
                case "available2014features":
                    setFeatures2014(Long.parseLong(parser.nextText()));
                    break;
                case "available2015features":
                    setFeatures2015(Long.parseLong(parser.nextText()));
                    break;
                case "available2016features":
                    setFeatures2016(Long.parseLong(parser.nextText()));
                    break;
                case "available2017features":
                    setFeatures2017(Long.parseLong(parser.nextText()));
                    break;
                case "available2018features":
                    setFeatures2018(Long.parseLong(parser.nextText()));
                    break;
                case "available2019features":
                    setFeatures2019(Long.parseLong(parser.nextText()));
                    break;
                case "available2020features":
                    setFeatures2020(Long.parseLong(parser.nextText()));
                    break;
                //endregion

                case "displayname":
                    // Strip any HTML tags from the display name, since we'll be displaying it as a string
                    // (e.g. settings page or a picker)
                    String htmlName = parser.nextText();
                    displayName = TextHelper.htmlToPlainText(htmlName);
                    break;
                case "accountid":
                    // Each nextText leaves the parser on the element's end tag. The next() at the
                    // bottom of the loop then moves past it.
                    accountId = parser.nextText();
                    break;
                case "name":
                    name = parser.nextText();
                    break;
                case "legalname":
                    legalName = parser.nextText();
                    break;
                case "homeurl":
                    homeUrl = parser.nextText();
                    break;
                case "showterms":
                    showTerms = parser.nextText();
                    break;
                case "status":
                    try
                    {
                        // An empty status is mapped to LoginServerError before valueOf. valueOf
                        // needs the exact, case-sensitive constant name, so any other spelling
                        // lands in the catch and gives the same result.
                        String status = parser.nextText();
                        if (TextHelper.isNullOrEmpty(status))
                        {
                            status = AuthError.LoginServerError.toString();
                        }

                        loginStatus = AuthError.valueOf(status);
                    }
                    catch (Exception ignored)
                    {
                        // Couldn't parse - treat as service error
                        loginStatus = AuthError.LoginServerError;
                    }
                    break;
                case "ticket":
                    ticket = parser.nextText();
                    break;
                case "tickettimeout":
                    try
                    {
                        // Converts minutes to milliseconds. For example, "20" gives 20 × 60 × 1000
                        // = 1,200,000. Only NumberFormatException is caught, which keeps the
                        // previous value.
                        ticketTimeout = (Long.parseLong(parser.nextText()) * 60 * 1000);
                    }
                    catch (NumberFormatException ignored)
                    {
                        // leave the timeout unset if it couldn't be parsed
                    }
                    break;
                case "devicetimeout":
                    try
                    {
                        deviceTimeout = (Long.parseLong(parser.nextText()) * 60 * 1000);
                    }
                    catch (NumberFormatException ignored)
                    {
                        // leave the timeout unset if it couldn't be parsed
                    }
                    break;
                case "ispatient":
                    // parseBoolean yields true only for "true", ignoring case. "1", "yes" or empty
                    // text give false, which turns off the default true here.
                    patient = Boolean.parseBoolean(parser.nextText());
                    break;
                case "logoutallwindows":
                    logoutAllWindows = Boolean.parseBoolean(parser.nextText());
                    break;
                case "allowrxrefill":
                    allowRxRefill = Boolean.parseBoolean(parser.nextText());
                    break;
                case "shownonproductionwarning":
                    showNonProductionWarning = Boolean.parseBoolean(parser.nextText());
                    break;
                case "readonlyserver":
                    try
                    {
                        // parseBoolean itself never throws on text. The catch covers failures in
                        // reading the element, and those still set the flag to false.
                        setReadOnlyServer(Boolean.parseBoolean(parser.nextText()));
                    }
                    catch (Exception ignored)
                    {
                        setReadOnlyServer(false);
                    }
                    break;
                case "canredirecttopasswordreset":
                    canRedirectToPasswordReset =
                            Boolean.parseBoolean(parser.nextText());
                    break;
                case "maxpasswordresettriesreached":
                    maxPasswordResetTriesReached =
                            Boolean.parseBoolean(parser.nextText());
                    break;
                case "isusingbluetoothbeacons":
                    usingBluetoothBeacons =
                            Boolean.parseBoolean(parser.nextText());
                    break;
                case "ssousernameforcache":
                    ssoUsernameForCache = parser.nextText();
                    break;
                case "isadmitted":
                    admitted = Boolean.parseBoolean(parser.nextText());
                    break;
                case "iscarecompanionenrolled":
                    careCompanionEnrolled = Boolean.parseBoolean(parser.nextText());
                    break;
                case "isined":
                    inEd = Boolean.parseBoolean(parser.nextText());
                    break;
                case "isfinlandenv":
                    finlandEnvironment = Boolean.parseBoolean(parser.nextText());
                    break;
                case "mychartbrandingconfigurationurl":
                    brandingConfigurationUrl = parser.nextText();
                    break;
                case "nowcontextid":
                    nowContextId = parser.nextText();
                    break;
                case "allowedserviceareas":
                    // The strings are collected into the existing list, and the element's
                    // lowercase name is passed as the end marker.
                    XmlUtils.collectStrings(parser, eventType, allowedServiceAreas, "allowedserviceareas");
                    break;
                case "allowedhosts":
                    XmlUtils.collectStrings(parser, eventType, allowedHosts, "allowedhosts");
                    break;
                case "colorindex":
                    // Integer.valueOf is unboxed into the int. Non-numeric text throws
                    // NumberFormatException out of parse.
                    colorIndex = Integer.valueOf(parser.nextText());
                    break;
                case "communityconsentstatus":
                    try
                    {
                        String status = parser.nextText();
                        // Non-numeric text is caught and leaves the previous status, NoStatus by
                        // default, in place.
                        communityConsentStatus = epic.mychart.android.library.utilities.CommunityUtils.CommunityAccountStatus.getEnum(Integer.parseInt(status));
                    }
                    catch (NumberFormatException ignored)
                    {
                    }
                    break;
                case "twofactorstatus":
                    // Tries the numeric code first and then the constant name. For example, "2"
                    // gives NotRequired and "CodeSent" gives CodeSent through valueOf. An unknown
                    // number gives Unknown, but an unknown name throws IllegalArgumentException
                    // out of parse.
                    String result = parser.nextText();
                    try
                    {
                        twoFactorStatus = TwoFactorStatus.getEnum(Integer.parseInt(result));
                    }
                    catch (NumberFormatException nE)
                    {
                        twoFactorStatus = TwoFactorStatus.valueOf(result);
                    }
                    break;
                case "twofactoralloweddestinations":
                    twoFactorAllowedDestinations = parser.nextText();
                    break;
                case "allowtrusteddevices":
                    allowTrustedDevices = Boolean.parseBoolean(parser.nextText());
                    break;
                case "method":
                    try
                    {
                        String method = parser.nextText();
                        // Empty text is treated as mode 0. Any failure, whether a bad number or a
                        // mode that cannot be parsed, is swallowed and leaves serverVersion as it
                        // was.
                        if (TextHelper.isNullOrEmpty(method))
                        {
                            //assume no encryption
                            method = "0";
                        }
                        setServerVersion(epic.mychart.android.library.utilities.EncryptionUtil.CryptMode.parse(Integer.parseInt(method)));
                    }
                    catch (Exception ignored)
                    {
                    }
                    break;
                case "photo":
                    // Only the Base64 text is stored. Decoding waits until decodePhotoBitmap is
                    // first asked for the photo.
                    photoBase64 = parser.nextText();
                    break;
                case "educationcontentsourceflags":
                    try {
                        // The flags go into a fresh list and are handed to the process-wide
                        // InlineEducationContextProvider. Parsing therefore changes shared state
                        // beyond this object.
                        ArrayList<String> list = new ArrayList<>();
                        XmlUtils.collectStrings(parser, eventType, list, "educationcontentsourceflags");
                        InlineEducationContextProvider.getInstance().setEnabledTypes(list);
                    } catch (Exception e) {
                        // Swallow the exception since this is optional-- if it fails, the features will remain disabled.
                    }
                    break;
                case "authusername":
                    authUsername = parser.nextText();
                    break;
            }
            }
            // Advances to the next event, so the while test sees the root's end tag and stops
            // there.
            eventType = parser.next();
        }
    }

    /**
     * A thin wrapper over XmlUtils.collectStrings. Its int result is ignored by every call in
     * parse.
     */
    private int parseStringSet(XmlPullParser parser, int eventType, Set<String> stringSet, String targetName) throws XmlPullParserException, IOException
    {
        return XmlUtils.collectStrings(parser, eventType, stringSet, targetName);
    }

    /**
     * writeToParcel does not write this flag, so an instance rebuilt from a parcel starts with it
     * false.
     */
    public void setAuthenticated(boolean authenticated)
    {
        this.authenticated = authenticated;
    }

    private void setFeatures2011(long features2011)
    {
        this.features2011 = features2011;
    }

    private void setFeatures2012(long features2012)
    {
        this.features2012 = features2012;
    }

    private void setTicket(String ticket)
    {
        this.ticket = ticket;
    }

    private void setFeatures2014(long features2014)
    {
        this.features2014 = features2014;
    }

    private void setFeatures2017(long features2017)
    {
        this.features2017 = features2017;
    }

    private void setFeatures2013(long features2013)
    {
        this.features2013 = features2013;
    }

    /**
     * Called from parse and from the Parcel constructor. encryptTicket reads the value it stores.
     */
    private void setServerVersion(epic.mychart.android.library.utilities.EncryptionUtil.CryptMode serverVersion)
    {
        this.serverVersion = serverVersion;
    }

    private void setFeatures2016(long features2016)
    {
        this.features2016 = features2016;
    }

    /**
     * Tells whether the patient is allowed to refill their own prescriptions.
     *
     * @return allowRxRefill
     */
    public boolean isAllowRxRefill() {
        // Read from the allowRxRefill element and carried through the parcel in boolean slot 3.
        return allowRxRefill;
    }

    private void setReadOnlyServer(boolean readOnlyServer)
    {
        this.readOnlyServer = readOnlyServer;
    }

    private void setFeatures2015(long features2015)
    {
        this.features2015 = features2015;
    }

    private void setFeatures2018(long features2018)
    {
        this.features2018 = features2018;
    }

    private void setFeatures2019(long features2019)
    {
        this.features2019 = features2019;
    }

    private void setFeatures2020(long features2020)
    {
        this.features2020 = features2020;
    }

    public long getFeatures2011()
    {
        return features2011;
    }

    public long getFeatures2012()
    {
        return features2012;
    }

    public long getFeatures2013()
    {
        return features2013;
    }

    public long getFeatures2014()
    {
        return features2014;
    }

    public long getFeatures2015()
    {
        return features2015;
    }

    public long getFeatures2016()
    {
        return features2016;
    }

    public long getFeatures2017()
    {
        return features2017;
    }

    public long getFeatures2018()
    {
        return features2018;
    }

    public long getFeatures2019()
    {
        return features2019;
    }

    public long getFeatures2020()
    {
        return features2020;
    }

    public TwoFactorStatus getTwoFactorStatus()
    {
        return twoFactorStatus;
    }

    public boolean isAllowTrustedDevices()
    {
        return allowTrustedDevices;
    }

    public void encryptTicket() {
        // Replaces the ticket with its encrypted form using the parsed server mode. It should run
        // once after parse, because a second call would encrypt the already encrypted ticket
        // again.
        setTicket(EncryptionUtil.encrypt(getTicket(),getServerVersion()));
    }

    public ArrayList<String> getAllowedServiceAreas()
    {
        return allowedServiceAreas;
    }

    //region Person members

    /**
     * Initializes a new instance of AuthenticateResponse from a parcel that was written with {@link #writeToParcel(Parcel, int)}.
     * @param parcel The parcel with all of the data written to it.
     */
    public AuthenticateResponse(Parcel parcel){
        //read disabled features array
        int disabledFeatureLength = parcel.readInt();
        // Every read here must mirror the order in writeToParcel. Each set's length comes first
        // and sizes the array, which readStringArray then fills; the length has to match what was
        // written.
        String[] disabledFeatureArray = new String[disabledFeatureLength];
        parcel.readStringArray(disabledFeatureArray);
        disabledFeatures.clear();
        Collections.addAll(disabledFeatures, disabledFeatureArray);

        //read enabled features array
        int enabledFeatureLength = parcel.readInt();
        String[] enabledFeatureArray = new String[enabledFeatureLength];
        parcel.readStringArray(enabledFeatureArray);
        enabledFeatures.clear();
        Collections.addAll(enabledFeatures, enabledFeatureArray);

        // The access-type set uses the same pattern of count, then array, then clear and refill.
        String[] accessTypeArray = new String[parcel.readInt()];
        parcel.readStringArray(accessTypeArray);
        accessTypes.clear();
        Collections.addAll(accessTypes, accessTypeArray);

        //read string values
        accountId = parcel.readString();
        homeUrl = parcel.readString();
        name = parcel.readString();
        legalName = parcel.readString();
        showTerms = parcel.readString();
        // loginStatus is written as its enum name and turned back into a constant by valueOf.
        loginStatus = epic.mychart.android.library.prelogin.LoginHelper.AuthError.valueOf(parcel.readString());
        ticket = parcel.readString();
        ticketTimeout = parcel.readLong();
        deviceTimeout = parcel.readLong();

        //read feature flags
        features2011 = parcel.readLong();
        features2012 = parcel.readLong();
        features2013 = parcel.readLong();
        features2014 = parcel.readLong();
        features2015 = parcel.readLong();
        features2016 = parcel.readLong();
        features2017 = parcel.readLong();
        features2018 = parcel.readLong();
        features2019 = parcel.readLong();
        features2020 = parcel.readLong();

        //server-related values
        setServerVersion(epic.mychart.android.library.utilities.EncryptionUtil.CryptMode.valueOf(parcel.readString()));
        // The size 11 and the slot order must match the array built in writeToParcel. Adding a
        // boolean means changing both places and the index here.
        boolean[] boolArray = new boolean[11];
        parcel.readBooleanArray(boolArray);
        patient = boolArray[0];
        readOnlyServer = boolArray[1];
        admitted = boolArray[2];
        allowRxRefill = boolArray[3];
        showNonProductionWarning = boolArray[4];
        inEd = boolArray[5];
        finlandEnvironment = boolArray[6];
        careCompanionEnrolled = boolArray[7];
        canRedirectToPasswordReset = boolArray[8];
        maxPasswordResetTriesReached = boolArray[9];
        usingBluetoothBeacons = boolArray[10];

        //branding values
        displayName = parcel.readString();
        brandingConfigurationUrl = parcel.readString();
        // readStringList fills the existing list, which is empty in a fresh instance.
        parcel.readStringList(allowedServiceAreas);
        nowContextId = parcel.readString();
        parcel.readStringList(allowedHosts);
        // Fields outside this sequence, such as photoBase64 and communityConsentStatus, keep their
        // field initializers in a restored instance.
        colorIndex = parcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel pc, int flags)
    {
        //first save the disabled and enabled features
        pc.writeInt(disabledFeatures.size());
        pc.writeStringArray(disabledFeatures.toArray(new String[disabledFeatures.size()]));
        pc.writeInt(enabledFeatures.size());
        pc.writeStringArray(enabledFeatures.toArray(new String[enabledFeatures.size()]));
        pc.writeInt(accessTypes.size());
        pc.writeStringArray(accessTypes.toArray(new String[accessTypes.size()]));

        //then other string values
        pc.writeString(accountId);
        pc.writeString(homeUrl);
        pc.writeString(name);
        pc.writeString(legalName);
        pc.writeString(showTerms);
        // Writes the enum name so the constructor can restore it with valueOf.
        pc.writeString(loginStatus.toString());
        pc.writeString(ticket);
        pc.writeLong(ticketTimeout);
        pc.writeLong(deviceTimeout);

        //save feature flags
        pc.writeLong(features2011);
        pc.writeLong(features2012);
        pc.writeLong(features2013);
        pc.writeLong(features2014);
        pc.writeLong(features2015);
        pc.writeLong(features2016);
        pc.writeLong(features2017);
        pc.writeLong(features2018);
        pc.writeLong(features2019);
        pc.writeLong(features2020);

        //server-related values
        pc.writeString(getServerVersion().toString());
        // Slot order: patient, readOnlyServer, admitted, allowRxRefill, showNonProductionWarning,
        // inEd, finlandEnvironment, careCompanionEnrolled, canRedirectToPasswordReset,
        // maxPasswordResetTriesReached, usingBluetoothBeacons. The constructor depends on this
        // exact order.
        pc.writeBooleanArray(new boolean[]{patient, readOnlyServer, admitted, allowRxRefill, showNonProductionWarning, inEd,
                finlandEnvironment, careCompanionEnrolled, canRedirectToPasswordReset, maxPasswordResetTriesReached, usingBluetoothBeacons});

        //Store the branding info
        pc.writeString(displayName);
        pc.writeString(brandingConfigurationUrl);
        pc.writeStringList(allowedServiceAreas);
        pc.writeString(nowContextId);
        pc.writeStringList(allowedHosts);
        pc.writeInt(colorIndex);
    }

    @Override
    public int describeContents()
    {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public String getId() {
        // Returns accountId as stored, possibly null, whereas getAccountId maps null to "".
        return accountId;
    }

    @Override
    public String getDisplayName(Context context, boolean includeTitles) {

        // A patient access from the session takes priority. Only when getPatient returns null are
        // this object's own fields used.
        IPEPerson person = getPatient();
        if (person != null) {
            return person.getDisplayName(context, includeTitles);
        }

        // Return this user's friendly name if it is available, otherwise return the first name.
        String name = displayName;
        // A blank friendly name falls back to getFirstName. The context and includeTitles are not
        // used on this path, which is why getNickname can pass a null context.
        if (StringUtils.isBlank(name)) {
            name = getFirstName();
        }
        return name;
    }

    @Override
    public String getFirstName() {

        // Resolves in order: the session patient's first name, then name if it is not blank, then
        // the legal name, which may be null.
        IPEPerson person = getPatient();
        if (person != null) {
            return person.getFirstName();
        }
        else if (!StringUtils.isBlank(getName())) {
            return getName();
        }

        // Fall back to the legal name
        return getLegalName();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean hasSecurityPoint(String securityPoint) {
        // The check itself is made by Session.personHasFeature with this object as the person.
        return Session.personHasFeature(securityPoint, this);
    }

    @Override
    public String getAccountId() {
        // Never null: a missing account id becomes "".
        return (accountId == null) ? "" : accountId;
    }

    @Override
    public int getColor(Context ctx) {
        IPEPerson person = getPatient();
        if (person != null) {
            return person.getColor(ctx);
        }

        // colorIndex selects a branded color. A result of 0 is taken as no configured color, and
        // the fallback computes a color for this object instead.
        int color = BrandingManager.getPersonColor(ctx, colorIndex);
        if (color == 0) {
            return BrandingManager.getPersonColorFor(ctx, this);
        }
        return color;
    }

    @Override
    public Bitmap getPhoto(Context ctx, boolean createAvatar) {
        IPEPerson person = getPatient();
        if (person != null) {
            return person.getPhoto(ctx, createAvatar);
        }

        // The avatar combines the decoded photo, which may be null, with this person's color and
        // nickname. Its side is 150 dp, converted to pixels for the current screen.
        if (createAvatar) {
            //For the avatar we need a 150 x 150 bitmap
            int size = (int) UiUtil.convertDpToPixels(ctx, 150);
            return BrandedViewUtil.createAvatarBitmap(ctx, decodePhotoBitmap(), getColor(ctx), getNickname(), size);
        }
        return decodePhotoBitmap();
    }

    @Override
    public String getNickname() {
        // Passes a null context, which the display-name path only forwards when a patient access
        // exists.
        return getDisplayName(null, false);
    }

    @Override
    public int getTextColor(Context ctx) {
        IPEPerson person = getPatient();
        if (person != null) {
            return person.getTextColor(ctx);
        }

        // Same fallback as getColor: 0 from the index lookup means the color is computed for this
        // object.
        int textColor = BrandingManager.getPersonTextColor(ctx, colorIndex);
        if (textColor == 0) {
            return BrandingManager.getPersonTextColorFor(ctx, this);
        }
        return textColor;
    }

    @Override
    public String getEmail() {

        return LocaleUtil.getRequestLocaleTag();
    }

    @Override
    public IPEPatient getPatient()
    {
        // Uses the session's patient access at index 0 whenever isPatient is true. A null return
        // makes every person method fall back to this object's own fields.
        if ( isPatient()) {
            return Session.getPatientAccess(0);
        }
        return null;
    }

    @Override
    public void setPhoto(Bitmap bmp) {
        // The cache is replaced directly, so decodePhotoBitmap returns this bitmap first. Clearing
        // the Base64 text on null stops the old photo from being decoded again, while a non-null
        // bitmap leaves the text as it was.
        this.photoBitmap = bmp;

        if (bmp == null)
        {
            this.photoBase64 = "";
        }
    }

    @Override
    public void setColor(int color) {
        // The value is stored as colorIndex, which getColor and getTextColor pass to the branded
        // lookup.
        this.colorIndex = color;
    }

    @Override
    public void setFirstName(String firstName) {
        // Writes displayName, not name. With no patient access, getDisplayName changes but
        // getFirstName does not.
        displayName = firstName;
    }

    @Override
    public boolean isLinkedTo(String linkIdentifier)
    {
        // The identifier is uppercased with the default locale and looked up in enabledFeatures,
        // so it matches only entries stored in uppercase. A null identifier throws
        // NullPointerException.
        return getEnabledFeatures().contains(linkIdentifier.toUpperCase());
    }

    @Override
    public Bitmap loadPhoto(Context context){
        // Always asks for the avatar form of the photo.
        return getPhoto(context, true);
    }
    //endregion
      
    //region IPEUser

    public String getAuthUsername()
    {
        return authUsername;
    }

    @Override
    public String getSessionId() {
        // The same value as getDeviceId: a device id that is created on first use.
        return ThisDeviceStore.getOrCreateDeviceId();
    }

    @Override
    public String getUsername() {
        return MyChartManager.getAppId();
    }

    @Override
    public String getToken(TokenType type) {
        // Only the one token type checked here has a value, taken from the web client's auth
        // header. Every other type returns null.
        if (type == TokenType.MyChart) {
            return MyChartWebClient.getAuthHeaderValue();
        }
        return null;
    }

    @Override
    public void setToken(String token, TokenType type) {
        // Blank tokens are ignored, so neither the cache nor the session timer is touched.
        if (StringUtils.isBlank(token)) {
            return;
        }
        String encryptedToken = token;
        // When the session has a selected method, the token is encrypted with that mode before
        // caching; otherwise it is stored as given. Integer.valueOf throws on a non-numeric
        // method.
        if (!TextHelper.isNullOrEmpty(Session.getSelectedMethod())) {
            EncryptionUtil.CryptMode cryptMode = EncryptionUtil.CryptMode.parse(Integer.valueOf(Session.getSelectedMethod()));
            encryptedToken = EncryptionUtil.encrypt(encryptedToken, cryptMode);
        }
        //Update the cache
        Session.putValue("keep_sTicket", encryptedToken);
        //Reset the timeout of the session
        SessionTimer.resetTimeout();
    }

    @Override
    public String getUrl(UrlType type) {
        // Only one URL type is answered, with the web services URL. Every other type returns null.
        if (type == UrlType.Interconnect) {
            return MyChartManager.getUrlForWebServices();
        }
        return null;
    }

    @Override
    public boolean isProxy()
    {
        return IdleTimerManager.isTimeoutExpired();
    }

    @Override
    public String getLocale() {
        return LocaleUtil.getRequestLocaleTag();
    }

    @Override
    public String getDeviceId() {
        return ThisDeviceStore.getOrCreateDeviceId();
    }
    //endregion
}
