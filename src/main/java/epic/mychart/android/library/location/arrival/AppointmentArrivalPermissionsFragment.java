/*
 * Shows a Bluetooth card and a location card and unlocks the enable button once the needed
 * conditions are met. Two flags hold the state: bluetoothEnabled, set in onStart and by
 * BluetoothStateReceiver, and permissionsGranted, set in onStart, by LocationPermissionCallback,
 * by LocationSettingsCallback and in onActivityResult. Each of these paths ends in refreshState,
 * which redraws both cards and the enable button. A tap on the location button asks for
 * permissions. A full grant leads to checkLocationSettings(true), whose callback may launch a
 * settings fix under request code 999 that returns through onActivityResult. Enable stores the
 * setting, sends a local broadcast, starts location updates and finishes the activity with
 * RESULT_OK.
 */
package epic.mychart.android.library.location.arrival;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.UserContext;
import epic.mychart.android.library.customviews.BottomButton;
import com.brivitra.patientengagement.core.utilities.AlertUtil;
import com.brivitra.patientengagement.core.utilities.UiUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.accountsettings.AccountSettingsSaver;
import epic.mychart.android.library.customactivities.MyChartActivity;
import epic.mychart.android.library.location.LocationHelper;
import epic.mychart.android.library.location.listeners.ReminderResponseListener;
import epic.mychart.android.library.utilities.AppointmentArrivalUtils;
import epic.mychart.android.library.utilities.PermissionUtils;
import epic.mychart.android.library.utilities.Session;

/**
 * Fragment containing instructions for enabling permissions for appointment arrival
 */
public class AppointmentArrivalPermissionsFragment extends Fragment {

    /**
     * Bundle key that newInstance writes and getUserContext reads; the two must match.
     */
    private static final String ARG_USERCONTEXT = "userContext";

    // Components
    private IComponentHost componentHost;
    /**
     * Set in onAttach only when the context implements ReminderResponseListener; null means
     * finishWithResult only sets the activity result.
     */
    private ReminderResponseListener arrivalListener;

    // Broadcast Receiver
    private BroadcastReceiver bluetoothReceiver;
    /**
     * Package-private so LocationPermissionCallback and LocationSettingsCallback, in the same
     * package, can write it directly before calling refreshState.
     */
    boolean permissionsGranted;
    /**
     * True only when the last adapter state seen was STATE_ON; onStart takes a fresh reading each
     * time the fragment starts.
     */
    private boolean bluetoothEnabled;

    // UI elements
    private TextView instructionsText;
    /**
     * Hidden in onCreateView when the organization does not use Bluetooth beacons, and then
     * Bluetooth no longer gates the enable button.
     */
    private View bluetoothCard;
    private ImageView bluetoothImage;
    private TextView bluetoothTitle;
    private BottomButton turnOnBluetoothButton;
    private View bluetoothConfirmation;
    private TextView bluetoothConfirmationText;
    private Button bluetoothLearnMoreButton;
    private ImageView locationImage;
    private TextView locationTitle;
    private BottomButton turnOnLocationButton;
    private View locationConfirmation;
    private TextView locationConfirmationText;
    private Button locationLearnMoreButton;
    private BottomButton enableButton;
    private Button declineButton;
    private LinearLayout locationWarningContainer;
    private ImageView locationWarningIcon;
    private TextView locationWarningMessage;

    /*************************
     * Helpers
     ************************/
    private UserContext getUserContext() {
        // Returns null when there are no arguments or the key is absent. Every caller except
        // applyTheme dereferences the result straight away, so the fragment must be built through
        // newInstance.
        UserContext userContext = null;

        if (getArguments() != null && getArguments().containsKey(ARG_USERCONTEXT)) {
            userContext = getArguments().getParcelable(ARG_USERCONTEXT);
        }

        return userContext;
    }

    /*************************
     * Event Responders
     ************************/
    /**
     * Shows learn more information and instructions on how to enable Bluetooth
     */
    private void showBluetoothLearnMore() {
        // Assumes the UserContext, user and patient are all present; the nickname goes into the
        // first paragraph.
        String patientName = getUserContext().getUser().getPatient().getNickname();

        // Build up the alert content
        String p1 = getString(R.string.wp_appointment_arrival_permissions_activity_bluetooth_learnmore_p1, patientName);
        String p2 = getString(R.string.wp_appointment_arrival_permissions_activity_bluetooth_learnmore_p2);
        // Paragraphs are joined with a blank line, giving "p1\n\np2".
        String content = TextUtils.join("\n\n", new String[] { p1, p2 });

        // Build up and show the alert dialog
        AlertUtil.AlertDialogFragment alert = AlertUtil.createAlertDialogFragment(getUserContext(), null, content, true);
        // A null listener gives an OK button that attaches no extra action.
        alert.setOkButton(getContext(), null);
        // Without a host the alert is built but never shown.
        if (componentHost != null) {
            componentHost.navigateTo(alert, NavigationType.ALERT);
        }
    }

