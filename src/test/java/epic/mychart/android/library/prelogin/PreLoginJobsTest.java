/*
 * Robolectric tests that drive the app through AppDriver from the organisation list to past login,
 * checking the screen in front, its texts and the server's recorded state. Each test gets a new
 * driver in start() and closes it in stop(), so no screen or login carries over between tests.
 * menuTitles reads the front screen's options menu. setUpPasscode is the shared route to an
 * account with a passcode and returns the driver for chaining. loadedUrl builds failure messages
 * for the web page checks. Location and fingerprint tests first set up device state through
 * Robolectric shadows and then drive the app.
 */
package epic.mychart.android.library.prelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.Menu;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import epic.mychart.android.AppDriver;
import epic.mychart.android.library.R;
import epic.mychart.android.library.api.authentication.WPAPIAuthentication;

/**
 * Jobs before and around login, run from the launcher against the server replacement:
 * the organisation picker and saved organisations, account pages, terms, passcode and fingerprint.
 */
@RunWith(RobolectricTestRunner.class)
public class PreLoginJobsTest {
    /**
     * The Robolectric application, used for the RoboMenu, the saved-organisation store, system
     * services and the activity intents below.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** The device's geocoder: every place is in Wisconsin. */
    @Implements(Geocoder.class)
    public static class WisconsinGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            // Only the country code and admin area are set, so the admin area is the one place
            // name the app can find here; the location test expects it in the search box.
            address.setCountryCode("US");
            address.setAdminArea("Wisconsin");
            return Collections.singletonList(address);
        }
    }
    private AppDriver app;

    @Before
    public void start() throws Exception {
        // A fresh driver per test; tests that need an organisation tap through Springfield and
        // Riverside Health themselves.
        app = AppDriver.start();
    }

    @After
    public void stop() {
        // @After runs even when a test fails, so the driver is closed every time.
        app.close();
    }

    /** The titles of the options menu of the screen in front. */
    private List<String> menuTitles() {
        // Only onCreateOptionsMenu is called on the front activity, so items changed later in
        // onPrepareOptionsMenu do not show in these titles.
        Menu menu = new RoboMenu(context);
        app.screen().onCreateOptionsMenu(menu);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(String.valueOf(menu.getItem(i).getTitle()));
        }
        return titles;
    }

    @Test
    public void organisationListSearchesInItsActionBarAndClearsTheSearchFromItsMenu() {
        // List equality checks both the count and the order of the items.
        assertEquals(Arrays.asList("Use my location", "Clear search"), menuTitles());
        app.type("Search by the name of your organization or its city.", "Lake");
        assertTrue(app.texts().toString(), app.texts().contains("Lakeside Clinic"));
        // Filtering on "Lake" hides Springfield, the row the other tests tap first, so the list is
        // really narrowed and not only extended.
        assertFalse(app.texts().toString(), app.texts().contains("Springfield"));
        app.menu(R.id.wp_WebserverList_Clear);
        // The cleared search must empty the activity's searchBox field and bring the whole list
        // back.
        assertEquals("", ((WebServerListActivity) app.screen()).searchBox.getText().toString());
        assertTrue(app.texts().toString(), app.texts().contains("Springfield"));
    }

    @Test
    public void organisationPickerSearchesAndSavedOrganisationsAreReorderedAndRemoved() {
        app.tapRow("Springfield").tapRow("Riverside Health").press("Switch organizations");
        // On the saved-organisations screen the menu changes to Edit and Add an organization.
        assertEquals(Arrays.asList("Edit", "Add an organization"), menuTitles());
        app.tapRow("Add an organization").type("Search by the name of your organization or its city.", "Lake");
        assertTrue(app.texts().toString(), app.texts().contains("Lakeside Clinic"));
        assertFalse(app.texts().toString(), app.texts().contains("Riverside Health"));
        app.press("Lakeside Clinic");
        // Riverside Health was saved at login as 1001, and the added Lakeside Clinic comes after
        // it as 1002, so the store keeps the order of saving.
        assertEquals(Arrays.asList("1001", "1002"), OrganizationListStore.getOrganizationIds(context));

        app.press("Switch organizations").menu(R.id.myc_preferredprovidersmenu_edit);
        PreferredProvidersActivity saved = (PreferredProvidersActivity) app.screen();
        // Precondition of the imitated drag: row 1, Lakeside (1002), must already be the selected
        // row, or onMove would move something else.
        assertTrue(saved.isSelected(1)); // the list's drag: Lakeside picked up, dropped on the first row
        saved.select(0);
        saved.onMove(1, 0);
        // The second Edit press comes before the store is read, which then holds 1002, 1001.
        app.menu(R.id.myc_preferredprovidersmenu_edit);
        assertEquals(Arrays.asList("1002", "1001"), OrganizationListStore.getOrganizationIds(context));
        ViewGroup list = saved.findViewById(R.id.PreferredProviders_List);
        // After the move, row 1 holds Riverside Health (1001); its first child view is handed to
        // onDeleteItem, leaving only 1002.
        saved.onDeleteItem(((ViewGroup) list.getChildAt(1)).getChildAt(0));
        // app.idle() comes between the delete and the read of the store.
        app.idle();
        assertEquals(Collections.singletonList("1002"), OrganizationListStore.getOrganizationIds(context));
    }

    @Test
    @Config(shadows = WisconsinGeocoder.class)
    public void locationFromTheDeviceFiltersTheOrganisationsByItsState() {
        // Both fine and coarse location permissions are granted on the application shadow before
        // the location menu item is used.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        // The coordinates only need to exist: WisconsinGeocoder ignores them.
        here.setLatitude(43.07);
        here.setLongitude(-89.40);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);

        // The location filter must put the geocoder's admin area into the search box and narrow
        // the list to Wisconsin organisations: Lakeside Clinic stays and Riverside Health goes.
        app.menu(R.id.wp_WebserverList_FilterByLocation);
        assertEquals("Wisconsin", ((WebServerListActivity) app.screen()).searchBox.getText().toString());
        assertTrue(app.texts().toString(), app.texts().contains("Lakeside Clinic"));
        assertFalse(app.texts().toString(), app.texts().contains("Riverside Health"));
    }

    @Test
    public void signUpAndRecoveryOpenTheOrganisationsPages() {
        app.tapRow("Springfield").tapRow("Riverside Health");
        app.tap("Sign up");
        // The regex quotes the server's base URL literally, allows an optional "/." segment and
        // accepts any lang value, e.g. base + "/./MyChart/accountmanagement/signup?lang=en-US".
        // loadedUrl is only the failure message.
        assertTrue(loadedUrl(), String.valueOf(app.webPage()).matches(java.util.regex.Pattern.quote(app.server().baseUrl()) + "(/\\.)?/MyChart/accountmanagement/signup\\?lang=.*"));
        // Finishing the web screen and idling return to the login page before the recovery links
        // are pressed.
        app.screen().finish();
        app.idle();

        app.press("Forgot Portal username or Portal password?").press("Recover your Portal password");
        assertTrue(loadedUrl(), String.valueOf(app.webPage()).matches(java.util.regex.Pattern.quote(app.server().baseUrl()) + "(/\\.)?/MyChart/accountmanagement/passwordrecovery\\?lang=.*"));
    }

    @Test
    public void termsAreShownAtLoginAndDeclineRefusesAcceptLetsIn() {
        app.tapRow("Springfield").tapRow("Riverside Health").login("jordan", "jordan-pass-2");
        assertEquals("TermsConditionsActivity", app.screen().getClass().getSimpleName());
        app.tap("Decline");
        assertTrue(app.texts().toString(), app.texts().contains("You must accept the terms and conditions to continue."));
        // Declining keeps the server's terms flag on the account, so the next login shows the
        // terms again.
        assertEquals("NEWTERMS", app.server().state().account("jordan").showTerms);

        app.tap("OK").login("jordan", "jordan-pass-2").tap("Accept");
        assertFalse(app.screen().getClass().getSimpleName(), app.screen() instanceof LoginActivity);
        // Accepting clears the flag on the server to null, and the app moves past LoginActivity.
        assertEquals(null, app.server().state().account("jordan").showTerms);
    }

    /** jordan's springboard offers a passcode after login: Set up, the password again, then 1234 twice. */
    private AppDriver setUpPasscode() {
        app.tapRow("Springfield").tapRow("Riverside Health").login("jordan", "jordan-pass-2").tap("Accept").tap("Set up");
        app.type(R.id.verify_password, "jordan-pass-2").click(R.id.verify_button);
        // The second run of 1 2 3 4 confirms the first. The tests below enter 1234, the passcode
        // set here.
        return app.tap("1").tap("2").tap("3").tap("4").tap("1").tap("2").tap("3").tap("4");
    }

    @Test
    public void passcodeSetUpAddsTheDeviceAndLogsInByPasscode() {
        setUpPasscode();
        // Setting up the passcode registers exactly one device token for jordan on the server.
        assertEquals(1, app.server().state().account("jordan").deviceTokens.size());

        app.open(new Intent(context, SplashActivity.class)); // the saved organisation's login page
        assertTrue(app.texts().toString(), app.texts().contains("7"));
        app.tap("1").tap("2").tap("3").tap("4");
        // Entering the passcode set above is enough to get past the login screen.
        assertFalse(app.shown(), app.screen() instanceof LoginActivity);
    }

    @Test
    public void hostPasscodeLoginRefusesAWrongPasscode() {
        setUpPasscode();
        app.open(new Intent(context, SplashActivity.class));
        // The splash opens LoginActivity here, and it serves as the host for the public API call
        // below.
        LoginActivity host = (LoginActivity) app.screen();
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals; onActivityResult stores the result intent in it.
        Intent[] result = new Intent[1];
        WPAPIAuthentication.loginWithPasscode(new WPAPIAuthentication.IWPOnLoginListener() {
            public Context getContext() { return host; }
            public androidx.fragment.app.FragmentManager getSupportFragmentManager() { return host.getSupportFragmentManager(); }
            public void onActivityResult(int requestCode, int resultCode, Intent data) { result[0] = data; }
            public void startActivityForResult(Intent intent, int requestCode) { host.startActivityForResult(intent, requestCode); }
        }, "9999", 7);
        // The result is read only after idling, once the login has been able to report back
        // through onActivityResult.
        app.idle();
        assertEquals(WPAPIAuthentication.WPLoginResult.SECONDARY_LOGIN_WRONG_PASSCODE, WPAPIAuthentication.getLoginResult(result[0]));
    }

    @Test
    public void fingerprintLoginGoesThroughTheDevicesPrompt() {
        // The device is made to report fingerprint hardware, the permission and one enrolled
        // fingerprint, all before the passcode is set up.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.USE_FINGERPRINT");
        ShadowFingerprintManager fingerprints = Shadow.extract(context.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        setUpPasscode();
        // The account settings' fingerprint switch (AddFingerprintCallback): the prompt's key, then the setting.
        String org = epic.mychart.android.library.utilities.Session.getWebServer().getOrganizationId();
        // The key alias comes from the organisation ID of the current session's web server.
        epic.mychart.android.library.utilities.KeyStoreHelper.createKey(epic.mychart.android.library.utilities.KeyStoreHelper.getNextAlias(org), true);
        epic.mychart.android.library.utilities.ThisDeviceStore.enableFingerprintForCurrentUser(context);

        app.open(new Intent(context, SplashActivity.class));
        assertNotNull(((LoginActivity) app.screen()).getSupportFragmentManager()
                .findFragmentByTag("LoginViewHandler#initiateFingerprintLogin"));
        // The shadow reports success to the pending authentication; after idling, the app must be
        // past LoginActivity.
        fingerprints.authenticationSucceeds();
        app.idle();
        assertFalse(app.shown(), app.screen() instanceof LoginActivity);
    }


    private String loadedUrl() {
        // Failure message: the loaded web page and the front activity's simple name.
        return app.webPage() + " on " + app.screen().getClass().getSimpleName();
    }
}
