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
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import epic.mychart.android.AppDriver;
import epic.mychart.android.DeviceKeyStore;
import epic.mychart.android.library.R;
import epic.mychart.android.library.passcode.PasscodeSettingActivity;

/**
 * Jobs of issue 7 before and around login, run from the launcher against the server replacement:
 * the organisation picker and saved organisations, account pages, terms, passcode and fingerprint.
 * Waiting in src/test/pending until the app starts: then it moves to src/test/java.
 */
@RunWith(RobolectricTestRunner.class)
public class PreLoginJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The device's geocoder: every place is in Wisconsin. */
    @Implements(Geocoder.class)
    public static class WisconsinGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setCountryCode("US");
            address.setAdminArea("Wisconsin");
            return Collections.singletonList(address);
        }
    }
    private AppDriver app;

    @Before
    public void start() throws Exception {
        DeviceKeyStore.install();
        app = AppDriver.start();
    }

    @After
    public void stop() {
        app.close();
    }

    @Test
    public void organisationPickerSearchesAndSavedOrganisationsAreReorderedAndRemoved() {
        app.tapRow("Springfield").tapRow("Riverside Health");
        app.open(new Intent(context, WebServerListActivity.class));
        ((WebServerListActivity) app.screen()).searchBox.setText("Lake");
        app.idle();
        assertTrue(app.texts().toString(), app.texts().contains("Lakeside Clinic"));
        assertFalse(app.texts().toString(), app.texts().contains("Riverside Health"));
        app.touch("Lakeside Clinic");
        assertEquals(Arrays.asList("1001", "1002"), OrganizationListStore.getOrganizationIds(context));

        app.open(new Intent(context, PreferredProvidersActivity.class)).menu(R.id.myc_preferredprovidersmenu_edit);
        PreferredProvidersActivity saved = (PreferredProvidersActivity) app.screen();
        assertTrue(saved.isSelected(1)); // the list's drag: Lakeside picked up, dropped on the first row
        saved.select(0);
        saved.onMove(1, 0);
        app.menu(R.id.myc_preferredprovidersmenu_edit);
        assertEquals(Arrays.asList("1002", "1001"), OrganizationListStore.getOrganizationIds(context));
        ViewGroup list = saved.findViewById(R.id.PreferredProviders_List);
        saved.onDeleteItem(((ViewGroup) list.getChildAt(1)).getChildAt(0));
        app.idle();
        assertEquals(Collections.singletonList("1002"), OrganizationListStore.getOrganizationIds(context));
    }
}