    /**
     * Finish the fragment and respond that appointment arrival should not be enabled
     */
    private void declinePermissions() {
        finishWithResult(false);
    }

    /**
     * Turn on appointment arrival and end the fragment
     */
    private void onEnableClicked() {
        // The setting is stored before the broadcast goes out, so anything reacting to
        // APPOINTMENT_ARRIVAL_SETTING_CHANGED runs after the change.
        AppointmentArrivalUtils.setArrivalMonitoringEnabled(true);

        // Broadcast that the state of appointment arrival has changed
        Intent intent = new Intent("APPOINTMENT_ARRIVAL_SETTING_CHANGED");
        // LocalBroadcastManager only reaches receivers registered within this app process.
        if (getContext() != null) {
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }

        // Request location updates
        LocationHelper.getInstance(getContext()).requestLocationUpdates();

        // Finishes with true, giving RESULT_OK and a positive listener response once monitoring is
        // on.
        finishWithResult(true);
    }

    /**
     * Shows learn more information and instructions on how to enable Location
     */
    private void showLocationLearnMore() {
        String patientName = getUserContext().getUser().getPatient().getNickname();
        String always = getString(R.string.wp_permissions_location_Android_always);

        // Build up the alert content
        String p1;
        // From API 29 (Q), background location is a separate grant, so the text also names the
        // "always" option.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            p1 = getString(R.string.wp_appointment_arrival_permissions_activity_location_learnmore_android_p1_always, always, patientName);
        } else {
            p1 = getString(R.string.wp_appointment_arrival_permissions_activity_location_learnmore_android_p1, patientName);
        }

        String p2 = getString(R.string.wp_appointment_arrival_permissions_activity_location_learnmore_p2, patientName);
        String content = TextUtils.join("\n\n", new String[] { p1, p2 });

