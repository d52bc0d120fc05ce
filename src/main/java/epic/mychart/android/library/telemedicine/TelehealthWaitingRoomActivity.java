package epic.mychart.android.library.telemedicine;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.timer.WPAPIIdleTimer;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.idletimeout.IdleTimerManager;
import epic.mychart.android.library.springboard.CustomFeature;
import epic.mychart.android.library.springboard.CustomFeatureParameter;
import epic.mychart.android.library.springboard.SpringboardRequests;
import epic.mychart.android.library.telemedicine.vidyo.VidyoVisitActivity;
import epic.mychart.android.library.utilities.CommunityNotifier;
import epic.mychart.android.library.utilities.ServiceRequest;
import epic.mychart.android.library.utilities.Session;

import java.util.List;
import java.util.Timer;

/**
 * Displays the telehealth wait room to the user.
 */
public class TelehealthWaitingRoomActivity extends TitledMyChartActivity {
    Appointment appointment;
    InitVideoResponse videoResponse;
    boolean providerConnected = false;
    private boolean joinedVisit = false;

    private AsyncTask roomTask;

    private Timer pollTimer;
    private Timer timeoutTimer;

    private ServiceRequest<String> providerStatusTask;
    private ServiceRequest<String> statusCheckTask;

    // Callback for WPAPIIdleTimer events.
    private final WPAPIIdleTimer.IWPOnIdleTimeoutListener idleTimeoutListener = new WaitingRoomIdleListener(this);

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing wait room to the front and drops any activities
     * above it, rather than stacking a second wait room.
     */
    public static Intent createIntent(final Context context, final Appointment appt) {
        final Intent intent = new Intent(context, TelehealthWaitingRoomActivity.class);
        intent.putExtra("appointment", appt);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void initialize() {
    }

    @Override
    protected boolean isDataDisplayed() { return false; }

    @Override
    protected boolean isDataLoaded() {
        return false;
    }

    @Override
    protected boolean restoreRetainedData(Object state) {
        return false;
    }

    @Override
    protected Object createHostState() { return null; }

    @Override
    protected void saveState(Bundle savedInstanceState) {
    }

    @Override
    protected void restoreData(Bundle savedInstanceState) {
    }

    @Override
    protected void displayData() {
    }

    @Override
    protected void loadData() { }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appointment = getIntent().getExtras().getParcelable("appointment");
        // Listen for idle timeouts.
        IdleTimerManager.addListener(idleTimeoutListener);

        // Both requests start at once. The wait-room page loads while the video room is being set
        // up.
        loadWaitRoomData();
        fetchProviderStatus();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Notify with the appointment if we're not finishing.
        if (!isFinishing()) {
            CommunityNotifier.notifyAppointment(this, appointment);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Clear any video call notification while the wait room is showing.
        cancelCallNotification();
    }

    /**
     * Timers and tasks are cancelled on every destroy. The room is released only when the activity
     * is really finishing and the visit was never joined, so a configuration change keeps the
     * room.
     */
    @Override
    protected void onDestroy() {
        cancelTimers();
        cancelTasks();
        // If we're finishing, release the video room if the video was never joined.
        if (isFinishing()) {
            // Stop listening for idle timeouts.
            IdleTimerManager.removeListener(idleTimeoutListener);
            cancelCallNotification();
            if (!joinedVisit) {
                releaseVideoRoom();
            }
        }
        super.onDestroy();
    }

    /**
     * This runs on every start, so coming back from the background starts the provider status
     * check again, or goes on to join if the provider is already connected.
     */
    @Override
    protected void onStart() {
        // If we know the provider is connected already, we can go straight to joining the video.
        if (providerConnected) {
            joinVideoVisit();
        }

        // Otherwise, start checking whether the provider has connected.
        else {
            startStatusCheck();
        }

        super.onStart();
    }

    /**
     * Polling stops while the activity is not visible. providerStatusTask keeps running here and
     * is cancelled only in onDestroy.
     */
    @Override
    protected void onStop() {
        cancelTimers();
        if (statusCheckTask != null) {
            statusCheckTask.cancel(true);
        }
        super.onStop();
    }

    /**
     * Returns the layout resource for this activity.
     * @return the layout resource ID.
     */
    @Override
    protected int getLayoutResId() { return R.layout.wp_apt_wait_room; }

    /**
     * Start joining the video visit. Will connect to the appropriate vendor for the video.
     */
    final void joinVideoVisit() {
        // If videoResponse is null, we can't proceed to join the video visit, so we have to get it first.
        if (videoResponse == null) {
            fetchProviderStatus();
        } else {
            // This is set before finish(), so onDestroy does not hang up the room that is being
            // handed over to the video visit.
            joinedVisit = true;

            // For an external vendor, launch the video feature.
            if (!appointment.getFdiid().equals("")) {
                releaseVideoRoom();
                TelemedicineApi.launchVideoFeature(appointment, this);
            }
            // Otherwise, show our own video activity.
            else {
                startActivity(VidyoVisitActivity.createIntent(this, appointment, videoResponse));
            }
            finish();
        }
    }

    /**
     * Calls the API to hang up a video room.
     */
    final void releaseVideoRoom() {
        // If we have a video response (i.e. a video room), call the API to hang up.
        if (videoResponse != null) {
            // Hang up without a callback.
            TelemedicineApi.hangUp(appointment, videoResponse.getVideoVisitKey(), null);
        }
    }

    /**
     * Begins watching to see whether a provider has connected.
     */
    final void startStatusCheck() {
        // Get the status of the provider, and handle the status when that happens.
        statusCheckTask = TelemedicineApi.getProviderStatus(appointment, new ProviderStatusCallbackAdapter(this));
    }

    /**
     * Starts the request that initializes the video visit.
     */
    final void fetchProviderStatus() {
        providerStatusTask = TelemedicineApi.initializeVideo(appointment, new InitVideoCallbackAdapter(this));
    }

    /**
     * Requests the extensible link for the wait room content.
     */
    private void loadWaitRoomData() {
        String fdUid = appointment.getFdiid();

        List<CustomFeatureParameter> extensibleParams = TelemedicineApi.buildFeatureParams(appointment);
        // Do the request with the given params.
        roomTask = SpringboardRequests.requestExtensibleLinkWithContext(Session.getCurrentPatientAccess(), CustomFeature.createFdiFeature(fdUid, false), extensibleParams, new ExtensibleLinkAdapter(this), appointment.getOrgInfo());
    }

    /**
     * Load the given URL in the wait room WebView.
     * @param url the URL to load in the WebView.
     */
    final void loadWebView(String url) {
        WebView webView = (WebView) findViewById(R.id.WP_WaitRoom_WebView);
        webView.setWebViewClient(new WebViewClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // Enable JavaScript by default
        webView.loadUrl(url);
    }

    /**
     * Handle GetProviderStatus response.
     */
    void handleProviderStatus(GetProviderStatusResponse statusResponse) {
        // If the provider is connected, handle it; otherwise check again later.
        if (statusResponse.getProviderConnected()) {
            onProviderConnected();
        }
        else {
            startStatusPolling();
        }
    }

    /**
     * Called once provider connects; hangs up the current video room and prepares to join the visit.
     */
    private void onProviderConnected() {
        // The waiting-room video session is hung up before the visit is joined.
        releaseVideoRoom();

        // For our own video vendor, drop the current video response or cancel the request still fetching it.
        if (appointment.getFdiid().equals("")) {
            if (videoResponse == null) {
                // If videoResponse is still null, the request to set it may still be running
                if (providerStatusTask != null) {
                    providerStatusTask.cancel(true);
                }
            } else {
                videoResponse = null;
            }
        }

        providerConnected = true;
        // Show Overlay Text explaining that provider has joined and we're connecting.
        showConnectingOverlay();
        schedulePoll();
        // Request a GC run now that the old room has been released
        if (appointment.getFdiid().equals("")) {
            System.gc();
        }
    }

    /**
     * Schedules another provider status check in 3 seconds.
     */
    private void startStatusPolling() {
        // Do it again in 3 seconds.
        if (pollTimer == null) {
            pollTimer = new Timer();
        }
        // Do the task
        RefreshTask refreshTask = new RefreshTask(this);
        pollTimer.schedule(refreshTask, 3000);
    }

    /**
     * Shows the overlay to tell user that provider is connected and for the user to wait.
     */
    private void showConnectingOverlay() {
        // Show the overlay
        FrameLayout layout = (FrameLayout) findViewById(R.id.WP_WaitRoom_Overlay);
        layout.setVisibility(View.VISIBLE);
        // Set the text to inform user that provider has connected.
        TextView messageText = (TextView) findViewById(R.id.WP_WaitRoom_Overlay_Text);
        messageText.setText(getString(R.string.wp_appointment_wait_room_provider_connecting, appointment.getProvider().getName()));
    }

    /**
     * Schedule a time that we will do a connectionCheck.
     */
    private void schedulePoll() {
        // A new Timer is created each time this is called. Any earlier timeoutTimer is not
        // cancelled here.
        timeoutTimer = new Timer();
        // Do it again in 3 seconds.
        ConnectionCheckTask connectionCheckTask = new ConnectionCheckTask(this);
        timeoutTimer.schedule(connectionCheckTask, 3000);
    }

    /**
     * Sends a request for the current video visit key, if there is a video response.
     */
    final void fetchVideoRoom() {
        // With no response yet there is no visit key to send, so this does nothing.
        if (videoResponse == null) {
            return;
        }

        TelemedicineApi.notifyWaitRoom(appointment, videoResponse.getVideoVisitKey(), new WaitRoomCallbackAdapter(this));
    }

    /**
     * Cancel any communication we were receiving from the api.
     */
    private void cancelTasks() {
        if (providerStatusTask != null) {
            providerStatusTask.cancel(true);
            providerStatusTask = null;
        }

        if (roomTask != null) {
            roomTask.cancel(true);
            roomTask = null;
        }

        if (statusCheckTask != null) {
            statusCheckTask.cancel(true);
            statusCheckTask = null;
        }
    }

    /**
     * Cancels and purges the two timers.
     */
    private void cancelTimers() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer.purge();
            pollTimer = null;
        }

        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer.purge();
            timeoutTimer = null;
        }
    }

    /**
     * Cancels any notifications for an incoming call from the provider.
     */
    final void cancelCallNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(R.id.wp_VideoCallNotification);
        }
    }
}
