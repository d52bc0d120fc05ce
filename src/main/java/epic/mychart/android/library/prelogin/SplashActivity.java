/*
 * Shows the splash layout while it works out which organization to preselect and loads the list of
 * web servers, then starts LoginActivity with that list and the chosen index. The organization
 * comes from a branding string, else an orgid segment in the launch URI's path, else a saved
 * preference. proceedToLogin works as a two-call latch: onConfigLoadSuccess is one caller, and
 * login starts only on the second call. A VIEW intent may instead open a pushed link when the user
 * is already logged in, and then login is not launched.
 */
package epic.mychart.android.library.prelogin;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import androidx.preference.PreferenceManager;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.PreLoginMyChartActivity;
import epic.mychart.android.library.general.IntentFactory;
import epic.mychart.android.library.pushnotifications.PushNotificationData;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.PreferenceStore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * SplashActivity displays branding while MyChart is loading.
 */

public class SplashActivity extends PreLoginMyChartActivity
{
    /**
     * Servers in the order given by the config's organization-ID list; passed with selectedIndex
     * to LoginActivity.createIntent.
     */
    private final ArrayList<WebServer> webServers;
    /**
     * Latch for proceedToLogin: getAndSet returns false on the first call and true on every later
     * one.
     */
    private AtomicBoolean loginLaunched;
    private int selectedIndex;
    /**
     * Set when handleViewIntent opened the pushed link, which stops proceedToLogin from launching
     * login.
     */
    private boolean launchSucceeded;
    /**
     * Set by the startActivity override, so once any activity has been started, proceedToLogin
     * only marks this one to finish.
     */
    private boolean activityStarted;
    String organizationId;

    public SplashActivity()
    {
        super();
        webServers = new ArrayList<>(1);
        selectedIndex = 0;
        launchSucceeded = false;
        loginLaunched = new AtomicBoolean(false);
        activityStarted = false;
    }

    private void fetchWebServers() {
        OrganizationIdHistory.loadWebServer(this, new ConfigLoadCallback(this));
    }

    private void resolveOrganizationId() {
        organizationId = getString( R.string.Branding_OrganizationID );
        // A non-blank branding ID is used as is; otherwise the ID is reset to empty and looked up
        // in the launch URI, then in the saved preference.
        if ( StringUtils.isBlank( organizationId ) ) {
            organizationId = "";
            Intent intent = getIntent();
            if ( intent != null )
            {
                Uri uri = intent.getData();
                if (uri != null)
                {
                    String path = uri.getPath();
                    if (!StringUtils.isBlank( path))
                    {
                        // For the path "/app/orgid=123/home" the segments are "", "app",
                        // "orgid=123" and "home"; the third splits into "orgid" and "123", giving
                        // "123".
                        String[] pathSegments = path.split( "/" );
                        for (String pathSegment: pathSegments )
                        {
                            String[] parts = pathSegment.split( "=" );
                            // The key matches without regard to case, and "orgid=a=b" yields "a"
                            // because only parts[1] is taken. The loop has no break, so a later
                            // matching segment overrides an earlier one, and each match is also
                            // written to ServerUrlStore.
                            if ( parts.length > 1 && parts[0].equalsIgnoreCase("orgid") )
                            {
                                organizationId = parts[1];
                                ServerUrlStore.setOrganizationId(organizationId);
                            }
                        }
                    }
                }
            }
            // The saved preference is used only when neither the branding string nor the URI
            // supplied an ID.
            if ( StringUtils.isBlank( organizationId )) {
                organizationId = PreferenceStore.getSystemString("PrefOrgId", "");
            }
        }
    }

    private void finishIfCleared()
    {
        // The system sets this flag when an existing activity is brought to the front; the splash
        // then closes instead of starting its load.
        if ( (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) > 0 )
        {
            finish();
        }
    }

    // Login is launched on the second call only, once both the splash delay and the web server load are done
    final void proceedToLogin() {
        // If startActivity already ran, no second login is launched. Otherwise the first call only
        // flips loginLaunched to true, and the second finds it already true and launches login,
        // unless a pushed link was opened first.
        if ( activityStarted ) {
            markFinishOnPause();
        }
        else if ( !launchSucceeded && loginLaunched.getAndSet(true))
        {
            markFinishOnPause();
            startActivity(LoginActivity.createIntent( this, selectedIndex, webServers ));
        }
    }

