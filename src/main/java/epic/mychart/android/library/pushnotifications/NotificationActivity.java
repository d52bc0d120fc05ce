/*
 * Handles a tapped push notification. It reads the notification's extras and stores them in the
 * shared push notification singletons. Then it either asks the server for the notification's deep
 * link or arranges to finish. When the user is logged in and the stored server matches the current
 * web server, NotificationResultHandler fetches the details and finishes this activity. In every
 * other case the finishOnResume flag closes it on its first resume. A tap made while logged out is
 * marked as pending in PushNotificationState.
 */
package epic.mychart.android.library.pushnotifications;

import android.content.Intent;
import android.os.Bundle;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.user.WPAPIUserManager;
import epic.mychart.android.library.customactivities.MyChartActivity;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.general.IntentFactory;
import epic.mychart.android.library.location.ArrivalMonitor;
import epic.mychart.android.library.location.models.MonitoredAppointment;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextHelper;

public class NotificationActivity extends MyChartActivity {
    /**
     * Set on the paths where no server request will call finish, so onResume closes the activity
     * instead.
     */
    private boolean finishOnResume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wp_web_view);

        Intent intent = getIntent();
        String fromTab = intent.getStringExtra("epic.mychart.android.library.device.notificationactivity#from");
        String pnidServer = intent.getStringExtra("epic.mychart.android.library.utilities.NotificationUtil#pnidserver");
        String orgId = intent.getStringExtra("epic.mychart.android.library.utilities.NotificationUtil#orgid");
        String arrivedProvIdGuid = intent.getStringExtra("epic.mychart.android.library.device.notificationactivity#arrivedappt");
        // The arrival monitor gets an appointment only when this extra is present, so a
        // notification without it leaves the monitor untouched.
        if (!TextHelper.isNullOrEmpty(arrivedProvIdGuid))
        {
            ArrivalMonitor.setPendingAppointment(new MonitoredAppointment(arrivedProvIdGuid));
        }
        boolean messagePayload = intent.getBooleanExtra("H2GPPAsynNotifications", false);
        String wprId = intent.getStringExtra("epic.mychart.android.library.utilities.NotificationUtil#wprid");
        String deepLinkUrl = intent.getStringExtra("epic.mychart.android.library.utilities.NotificationUtil#deeplinkurl");
        String customerID = intent.getStringExtra("customerID");

        PushNotificationState.getInstance().storeNotificationData(fromTab, pnidServer, orgId);
        // Computed after storeNotificationData, so the comparison uses the PNID server just
        // written to PushNotificationData.
        boolean serverMatches = PushNotificationHelper.isServerMatch(PushNotificationData.getInstance().getPnidServer());

        // When logged in, the stored server is checked now and a deferred launch is marked on a
        // match. Otherwise the tap is recorded as pending for later.
        if(AuthState.isLoggedIn()){
            PushNotificationState.getInstance().processPushState(true);
        }
        else{
            PushNotificationState.getInstance().setPendingNotification(true);
        }

        // Navigation is settled before any message payload deep link is handled.
        navigateOrFinish(serverMatches);

        if(messagePayload){
            handleDeepLink(wprId, deepLinkUrl, customerID);
        }
    }

    private void navigateOrFinish(boolean serverMatches) {
        // When this activity is alone in its task, the app's launch screen is started first, so an
        // app screen lies beneath it once it finishes.
        if(isTaskRoot()){
            startActivity(MyChartManager.getLaunchIntent(this));
        }
        if(AuthState.isLoggedIn()){
            if(serverMatches){
                // The result reaches NotificationResultHandler, which finishes this activity, so
                // finishOnResume stays false on this path. With deep links off or an empty org ID,
                // the handler runs at once with a null result.
                PushNotificationHelper.requestPushNotification(PushNotificationData.getInstance().getOrgId(), new NotificationResultHandler(this));
            }
            else{
                finishOnResume = true;
            }
        }
        else{
            finishOnResume = true;
        }
    }

    /**
     * What happens depends on the authentication status. When not authenticated, the URL and
     * customer ID are saved and the PNID server is captured into PushNotificationState. When fully
     * authenticated, the link is launched only for the current patient's account. Any other status
     * does nothing.
     */
    public void handleDeepLink(String wprId, String deepLinkUrl, String customerID) {
        if(WPAPIUserManager.getAuthenticationStatus() == WPAPIUserManager.AuthenticationStatus.NOT_AUTHENTICATED) {
            PushNotificationData.getInstance().setUrl(deepLinkUrl);
            PushNotificationData.getInstance().setPnidServer(customerID);
            PushNotificationState.getInstance().capturePnidServer();
        }

        if(WPAPIUserManager.getAuthenticationStatus() == WPAPIUserManager.AuthenticationStatus.FULLY_AUTHENTICATED) {
            if (Session.getCurrentPatientAccess() != null) {
                // A deep link meant for a different patient account is dropped.
                if (wprId.equals(Session.getCurrentPatientAccess().getAccountId())) {
                    if (deepLinkUrl != null) {
                        PushNotificationData.getInstance().setUrl(deepLinkUrl);
                        IntentFactory.launch(this, false);
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The isFinishing check skips a second finish when the result handler has already closed
        // the activity.
        if(!isFinishing() && finishOnResume) {
            finish();
        }
    }

    // region NO OP Methods
    @Override
    protected void saveState(Bundle bundleInstanceState) {}
    @Override
    protected void initialize() {}
    @Override
    protected void restoreData(Bundle bundleSavedInstanceState) {}
    @Override
    protected void displayData() {}
    @Override
    protected void loadData() {}
    @Override
    protected Object createHostState() {return null;}
    @Override
    protected boolean restoreRetainedData(Object o) {return false;}
    @Override
    protected boolean isDataLoaded() {return false;}
    @Override
    protected boolean isDataDisplayed() {return false;}
    // endregion
}
