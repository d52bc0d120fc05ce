/*
 * Holds the library's process-wide configuration and serves as the embedding app's single entry
 * point. Static fields keep the server, redirect and substitute home URLs, the app identity and
 * the login labels. One instance, created by initialize, registers the feature component APIs,
 * sets up preferences, locale, broadcast receivers and activity lifecycle callbacks, and chooses
 * which activity to launch. The same instance binds to a native video library loaded in a static
 * block: it exposes native control methods and turns native callbacks into Handler messages.
 * initialize must run before getMyChartManager and before any code that reads applicationContext.
 */
package epic.mychart.android.library.customobjects;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.Keep;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IHomePageComponentAPI;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.webservice.UserAgentProvider;
import com.brivitra.patientengagement.homepage.HomePageComponentAPI;
import com.brivitra.patientengagement.infectioncontrol.InfectionControlComponentAPI;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.general.WPAPIMyChartLibrary;
import epic.mychart.android.library.api.geolocation.WPAPIAppointmentLocationManager;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.idletimeout.IdleTimerManager;
import epic.mychart.android.library.general.IntentFactory;
import epic.mychart.android.library.location.ArrivalMonitor;
import epic.mychart.android.library.prelogin.LoginActivity;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.springboard.DeepLinkMainActivity;
import epic.mychart.android.library.springboard.MainActivity;
import epic.mychart.android.library.springboard.SpringboardBroadcastReceiver;
import epic.mychart.android.library.telemedicine.vidyo.VidyoEvent;
import epic.mychart.android.library.telemedicine.vidyo.VidyoVisitActivity;
import epic.mychart.android.library.utilities.AppInfo;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.MyChartRefComponentAPI;
import epic.mychart.android.library.utilities.PreferenceStore;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TestLibraryHelper;
import epic.mychart.android.library.utilities.TextHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyChartManager {
	/**
	 * Single instance created by initialize; it stays null until then, and once it is non-null a
	 * second initialize call throws.
	 */
	protected static MyChartManager sMyChartManager;
	private boolean lifecycleCallbacksRegistered = false;

	/**
	 * Application context captured at the start of init; it is null before initialization, so
	 * static helpers that read it, such as shouldEnableLogoutButton, need init to have run.
	 */
	public static Context applicationContext;
	
	//region SETTINGS
	public static String sPrefKeyCustomServer;
    /**
     * Both preference keys are read from string resources in init and stay null until then.
     */
    public static String sPrefKeyPhoneBook;

	///Substitute home page urls
	private static final List<String> homeUrls = new ArrayList<>();

	/**
	 * Returns the list of urls that are substitute home pages
	 * @return the list of customer urls
	 */
	@Keep
	public static List<String> getHomeUrls() {
		// Returns the shared list itself, so later calls to setHomeUrls, setRedirectToHomeUrl or
		// setServerUrl change what callers already hold.
		return homeUrls;
	}

	private static void clearHomeUrls() {
		homeUrls.clear();
	}

	/**
	 * App id of the vanilla app; setApplicationVariables assigns it when the package name is
	 * exactly epic.mychart.android, and isVanillaApp compares against it.
	 */
	public static final String EPIC_MYCHART_APPID = "EpicMyChart-Android";
	/**
	 * Empty until setApplicationVariables runs, so isVanillaApp returns false before
	 * initialization.
	 */
	private static String appId = "";

	private static WebServer organization;

	private static String serverUrl = "";
	private static String redirectToHomeUrl = "";

	private static String loginIdLabel = "";
	private static String loginPasswordLabel = "";

	/**
	 * Null is stored as an empty string so the getters never return null.
	 */
	public static void setServerUrl(String url) {
		if (url == null) {
			serverUrl = "";
		}
		else {
			serverUrl = url;
		}

		// Setting the server wipes the redirect URL and the home URL list. Call this first and set
		// the redirect and home URLs afterwards; the reverse order loses them.
		clearRedirectAndServerUrl();
	}

	public static String getServerUrl() {
		return serverUrl;
	}

	public static void setRedirectToHomeUrl(String url) {
		if (url == null) {
			redirectToHomeUrl = "";
		}
		else {
			redirectToHomeUrl = url;
		}

		// Changing the redirect URL also empties the substitute home URL list, so setHomeUrls must
		// come after it.
		clearHomeUrls();
	}

	/**
	 * Set the list of substitute home page urls
	 * @param urls
	 */
	public static void setHomeUrls(List<String> urls) {
		// Replaces rather than appends: the old entries are dropped even when urls is null, which
		// leaves the list empty.
		clearHomeUrls();

		if (urls != null) {
			homeUrls.addAll(urls);
		}
	}

	/**
	 * Clears the home url and substitute home page url list
	 */
	private static void clearRedirectAndServerUrl() {
		redirectToHomeUrl = "";
		clearHomeUrls();
	}

	@Keep
	public static String getRedirectToHomeUrl() {
		return redirectToHomeUrl;
	}

	/**
	 * A non-empty redirect URL overrides the server URL; when both are empty the result is an
	 * empty string.
	 */
	public static String getUrlForWebServices() {
		if (!TextHelper.isNullOrEmpty(redirectToHomeUrl)) {
			return redirectToHomeUrl;
		}

		return serverUrl;
	}

	/**
	* Returns the URL from the home url list, if it exists for the index given,
	* otherwise the redirect home url or the server url is returned.
	* @param index the index of the url to return
	* @return the url from the index
	*/
	public static String getUrlForWebServices(int index) {
		// Check if the url exists in the list
		if (homeUrls.size() > index) {
			// Example: with home URLs ["a", ""], index 0 gives "a". Index 1 finds an empty entry
			// and index 2 is past the end, so both fall through to the redirect URL and then the
			// server URL.
			String url = homeUrls.get(index);

			if (!TextHelper.isNullOrEmpty(url)) {
				return url;
			}
		}

		if (!TextHelper.isNullOrEmpty(redirectToHomeUrl)) {
			return redirectToHomeUrl;
		}

		return serverUrl;
	}

	/**
	 * Null or empty labels are ignored, so the previous label, initially empty, is kept.
	 */
	public static void setLoginIdLabel(String label) {
		if (!TextHelper.isNullOrEmpty(label)) {
			loginIdLabel = label;
		}
	}

	public static String getLoginIdLabel() {
		return loginIdLabel;
	}

	public static void setLoginPasswordLabel(String label) {
		if (!TextHelper.isNullOrEmpty(label)) {
			loginPasswordLabel = label;
		}
	}

	public static String getLoginPasswordLabel() {
		return loginPasswordLabel;
	}
	//endregion

	// This bool indicates that the current app is a self submitted app (thus is an instance of the WPAPIMyChartLibrary class).
	private static boolean selfSubmitted = false;

	/**
	 * Per-instance locale overrides; each setter stores the value and then has LocaleUtil refresh
	 * the given context's configuration.
	 */
	private Locale languageLocaleOverride;
	private Locale formatterLocaleOverride;
    /**
     * Static target for the video events sent by the native callbacks below; while it is null
     * those events are dropped.
     */
    private static Handler handler;
	private boolean screenshotEnabled;
	boolean lifecycleFlag;

	/**
	 * Guards against double setup: a second call throws instead of replacing the instance and
	 * registering the receivers again.
	 */
	public static void initialize(Application application) throws Exception {
		if (sMyChartManager != null) {
			throw new Exception("The MyChart Library is already initialized");
		}
		sMyChartManager = new MyChartManager();
		sMyChartManager.init(application);
	}

	/**
	 * Compares dot-separated version strings piece by piece as integers and returns -1, 0 or 1;
	 * null counts as empty. Example: "1.10" vs "1.9" gives 1 because 10 > 9, and "1.2" vs "1.2.0"
	 * gives -1 because the first runs out of pieces first.
	 */
	public static int compareByPieces(String V1, String V2)
	{
		if (V1 == null)
			V1 = "";
		if (V2 == null)
			V2 = "";
		String[] vals1 = V1.split("\\.");
		String[] vals2 = V2.split("\\.");
		for (int i = 0; i < vals1.length; i++)
		{
			// V1 still has pieces after all of V2 matched, so V1 is the greater, e.g. "2.1"
			// against "2".
			if (vals2.length < i + 1)
				return 1;
			vals1[i] = TextHelper.normalizeNumber(vals1[i]);
			vals2[i] = TextHelper.normalizeNumber(vals2[i]);
			int v1 = Integer.parseInt(vals1[i]);
			int v2 = Integer.parseInt(vals2[i]);
			if (v1 < v2)
				return -1;
			if (v1 > v2)
				return 1;
		}
		// Every compared piece is equal and V2 has more pieces, so V1 is the smaller.
		if (vals1.length < vals2.length)
			return -1;
		return 0;
	}

	///Checks that the app version is at least the given version.
	public static boolean isValidVersion(String v)
	{
		// -1 marks that v did not parse as a number; a parse failure or null leaves it at -1.
		double num = -1;
		try
		{
			num = Double.parseDouble(v);

		}
		catch (NumberFormatException | NullPointerException ignore) { }

		// In both branches the result is true exactly when the app version compares at or above v
		// piece by piece; the parse only selects the branch.
		if (num < 0)
		{
			if (compareByPieces(AppInfo.getVersion(), v) < 0)
			{
				return false;
			}

			return true;
		}
		else
		{
			// Compared piece by piece as well, not as a decimal fraction, so an app version 1.10
			// passes a minimum of 1.9.
			if (compareByPieces(AppInfo.getVersion(), v) >= 0)
				return true;
			else
				return false;
		}

	}

	/**
	 * NaN means not yet computed.
	 */
	private static Double cachedAppVersion = Double.NaN;

	public static double getAppVersionAsDouble()
	{
		// Only a successful parse fills the cache; a NaN result leaves it NaN, so later calls
		// recompute.
		if (Double.isNaN(cachedAppVersion))
		{
			// Version "0" returns NaN at once without touching the cache.
			if (AppInfo.getVersion().equals("0"))
				return Double.NaN;

			String[] vals = AppInfo.getVersion().split("\\.");

			if (vals.length == 0)
				return Double.NaN;

			// Builds major.minor and appends the third piece zero-padded to 10 digits, so it lands
			// in fixed decimal places. Example: "1.2.3" becomes "1.2" + "0000000003" =
			// "1.20000000003". A fourth piece is ignored.
			String ret = "";

			ret += vals[0];

			if (vals.length > 1)
				ret += "." + vals[1];

			if (vals.length > 2)
				ret += padLeft(vals[2], 10);

			try
			{
				cachedAppVersion = Double.parseDouble(ret);
			}
			catch (NumberFormatException e)
			{
				cachedAppVersion = Double.NaN;
			}
		}

		return cachedAppVersion;
	}

	/**
	 * Left-pads content with zeros up to len characters; content that is already len long or
	 * longer comes back unchanged. Example: padLeft("42", 4) gives "0042".
	 */
	private static String padLeft(String content, int len)
	{
		String prepend = "";
		if (content.length() < len)
		{
			int numChars = len - content.length();
			for (int i = 0; i < numChars; i++)
				prepend += "0";
		}
		return prepend + content;
	}


	private static String applicationKey = "";

	public static String getApplicationKey()
	{
		return applicationKey;
	}

	/**
	 * True only when setApplicationVariables mapped the package name to the vanilla app id.
	 */
	public static boolean isVanillaApp()
	{
		if (EPIC_MYCHART_APPID.equals(appId))
		{
			return true;
		}
		return false;
	}

	public static boolean isBrandedApp()
	{
		return !isVanillaApp();
	}

	/**
	 * Epic-submitted means neither self-submitted nor vanilla.
	 */
	@Keep
	public static boolean isEpicSubmittedApp()
	{
		return !isSelfSubmittedApp() && !isVanillaApp();
	}

	public static boolean isSelfSubmittedApp()
	{
		return selfSubmitted;
	}

	// The app counts as in the foreground while the process lifecycle is started or resumed
	public static boolean isAppInForeground()
	{
		Lifecycle.State state = ProcessLifecycleOwner.get().getLifecycle().getCurrentState();
		return state == Lifecycle.State.STARTED || state == Lifecycle.State.RESUMED;
	}

	public boolean isScreenshotEnabledInternal() {
		return screenshotEnabled;
	}

	/**
	 * Apps that are not self-submitted always show the logout button. Self-submitted apps read a
	 * branding boolean resource, which needs the applicationContext set by init.
	 */
	public static boolean shouldEnableLogoutButton() {
		if (!isSelfSubmittedApp()) { // WPAPIMyChartLibrary is always a self-submitted app
			return true;
		}
		return applicationContext.getResources().getBoolean(R.bool.Branding_Enable_Logout_Button);
	}

	/**
	 * PackageManager returns null here when the package has no launchable activity.
	 */
	public static Intent getLaunchIntent(Context packContext) {
		return packContext.getPackageManager().getLaunchIntentForPackage(packContext.getPackageName());
	}
	
	/**Gets the app id.
	 * For example, vanilla would have an appid of "EpicMyChart-Android"
	 */
	public static String getAppId()
	{
		// While the test helper reports a server date, the vanilla id is returned whatever the
		// package.
		if(TestLibraryHelper.isServerDateSet()){
			return "EpicMyChart-Android";
		}
		return appId;
	}

	public static String getApplicationName(Context packContext) {
		return packContext.getString(packContext.getApplicationInfo().labelRes);
	}

	// region Initialize App and Server Info
	public void init(Application application) {
		// Stored first because later steps in init and the static helpers read it.
		applicationContext = application.getApplicationContext();

		//register the component APIs
		try {
			// One MyChartRefComponentAPI object is registered under every key that uses mcApi, so
			// all of those keys resolve to the same object.
			MyChartRefComponentAPI mcApi = new MyChartRefComponentAPI();
			ComponentAPIProvider.getInstance().register(ComponentAPIKey.MyChartRef, mcApi);

			ComponentAPIProvider.getInstance().register(ComponentAPIKey.ShareEverywhere, new com.brivitra.patientengagement.shareeverywhere.ShareEverywhereComponentAPI());

			ComponentAPIProvider.getInstance().register(ComponentAPIKey.TestResults, new com.brivitra.patientengagement.testresults.TestResultsComponentAPI());

			ComponentAPIProvider.getInstance().register(ComponentAPIKey.ToDo, new com.brivitra.patientengagement.todo.component.ToDoComponentAPI());

			ComponentAPIProvider.getInstance().register(ComponentAPIKey.MyChartNow, new com.brivitra.patientengagement.mychartnow.MyChartNowComponentAPI());

			ComponentAPIProvider.getInstance().register(ComponentAPIKey.HomePage, new HomePageComponentAPI());

			ComponentAPIProvider.getInstance().register(ComponentAPIKey.CareTeam, new com.brivitra.patientengagement.careteam.CareTeamComponentAPI());

			ComponentAPIProvider.getInstance().register(ComponentAPIKey.Medications, new com.brivitra.patientengagement.medications.MedicationsComponentAPI());

			ComponentAPIProvider.getInstance().register(ComponentAPIKey.MedicationsBridging, mcApi);

			ComponentAPIProvider.getInstance().register(ComponentAPIKey.QuestionnairesBridging, mcApi);

			ComponentAPIProvider.getInstance().register(ComponentAPIKey.EducationWebView, mcApi);

			ComponentAPIProvider.getInstance().register(ComponentAPIKey.Appointment, mcApi);

			ComponentAPIProvider.getInstance().register(ComponentAPIKey.TrackMyHealth, mcApi);

			ComponentAPIProvider.getInstance().register(ComponentAPIKey.Message, mcApi);

			ComponentAPIProvider.getInstance().register(ComponentAPIKey.TestResultDetail, mcApi);

			ComponentAPIProvider.getInstance().register(ComponentAPIKey.ProblemList, new com.brivitra.patientengagement.problemlist.ProblemListComponentAPI());

			ComponentAPIProvider.getInstance().register(ComponentAPIKey.Education, new com.brivitra.patientengagement.education.EducationComponentAPI());

			ComponentAPIProvider.getInstance().register(ComponentAPIKey.Authentication, new com.brivitra.patientengagement.authentication.AuthenticationComponentAPI());

			ComponentAPIProvider.getInstance().register(ComponentAPIKey.HappeningSoon, new com.brivitra.patientengagement.happeningsoon.HappeningSoonComponentAPI());

			ComponentAPIProvider.getInstance().register(ComponentAPIKey.HappyTogether, mcApi);

			ComponentAPIProvider.getInstance().register(ComponentAPIKey.HealthSummaryBridging, mcApi);

			ComponentAPIProvider.getInstance().register(ComponentAPIKey.PreventiveCare, new com.brivitra.patientengagement.preventivecare.PreventiveCareComponentAPI());

			ComponentAPIProvider.getInstance().register(ComponentAPIKey.Questionnaires, new com.brivitra.patientengagement.questionnaires.QuestionnairesComponentAPI());

			ComponentAPIProvider.getInstance().register(ComponentAPIKey.Application, mcApi);

			ComponentAPIProvider.getInstance().register(ComponentAPIKey.DeepLinkManager, mcApi);

			ComponentAPIProvider.getInstance().register(ComponentAPIKey.HappyTogetherOrgPopup, mcApi);

			ComponentAPIProvider.getInstance().register(ComponentAPIKey.InfectionControl, new InfectionControlComponentAPI());

		} catch (Exception e) {
			// All registrations sit in one try, so an exception from any of them skips every
			// registration after it; the rest of init still runs.
			e.printStackTrace();
		}

		// Turns off HTTP keep-alive for the process, so HttpURLConnection opens a new connection
		// for each request.
		System.setProperty("http.keepAlive", "false");

		///If this instance was created from the WPAPIMyChartLibrary superclass, then the embedding app is self submitted
		selfSubmitted = (this instanceof WPAPIMyChartLibrary);

		// Sets appId and applicationKey; this must come before the user agent product name is
		// taken from getAppId below.
		MyChartManager.setApplicationVariables(application);

		//initialize common settings
		PreferenceStore.initialize(application);
		IdleTimerManager.initialize(application);
		LocaleUtil.initLocale(application);
		LocaleUtil.loadLocaleSettings(application.getResources(), true);

		// Set up preference string fields
		sPrefKeyCustomServer = application.getString(R.string.wp_key_preferences_custom_server);
		// Example: for the package epic.mychart.android the setup above gives EpicMyChart-Android,
		// while for a.b.c it gives a.b.c-Android.
		sPrefKeyPhoneBook = application.getString(R.string.wp_key_preferences_custom_phone_book);

		// Installs null unless a subclass overrides getAppointmentArrivalCallback; in that case it
		// installs an ArrivalListener wrapping this instance.
		ArrivalMonitor.setArrivalHandler(createAppointmentArrivalCallback());

		// Register the springboard and community data receivers
		final IntentFilter filter = new IntentFilter();
		filter.addAction("WPCampaigns.PatientCampaignsRefresh");
		filter.addAction("epic.mychart.android.library.utilities.COMMUNITY_CONNECTION_UPDATE");
		filter.addAction("epic.mychart.android.library.utilities.CARE_TEAM_WIDGET_NEED_RELOADED");
		// Registered through LocalBroadcastManager, so these receivers only get broadcasts sent
		// inside this process through that manager.
		androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(application)
				.registerReceiver(springboardReceiver, filter);

		final IntentFilter commFilter = new IntentFilter();
		commFilter.addAction("epic.mychart.android.library.utilities.COMMUNITY_DATA_UPDATING");
		androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(application)
			.registerReceiver(communityDataReceiver, commFilter);

		// Runs after setApplicationVariables so the product name is the computed app id, not the
		// empty default.
		UserAgentProvider.getInstance().setProductName(getAppId());

		// The flag stops a repeated init on the same instance from registering a second set of
		// lifecycle callbacks.
		if (!lifecycleCallbacksRegistered) {
			application.registerActivityLifecycleCallbacks(new ActivityLifecycleHandler(this));
			lifecycleCallbacksRegistered = true;
		}
	}

	static final IntentFilter arrivedFilter = new IntentFilter("epic.mychart.android.library.location.ARRIVED");
	static final BroadcastReceiver arrivedReceiver = new AppointmentArrivalReceiver();

	/**
	 * Returns null when no arrival callback is provided, so ArrivalMonitor gets no handler rather
	 * than a listener with nothing behind it.
	 */
	private ArrivalMonitor.ArrivalHandler createAppointmentArrivalCallback() {
		if (getAppointmentArrivalCallback() == null) {
			return null;
		}
		return new ArrivalListener(this);
	}

	/**
	 * Instance field initializers run during construction, so both receivers exist before init
	 * registers them.
	 */
	private final BroadcastReceiver springboardReceiver = new SpringboardBroadcastReceiver();
	private final BroadcastReceiver communityDataReceiver = new CommunityUpdateReceiver(this);

	/**
	 * The key is the package name plus a fixed suffix, so each embedding app stores its own
	 * screenshot setting.
	 */
	final String getScreenshotPreferenceKey(Context context) {
		return context.getPackageName() + "#screenshot";
	}


	// region Select Workflow

	public static Intent getMainActivityIntentInternal(
			Context context,
			IHomePageComponentAPI.HomepageOverlayType initialOverlayType,
			IPEPerson initialPerson
	) {
		// Defaults checkForAutoLogin to true.
		return getMainActivityIntentInternal(context, true, initialOverlayType, initialPerson);
	}

	public static Intent getMainActivityIntentInternal(
			Context context,
			boolean checkForAutoLogin,
			IHomePageComponentAPI.HomepageOverlayType initialOverlayType,
			IPEPerson initialPerson
	) {
		// If the library was never initialized, getMyChartManager throws and the plain
		// MainActivity intent is returned instead.
		try {
			return getMyChartManager().getMainActivityIntent(context, checkForAutoLogin, initialOverlayType, initialPerson);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new Intent(context, MainActivity.class);
	}

	protected Intent getMainActivityIntent(
			Context context,
			boolean checkForAutoLogin,
			IPEPerson initialPerson
	) {
		return getMainActivityIntent(
				context,
				checkForAutoLogin,
				IHomePageComponentAPI.HomepageOverlayType.USE_DEFAULT_LOGIC,
				initialPerson
		);
	}

	/**
	 * Returns the deep link activity, the home page when it is allowed, or the main activity.
	 */
	protected Intent getMainActivityIntent(
			Context context,
			boolean checkForAutoLogin,
			IHomePageComponentAPI.HomepageOverlayType initialOverlayType,
			IPEPerson initialPerson
	) {
		// A pending deep link wins over every other choice, including the home page.
		if (IntentFactory.isDeepLinkPending()) {
			return new Intent(context, DeepLinkMainActivity.class);
		}

		IHomePageComponentAPI homePageComponentAPI = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.HomePage, IHomePageComponentAPI.class);
		UserContext userContext = ContextProvider.getInstance().getUserContext(Session.getWebServer(), Session.getUser());

		// The home page overlay is used only when auto-login checking is requested, the home page
		// API is registered, the current session has a user context and access is allowed. The
		// null checks come first, so getHomeAccess is never called with a missing API or context.
		if (checkForAutoLogin && homePageComponentAPI != null && userContext != null && homePageComponentAPI.getHomeAccess(userContext) == ComponentAccessResult.ACCESS_ALLOWED) {
			return ComponentActivity.createIntent(context, homePageComponentAPI.getOverlayFragment(userContext, initialOverlayType, initialPerson));
		}

		return new Intent(context, MainActivity.class);
	}
	// endregion

	public static MyChartManager getMyChartManager() throws Exception {
		// Throws rather than returning null, so callers must handle the uninitialized case; the
		// Internal wrappers catch it and fall back to defaults.
		if (sMyChartManager == null) {
			throw new Exception("You must initialize the MyChart Library.");
		}
		return sMyChartManager;
	}

	/**
	 * Returns the idle timeout activity class from MyChartManager
	 * @return Activity class type that launches when idle timeout required
	 */
	public static Class<? extends Activity> getIdleTimeoutActivityClassInternal() {
		try {
			// Falls back to LoginActivity when the library is not initialized, the same class the
			// overridable instance method returns by default.
			return getMyChartManager().getIdleTimeoutActivityClass();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return LoginActivity.class;
	}

	/**
	 * Returns the idle timeout activity class
	 * @return Activity class type that launches when idle timeout required
	 */
	public Class<? extends Activity> getIdleTimeoutActivityClass() {
		return LoginActivity.class;
	}

	public static void setApplicationVariables(Context currentActivityContext)
	{
		String packageName = currentActivityContext.getPackageName();

		if (packageName.equals("epic.mychart.android"))
			MyChartManager.appId = EPIC_MYCHART_APPID;
		else
			MyChartManager.appId = packageName + "-Android";
		
		// The application key comes from a branding string resource of the given context.
		applicationKey = currentActivityContext.getResources().getString(R.string.Branding_MenuApplicationKey);
	}

	public static void setOrganization(WebServer organization)
	{
		MyChartManager.organization = organization;
	}

	public static WebServer getOrganization()
	{
		return MyChartManager.organization;
	}

	// No appointment arrival callback by default.
	protected WPAPIAppointmentLocationManager.IWPAppointmentArrivalCallback getAppointmentArrivalCallback() {
		return null;
	}

	public static Intent getMainActivityIntentInternal(Context context) {
		// Convenience form with auto-login checking, the default overlay logic and no initial
		// person.
		return getMainActivityIntentInternal(context, true, IHomePageComponentAPI.HomepageOverlayType.USE_DEFAULT_LOGIC, null);
	}

	// Language Locale methods
	public Locale getLanguageLocaleOverrideInternal() {
		return languageLocaleOverride;
	}

	public void setLanguageLocaleOverrideInternal(Context context, Locale languageLocaleOverride) {
		// The override is stored before LocaleUtil.updateContextConfig runs on the given context;
		// passing null stores null, so the getter then reports no override.
		this.languageLocaleOverride = languageLocaleOverride;
		LocaleUtil.updateContextConfig(context);
	}

	public Locale getMyChartLanguageLocaleInternal() {
		return LocaleUtil.getAppLocale();
	}

	// Formatter Locale methods
	public Locale getFormatterLocaleOverrideInternal() {
		return formatterLocaleOverride;
	}

	public void setFormatterLocaleOverrideInternal(Context context, Locale formatterLocaleOverride) {
		this.formatterLocaleOverride = formatterLocaleOverride;
		LocaleUtil.updateContextConfig(context);
	}

	public Locale getMyChartFormatterLocaleInternal() {
		return LocaleUtil.getFormatLocale();
	}

	public void setHandler(Handler handler) {
		MyChartManager.handler = handler;
	}

	public void uninitialize(Handler handlerToCheck) {
		// dispose releases the native side first. The static handler is cleared only if it is
		// still the one the caller registered, so a handler set later by another owner keeps
		// getting events.
		dispose();
		if (MyChartManager.handler == handlerToCheck) {
			MyChartManager.handler = null;
		}
	}

	public void setScreenshotEnabledInternal(Activity activity, boolean enabled) {
		// Keeps the setting in three places: this instance, the system preference under the
		// per-package key, and AuthState for the activity.
		screenshotEnabled = enabled;
		PreferenceStore.setSystemBoolean(getScreenshotPreferenceKey(activity), enabled);
		AuthState.setScreenshotEnabled(activity, enabled);
	}

    /* * * * * * * * *
	 *
	 *	VIDYO CALLBACKS
	 *
	 * * * * * * * * */

	private static boolean videoLibraryLoaded = false;

	public static boolean isVideoSupported()
	{
		// Video needs both native libraries loaded and VidyoVisitActivity enabled.
		return videoLibraryLoaded && VidyoVisitActivity.isEnabled();
	}

	public static int getVideoErrorMessage()
	{
		// 0 means no error; otherwise this is the string resource telling the user the video
		// library is missing.
		return videoLibraryLoaded ? 0 : R.string.wp_futureappointment_novideolibrarymsg;
	}

	/**
	 * Runs once when the class loads. The flag turns true only if both libraries load, in this
	 * order; any failure leaves it false and raises no error.
	 */
	static
	{
		try
		{
			//Pull in the VidyoClientApp and ndkVidyoClient libraries.
			System.loadLibrary("VidyoClientApp");
			System.loadLibrary("ndkVidyoClient");
			videoLibraryLoaded = true;
		}
		catch (UnsatisfiedLinkError e)
		{
			// Fail silently.
		}
		catch (Exception e)
		{
			// Fail silently.
		}
	}

	//region VIDYO TELEMEDICINE
	//Handle returned by construct; 0 means construction failed
	private long nativeHandle = 0;

	public boolean initialize(String version, Activity activity)
	{
		// The native side returns 0 when construction fails; the files path passed in may be null,
		// as getFilesDirPath allows.
		nativeHandle = construct(version, getFilesDirPath(activity), activity);
		return nativeHandle != 0L;
	}

	//These methods are for communicating with the native video library
	public native long construct(String applicationId, String rootDirectory, Activity activity);
	public native void dispose();

	public native void login(String token, String apiKey, String server);
	public native void signoff();

	public native void muteCamera(boolean aShouldMute);
	public native void muteMicrophone(boolean aShouldMute);
	public native void muteSpeakers(boolean aShouldMute);
	public native void disableAllVideoStreams();
	public native void enableAllVideoStreams();
	public native void setPreviewModeOn(boolean aShouldSet);
	public native void setCameraDevice(int aIndex);
	public native void toggleCamera();

	public native void render();
	public native void renderRelease();
	public native void resize(int x, int y);
	public native void touchEvent(int x, int y, int action, int pointerId);

	public native void sendToggleCameraEvent();
	public native void setOrientation(int orientation);
	//endregion


	//Callback methods for the native library
	@Keep
	public void callStartedCallback()
	{
		// The native library calls these methods by name, so @Keep stops code shrinkers from
		// renaming or removing them; each one forwards a VidyoEvent value to the handler.
		dispatchCallback(VidyoEvent.CALL_STARTED);
	}

	@Keep
	public void callEndedCallback()
	{
		dispatchCallback(VidyoEvent.CALL_ENDED);
	}

	@Keep
	public void errorCallback()
	{
		dispatchCallback(VidyoEvent.VIDYO_ERROR);
	}

	@Keep
	public void kickedOutCallback()
	{
		dispatchCallback(VidyoEvent.VIDYO_KICKED_OUT);
	}

	@Keep
	public void lostInternetCallback()
	{
		dispatchCallback(VidyoEvent.VIDYO_LOST_CONNECTION);
	}

	@Keep
	public void linkEndpointSuccessfulCallback()
	{
		dispatchCallback(VidyoEvent.LINKENDPOINT_SUCCESSFUL);
	}

	@Keep
	public void loginSuccessfulCallback()
	{
		dispatchCallback(VidyoEvent.LOGIN_SUCCESSFUL);
	}

	@Keep
	public void logoutCallback()
	{
		dispatchCallback(VidyoEvent.LOGOUT);
	}

	@Keep
	public void participantsJoinedCallback()
	{
		dispatchCallback(VidyoEvent.SHOW_VIDEO);
	}

	@Keep
	public void singleParticipantCallback()
	{
		dispatchCallback(VidyoEvent.SHOW_WAITINGROOM);
	}

	@Keep
	public void muteAudioCallback()
	{
		dispatchCallback(VidyoEvent.MUTE_AUDIO);
	}

	@Keep
	public void unmuteAudioCallback()
	{
		dispatchCallback(VidyoEvent.UNMUTE_AUDIO);
	}

	@Keep
	public void muteVideoCallback()
	{
		dispatchCallback(VidyoEvent.MUTE_VIDEO);
	}

	@Keep
	public void unmuteVideoCallback()
	{
		dispatchCallback(VidyoEvent.UNMUTE_VIDEO);
	}

	@Keep
	public void serverMutedAudioCallback(String extraInfo)
	{
		dispatchCallback(VidyoEvent.SERVER_MUTED_AUDIO, extraInfo);
	}

	@Keep
	public void serverMutedVideoCallback(String extraInfo)
	{
		dispatchCallback(VidyoEvent.SERVER_MUTED_VIDEO, extraInfo);
	}

	@Keep
	public void messageBox(String message)
	{
		// Unlike the other callbacks, the text goes into a Bundle under the key "text" rather than
		// into msg.obj.
		if (handler != null)
		{
			Bundle bundle = new Bundle();
			bundle.putString("text", message);
			Message msg = Message.obtain();
			msg.what = VidyoEvent.MSG_BOX.getValue();
			msg.setData(bundle);
			msg.setTarget(handler);
			msg.sendToTarget();
		}
	}

	@Keep
	public void cameraSwitchCallback(String text)
	{
		dispatchCallback(VidyoEvent.SWITCH_CAMERA, text);
	}

	//Sends the event with its payload to the handler, if one is set.
	private void dispatchCallback(VidyoEvent videoEvent, Object obj)
	{
		// Messages come from the shared pool and sendToTarget queues them on the handler's thread;
		// with no handler the event is discarded.
		if (handler != null)
		{
			Message msg = Message.obtain();
			msg.setTarget(handler);
			msg.what = videoEvent.getValue();
			msg.obj = obj;
			msg.sendToTarget();
		}
	}

	//Sends the event without a payload.
	private void dispatchCallback(VidyoEvent videoEvent)
	{
		dispatchCallback(videoEvent, null);
	}

	//Returns the files directory path with a trailing separator, or null if there is none.
	private String getFilesDirPath(Context context)
	{
		File pathFile = context.getFilesDir();
		String rootDir = null;
		if (pathFile != null)
			rootDir = pathFile.toString() + File.separator;

		return rootDir;
	}
	//endregion
}