    private void handleViewIntent() {
        Intent intent = getIntent();

        // Make sure the intent is not null and the action is VIEW
        if ((intent == null) || (!Intent.ACTION_VIEW.equals(intent.getAction()))) {
            return;
        }

        // See if this intent has a URL...push notifications will launch with a url
        Uri pushUri = intent.getData();
        // The URL is stored on the shared push-notification data whether or not the user is logged
        // in.
        if (pushUri != null) {
            PushNotificationData.getInstance().setUrl(pushUri.toString());
        }

        // If so, and user is authenticated, attempt to open the link.
        if (AuthState.isLoggedIn()) {
            IntentFactory.LaunchFailure failure = IntentFactory.launch(this, false);
            // Only a LaunchSuccess result suppresses the login launch; any other result leaves the
            // normal splash-to-login path in place.
            if (failure == IntentFactory.LaunchFailure.LaunchSuccess) {
                launchSucceeded = true;
                markFinishOnPause();
            }
        }
    }

    protected boolean hasOrganizationId()
    {
        return !StringUtils.isBlank( organizationId );
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate( savedInstanceState );
        setContentView(R.layout.wp_splash);

        finishIfCleared();

        //Initiate launch of the login activity after a short delay.
        if ( !isFinishing() )
        {
            // The org ID is resolved before the web server load starts, because
            // onConfigLoadSuccess compares each server against it.
            new Handler().postDelayed( new SplashRunnable( this ), getResources().getInteger(R.integer.wp_splash_delay_millis) );
            resolveOrganizationId();
            fetchWebServers();

        }

        // Set the default look of the user preferences
        PreferenceManager.setDefaultValues(this, R.xml.wp_preferences, false);

        handleViewIntent();
    }

    @Override
    public void startActivity(Intent intent)
    {
        // The flag is set after the launch, so any later proceedToLogin call will not start
        // LoginActivity a second time.
        super.startActivity(intent);
        activityStarted = true;
    }

    @Override
    protected void initialize()
    {

    }

    @Override
    protected boolean restoreRetainedData(Object hostState)
    {
        return false;
    }

    @Override
    protected Object createHostState()
    {
        return null;
    }

    @Override
    protected void restoreData(Bundle data)
    {

    }

    @Override
    protected void saveState(Bundle data)
    {

    }

    @Override
    protected void displayData()
    {

    }

    @Override
    protected void loadData()
    {

    }

    /**
     * Always true, as the splash has no data of its own.
     */
    @Override
    protected boolean isDataLoaded()
    {
        return true;
    }

    @Override
    protected boolean isDataDisplayed()
    {
        return true;
    }

    void onConfigLoadSuccess( List<WebServer> newServers, List<String> orgIds ) {
        // Each server goes into the slot of its organization ID in orgIds. With orgIds [B, A] and
        // servers [A, B, C], results becomes [B, A] and C is dropped; if two servers share an ID,
        // the later one takes the slot.
        WebServer[] results = new WebServer[orgIds.size()];
        for (WebServer s : newServers ) {
            int idx = orgIds.indexOf(s.getOrganizationId());
            if (idx >= 0) {
                results[idx] = s;
            }
        }

        int index;
        // Slots whose ID had no matching server stay null and are skipped, so webServers can be
        // shorter than orgIds.
        for (WebServer s : results ) {
            if (s != null) {
                webServers.add( s );
            }
        }
        index = 0;

        // selectedIndex stays 0 when there is no org ID or no server matches it; otherwise it is
        // the position of the first match in webServers.
        if ( hasOrganizationId() ) {
            for ( WebServer server : webServers ) {
                if ( organizationId.equals( server.getOrganizationId() ) ) {
                    selectedIndex = index;
                    break;
                }
                index++;
            }
        }

        // This counts as one of the two calls the login latch needs.
        proceedToLogin();
    }

}