        // Build up and show the alert dialog
        AlertUtil.AlertDialogFragment alert = AlertUtil.createAlertDialogFragment(getUserContext(), null, content, true);
        alert.setOkButton(getContext(), null);
        if (componentHost != null) {
            componentHost.navigateTo(alert, NavigationType.ALERT);
        }
    }

    /**
     * Opens the Bluetooth Settings user interface
     */
    private void openBluetoothSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
        // NEW_TASK lets the settings screen start as its own task. No result comes back from it; a
        // Bluetooth change reaches the fragment through BluetoothStateReceiver instead.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * The tap goes straight to the permission request; settings are only checked after a grant,
     * from LocationPermissionCallback.
     */
    private void onTurnOnLocationClicked() {
        requestLocationPermissions();
    }

    /**
     * Requests the location permissions
     */
    private void requestLocationPermissions() {
        // The MyChartActivity is needed to request permissions
        if (!(getActivity() instanceof MyChartActivity)) {
            // The request needs a MyChartActivity, so from any other activity the tap quietly does
            // nothing.
            return;
        }

        String[] permissionList;
        // On Q and later both fine and background location are asked for at once; before Q, fine
        // location is enough.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Request both fine location and background location access
            permissionList = new String[] {
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
            };
        } else {
            permissionList = new String[] { Manifest.permission.ACCESS_FINE_LOCATION };
        }

        // Request permissions
        PermissionUtils.PermissionErrorMode errorMode = PermissionUtils.PermissionErrorMode.SHOW_IF_NEVER_ASK_AGAIN;
        int errorTitle = R.string.wp_permissions_location_error_title;
        int errorMessage = R.string.wp_appointment_arrival_permissions_activity_location_error_android;
        // The outcome comes back through LocationPermissionCallback, which either clears
        // permissionsGranted or goes on to the settings check.
        PermissionUtils.requestPermissions((MyChartActivity)getActivity(),
                permissionList,
                errorMode,
                errorTitle,
                errorMessage,
                new LocationPermissionCallback(this));
    }

    /*************************
     * Helpers
     ************************/
    /**
     * Tracks the state of Bluetooth.
     *
     * This is called if the BroadcastReceiver is triggered.
     * @param intent the received Intent
     */
    void onBluetoothStateChanged(Intent intent) {
        // A null intent leaves the current Bluetooth state and views as they are.
        if (intent == null) {
            return;
        }

        // A missing extra falls back to ERROR. Any state other than STATE_ON, such as
        // STATE_TURNING_ON, counts as off.
        int newState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        bluetoothEnabled = newState == BluetoothAdapter.STATE_ON;
        refreshState();
    }

    /**
     * Populates the content elements on the page with text
     */
    private void populateText() {
        // Top section
        if(componentHost != null) {
            // The title is set on the host, so without one the screen shows no title from here.
            componentHost.setTitleText(getString(R.string.wp_appointment_arrival_permissions_activity_title));
        }
        instructionsText.setText(R.string.wp_appointment_arrival_permissions_activity_instructions);

        // Bluetooth Section
        bluetoothTitle.setText(R.string.wp_appointment_arrival_permissions_activity_bluetooth_title);
        bluetoothTitle.setTypeface(null, Typeface.BOLD);
        bluetoothTitle.setContentDescription(getString(R.string.wp_appointment_arrival_permissions_activity_bluetooth_title_accessibility));
        turnOnBluetoothButton.setText(R.string.wp_appointment_arrival_permissions_activity_turn_on_bluetooth_button_android);
        bluetoothConfirmationText.setText(R.string.wp_appointment_arrival_permissions_activity_bluetooth_confirmation_android);
        bluetoothLearnMoreButton.setText(R.string.wp_appointment_arrival_permissions_activity_learnmore_button);

        // Location Section
        locationTitle.setText(getString(R.string.wp_appointment_arrival_permissions_activity_location_title_android));
        locationTitle.setTypeface(null, Typeface.BOLD);
        // The warning names the "while using" option, because it is shown when only foreground
        // location has been granted.
        String whileUsing = getString(R.string.wp_permissions_location_Android_while_using);
        locationWarningMessage.setText(getString(R.string.wp_appointment_arrival_permissions_activity_location_warning_android, whileUsing));
        // From Q the button and confirmation name the "always" option; older versions use wording
        // without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String always = getString(R.string.wp_permissions_location_Android_always);
            turnOnLocationButton.setText(getString(R.string.wp_appointment_arrival_permissions_activity_turn_on_location_button_android_always, always));
        }
        else {
            turnOnLocationButton.setText(R.string.wp_appointment_arrival_permissions_activity_turn_on_location_button_android);
        }
        String always = getString(R.string.wp_permissions_location_Android_always);
        String locationConfirmationMessage;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            locationConfirmationMessage = getString(R.string.wp_appointment_arrival_permissions_activity_location_confirmation_android_always, always);
        } else {
            locationConfirmationMessage = getString(R.string.wp_appointment_arrival_permissions_activity_location_confirmation_android);
        }
        locationConfirmationText.setText(locationConfirmationMessage);
        locationLearnMoreButton.setText(R.string.wp_appointment_arrival_permissions_activity_learnmore_button);

        // Bottom section
        enableButton.setText(R.string.wp_appointment_arrival_enable_button);
        declineButton.setText(R.string.wp_appointment_arrival_decline_button);
    }

    /**
     * Sets the click listeners for all the buttons
     */
    private void setClickListeners() {
        // Bluetooth settings open directly, while location goes through a runtime permission
        // request.
        turnOnBluetoothButton.setOnClickListener(view -> openBluetoothSettings());
        bluetoothLearnMoreButton.setOnClickListener(view -> showBluetoothLearnMore());
        turnOnLocationButton.setOnClickListener(view -> onTurnOnLocationClicked());
        locationLearnMoreButton.setOnClickListener(view -> showLocationLearnMore());
        enableButton.setOnClickListener(view -> onEnableClicked());
        declineButton.setOnClickListener(view -> declinePermissions());
    }

    /**
     * Updates the views for Bluetooth
     */
    private void updateBluetoothViews() {
        // Exactly one of the turn-on button and the confirmation is visible, switching with
        // bluetoothEnabled.
        if (!bluetoothEnabled) {
            turnOnBluetoothButton.setVisibility(View.VISIBLE);
            bluetoothConfirmation.setVisibility(View.GONE);
        } else {
            bluetoothConfirmation.setVisibility(View.VISIBLE);
            turnOnBluetoothButton.setVisibility(View.GONE);
        }
    }

    /**
     * Updates the enable button
     */
    private void updateEnableButton() {
        String buttonText = getString(R.string.wp_appointment_arrival_enable_button);

        // Enabled if permissions are granted and (bluetooth is enabled or Bluetooth beacons aren't used)
        if ((permissionsGranted && (bluetoothEnabled || !Session.isUsingBluetoothBeacons()))) {
            enableButton.setEnabled(true);
            enableButton.setContentDescription(buttonText);
        } else {
            enableButton.setEnabled(false);

            // Describe what is missing
            if (permissionsGranted) {
                enableButton.setContentDescription(
                        buttonText + ". " +
                                getString(R.string.wp_appointment_arrival_accessibility_enable_button_bluetooth_missing)
                );
            } else if (!bluetoothEnabled && Session.isUsingBluetoothBeacons()) {
                enableButton.setContentDescription(
                        buttonText + ". " +
                                getString(R.string.wp_appointment_arrival_accessibility_enable_button_location_bluetooth_missing)
                );
            } else {
                enableButton.setContentDescription(
                        buttonText + ". " +
                                (getString(R.string.wp_appointment_arrival_accessibility_enable_button_location_missing))
                );
            }
        }
    }

    /**
     * Updates the view for location
     */
    private void updateLocationViews() {
        // Check to see whether we have all of the required permissions
        if (permissionsGranted) {
            locationConfirmation.setVisibility(View.VISIBLE);
            turnOnLocationButton.setVisibility(View.GONE);
            locationWarningContainer.setVisibility(View.GONE);
        } else {
            turnOnLocationButton.setVisibility(View.VISIBLE);
            locationConfirmation.setVisibility(View.GONE);

            // On API >= Q, if we have fine location but not background location, show the
            // warning container for settings update
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                    PermissionUtils.isPermissionGranted(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                locationWarningContainer.setVisibility(View.VISIBLE);
            } else {
                locationWarningContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Refreshes the Bluetooth views, location views and the enable button
     */
    void refreshState() {
        // Callbacks and broadcasts can arrive once the fragment has left its host. getString then
        // throws IllegalStateException, so those updates are dropped.
        if (getContext() == null) {
            return;
        }

        // The Bluetooth and location views are updated before the enable button, which reads the
        // same two flags.
        updateBluetoothViews();
        updateLocationViews();
        updateEnableButton();
    }

    /**
     * Applies the theme colors
     */
    private void applyTheme(View rootView) {
        // Without a user context or patient the layout keeps its default colors; this is the one
        // caller of getUserContext that checks for null.
        if(getUserContext() == null || getUserContext().getUser().getPatient() == null) {
            return;
        }
        IPETheme petheme = getUserContext().getOrganization().getTheme();
        if(petheme == null) {
            return;
        }
        rootView.setBackgroundColor(petheme.getBackgroundColor());
        UiUtil.tintDrawable(bluetoothImage.getDrawable(), petheme.getAccentColor());
        bluetoothLearnMoreButton.setTextColor(petheme.getAccentColor());
        UiUtil.tintDrawable(locationImage.getDrawable(), petheme.getAccentColor());
        locationLearnMoreButton.setTextColor(petheme.getAccentColor());
        declineButton.setTextColor(petheme.getAccentColor());
        // The warning icon is always tinted black, whatever the theme's accent color.
        locationWarningIcon.setColorFilter(Color.BLACK);
    }

    /**
     * Checks the location settings and updates the UI accordingly
     *
     * @param backgroundRetrievedIncludingSystemDialog whether the user is asked to resolve unsatisfied location settings
     */
    final void checkLocationSettings(boolean backgroundRetrievedIncludingSystemDialog) {
        // Stops when AccountSettingsSaver.checkLocationServices returns false; permissionsGranted
        // and the UI are left as they were.
        if (!AccountSettingsSaver.checkLocationServices(getContext(), backgroundRetrievedIncludingSystemDialog)) {
            return;
        }

        // The flag is passed on so the callback knows whether it may launch a resolution dialog.
        // onStart passes false and LocationPermissionCallback passes true.
        LocationHelper.getInstance(getContext())
                .setListener(new LocationSettingsCallback(this, backgroundRetrievedIncludingSystemDialog));
    }

    /**
     * Finish with the given result
     * @param enableArrival whether arrival should be enabled
     */
    private void finishWithResult(boolean enableArrival) {
        // Same order as the onboarding screen: listener first, then the activity result, then
        // finish. Nothing happens when the fragment has no activity.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (arrivalListener != null) {
            arrivalListener.respondToReminder(enableArrival);
        }

        activity.setResult(enableArrival ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        activity.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 999 is the request code LocationSettingsCallback passes to startIntentSenderForResult.
        // RESULT_OK marks permissions granted, and any other result clears the flag.
        if (requestCode == 999) {
            permissionsGranted = (resultCode == Activity.RESULT_OK);
            refreshState();
        }
    }

    /*************************
     * Lifecycle
     ************************/
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Parent host should implement the IComponentHost interface
        if (context instanceof IComponentHost) {
            // Navigation to alerts and the title both go through this host; without it they are
            // skipped.
            componentHost = (IComponentHost)context;
        }

        if (context instanceof ReminderResponseListener) {
            arrivalListener = (ReminderResponseListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Create the Bluetooth broadcast receiver if this organization uses Bluetooth beacons
        if(Session.isUsingBluetoothBeacons()) {
            IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            bluetoothReceiver = new BluetoothStateReceiver(this);
            // getContext is set here because onAttach runs before onCreate.
            getContext().registerReceiver(bluetoothReceiver, filter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container.
        View rootView = inflater.inflate(R.layout.wp_apt_arrival_permissions_fragment, container, false);

        instructionsText = rootView.findViewById(R.id.wp_instructions_text_view);
        bluetoothCard = rootView.findViewById(R.id.wp_bluetooth_card);
        bluetoothImage = rootView.findViewById(R.id.wp_bluetooth_image_view);
        bluetoothTitle = rootView.findViewById(R.id.wp_bluetooth_text_view);
        turnOnBluetoothButton = rootView.findViewById(R.id.wp_turn_on_bluetooth_button);
        bluetoothConfirmation = rootView.findViewById(R.id.wp_bluetooth_confirmation_view);
        bluetoothConfirmationText = rootView.findViewById(R.id.wp_bluetooth_confirmation_text_view);
        bluetoothLearnMoreButton = rootView.findViewById(R.id.wp_bluetooth_learn_more_button);
        locationImage = rootView.findViewById(R.id.wp_location_image_view);
        locationTitle = rootView.findViewById(R.id.wp_location_text_view);
        turnOnLocationButton = rootView.findViewById(R.id.wp_turn_on_location_button);
        locationConfirmation = rootView.findViewById(R.id.wp_location_confirmation_view);
        locationConfirmationText = rootView.findViewById(R.id.wp_location_confirmation_text_view);
        locationLearnMoreButton = rootView.findViewById(R.id.wp_location_learn_more_button);
        enableButton = rootView.findViewById(R.id.wp_enable_button);
        declineButton = rootView.findViewById(R.id.wp_decline_button);
        locationWarningContainer = rootView.findViewById(R.id.wp_location_always_permission_warning_container);
        locationWarningIcon = rootView.findViewById(R.id.wp_location_always_permission_warning_icon);
        locationWarningMessage = rootView.findViewById(R.id.wp_location_always_permission_warning_message);

        // Must come after every findViewById above, because these helpers dereference the view
        // fields.
        populateText();
        setClickListeners();
        applyTheme(rootView);

        // If we're not using Bluetooth for this organization, don't show the Bluetooth card
        if (!Session.isUsingBluetoothBeacons()) {
            bluetoothCard.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Only attempted when onCreate registered a receiver; the catch absorbs the exception for
        // a receiver that is not registered.
        if (bluetoothReceiver != null) {
            // unregisterReceiver can throw a runtime exception if the receiver isn't registered.
            try {
                getContext().unregisterReceiver(bluetoothReceiver);
            } catch (Exception ignore) {}
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Takes a fresh reading on each start; afterwards BluetoothStateReceiver keeps it current.
        bluetoothEnabled = AppointmentArrivalUtils.isBluetoothEnabled();

        // From Q the background permission decides whether to check settings; before Q fine
        // location does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On API 29 and above, verify the background permission
            if (PermissionUtils.isPermissionGranted(getContext(), Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                // False means no resolution dialog is launched from onStart, so unmet settings are
                // reported as a failure and clear the flag.
                checkLocationSettings(false);
            } else {
                // With the needed permission missing, the flag is cleared at once and no settings
                // check runs.
                permissionsGranted = false;
            }
        } else {
            if (PermissionUtils.isPermissionGranted(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                checkLocationSettings(false);
            } else {
                permissionsGranted = false;
            }
        }

        // Redraws right away. When a settings check was started, permissionsGranted keeps its
        // earlier value until LocationSettingsCallback updates it.
        refreshState();
    }

    /**
     * Creates a new instance of the fragment
     */
    public static AppointmentArrivalPermissionsFragment newInstance(UserContext userContext) {
        // Stores the UserContext under ARG_USERCONTEXT, which getUserContext and applyTheme read
        // back.
        AppointmentArrivalPermissionsFragment fragment = new AppointmentArrivalPermissionsFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable(ARG_USERCONTEXT, userContext);
        fragment.setArguments(arguments);
        return fragment;
    }
}
