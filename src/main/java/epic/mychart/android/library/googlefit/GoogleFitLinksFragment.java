/*
 * Shows and manages the link between the current patient and Google Fit, from sign-in through
 * scheduling background syncs. onCreate reads the arguments and the scheduler's stored state, then
 * builds the Google sign-in client. onViewCreated builds the rows and starts sign-in when sync is
 * already enabled or a sign-in was requested. A sign-in result goes through handleSignInResult and
 * onAccountReady, then either to an async auth-code exchange or to updateConnectedState, which
 * switches the views and links or unlinks through GoogleFitManager. saveSettings hands the shared
 * fields (tokens, linked id, row selections, units) to the job scheduler. The package-private
 * members are there for the listener and callback classes, which are all constructed with this
 * fragment.
 */
package epic.mychart.android.library.googlefit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.brivitra.patientengagement.core.utilities.LocaleUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.dialogs.DialogUtils;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.trackmyhealth.DataType;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.PreferenceStore;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.ThisDeviceStore;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A {@link MyChartFragment} that manages the connections with google fit.
 */

public class GoogleFitLinksFragment extends MyChartFragment {
    /**
     * Argument keys written by newInstance and read back in onCreate; both sides must use the same
     * constant for a value to survive.
     */
    private static final String KEY_GOOGLE_FIT_INFO = "epic.mychart.android.library.googlefit.GoogleFitLinksFragment#KEY_GOOGLE_FIT_INFO";
    private static final String KEY_GOOGLE_FIT_ROW_NAME = "epic.mychart.android.library.googlefit.GoogleFitLinksFragment#KEY_GOOGLE_FIT_ROW_NAME";
    private static final String KEY_GOOGLE_FIT_DECIMALS = "epic.mychart.android.library.googlefit.GoogleFitLinksFragment#KEY_GOOGLE_FIT_DECIMALS";
    private static final String KEY_GOOGLE_FIT_WEIGHT_UNIT = "epic.mychart.android.library.googlefit.GoogleFitLinksFragment#KEY_GOOGLE_FIT_WEIGHT_UNIT";
    private static final String KEY_GOOGLE_FIT_TRY_SIGN_IN = "epic.mychart.android.library.googlefit.GoogleFitLinksFragment#KEY_GOOGLE_FIT_TRY_SIGN_IN";
    /**
     * Filled in onCreate from GoogleFitManager, then used for requestServerAuthCode, the auth-code
     * exchange, the job bundle and the reading task.
     */
    private String clientId = "";
    private String clientSecret = "";
    /**
     * Built by setUpSignInClient during onCreate, so startSignIn and onSyncWithAccount can only
     * work after onCreate has run.
     */
    private GoogleSignInClient signInClient;
    private GoogleSignInOptions signInOptions;

    /**
     * Taken from the signed-in account in onAccountReady and shown by updateConnectedState;
     * clearAccountData resets it together with the tokens.
     */
    private String accountEmail = "";
    /**
     * Package-private so callbacks can set it; when blank, onViewCreated and startSync fall back
     * to the token the scheduler stored, and buildJobBundle passes it to the background job.
     */
    String refreshToken = "";
    String accessToken = "";
    long lastSyncTime = 0L;

    /**
     * Read from the arguments and reset to false in onViewCreated, so a requested sign-in is only
     * started on the first view creation.
     */
    private boolean trySignIn;

    /**
     * Null when newInstance received no info; populateRows, loadRowSelections and
     * populateLinkedDevices return early in that case.
     */
    GoogleFitInfo fitInfo;
    /**
     * Keyed by the row's data type number; supplies the row titles in populateRows.
     */
    private HashMap<Integer, String> rowNames;
    /**
     * Row number to decimal places; flattened by getDecimalsArray for the job bundle.
     */
    HashMap<Integer, Integer> decimals;
    /**
     * Row number to weight unit; encoded by getWeightUnitString and also handed to the reading
     * task.
     */
    private HashMap<Integer, String> weightUnits;

    /**
     * Its checked state stands for the connected state and decides whether onCreateOptionsMenu
     * adds the sync-now item.
     */
    Switch fitSwitch;
    private ImageView profileImage;
    private ImageView connectingImage;
    private TextView mailText;
    private TextView nameText;
    private TextView helpText;
    private View switchContainer;
    private View dataSwitchRoot;
    private View dataSwitchContainer;
    Switch dataSwitch;

    LinearLayout linkedRowsRoot;
    private TextView linkedRowsHeader;
    private TextView lastSyncView;
    LinearLayout linkedDevicesRoot;
    TextView linkedDevicesHeader;

    /**
     * Row number to the subtitle view of that row; only rows that populateRows actually showed
     * have an entry.
     */
    private final Map<Integer, TextView> rowViews = new HashMap<>();
    /**
     * These two sets split the rows from fitInfo into enabled and disabled ones, as built by
     * loadRowSelections; they are package-private, so other classes of this package can change
     * them.
     */
    final Set<Integer> enabledRows = new HashSet<>();
    final Set<Integer> disabledRows = new HashSet<>();
    String linkedUserId;
    /**
     * Created in onCreate; source of the persisted sync state: whether sync is enabled, the
     * refresh token, the linked id, disabled rows and the wifi-only flag.
     */
    private GoogleFitJobScheduler scheduler;
    /**
     * Starts from the scheduler's stored setting, is shown by dataSwitch and goes into the job
     * bundle as 1 or 0.
     */
    boolean wifiOnly;
    boolean ready;
    // Set when a new sign-in was requested; the next ready account restarts the sign-in task.
    boolean signInStarted;
    // Set once a sync has been started; further sync requests are ignored.
    boolean syncing;
    /**
     * During a sync, startSync hides linksRoot and shows syncingView in its place.
     */
    View linksRoot;
    View syncingView;
    private TextView loadingMessage;

    /**
     * Passed with RESULT_OK to the host activity every time updateConnectedState runs.
     */
    final Intent resultIntent = new Intent();

    /**
     * Returns a new instance. The arguments are only set when googleFitInfo is not null.
     * @param googleFitInfo The Google Fit information of the client.
     * @param rowNames The names of the rows.
     * @param decimals The decimal places displayed for each row.
     * @param weightUnits The weight units for each row.
     * @param trySignIn True if should immediately try logging in.
     * @return A new instance with the argument information.
     */
    public static GoogleFitLinksFragment newInstance(GoogleFitInfo googleFitInfo, HashMap<Integer, String> rowNames, HashMap<Integer, Integer> decimals,
                                                     HashMap<Integer, String> weightUnits, boolean trySignIn) {
        // A fragment is returned in every case; without info it has no arguments, and onCreate
        // then leaves the info, row maps and trySignIn at their defaults.
        final GoogleFitLinksFragment linksFragment = new GoogleFitLinksFragment();

        if (googleFitInfo != null) {
            final Bundle args = new Bundle();
            args.putParcelable(KEY_GOOGLE_FIT_INFO, googleFitInfo);
            args.putSerializable(KEY_GOOGLE_FIT_ROW_NAME, rowNames);
            args.putSerializable(KEY_GOOGLE_FIT_DECIMALS, decimals);
            args.putSerializable(KEY_GOOGLE_FIT_WEIGHT_UNIT, weightUnits);
            args.putBoolean(KEY_GOOGLE_FIT_TRY_SIGN_IN, trySignIn);
            linksFragment.setArguments(args);
        }
        return linksFragment;
    }

    /**
     * Removes the stored disabled-row list for the current login's key.
     */
    public static void clearDisabledRows() {
        PreferenceStore.removeSystemValue(getDisabledRowsKey());
    }

    public static void saveDisabledRows(Set<Integer> disabledSet) {
        // A null or empty set returns without writing, so an earlier stored list stays in place.
        if (disabledSet == null || disabledSet.isEmpty()) return;

        // Joins the rows with commas, e.g. {3, 7} becomes "3,7"; the order follows the set's
        // iteration.
        boolean isFirst = true;
        StringBuilder builder = new StringBuilder();
        for (Integer integer : disabledSet) {
            if (isFirst) isFirst = false;
            else builder.append(",");

            builder.append(integer);
        }

        PreferenceStore.setSystemString(getDisabledRowsKey(), builder.toString());
    }

    public static Set<Integer> loadDisabledRows() {
        Set<Integer> disabledSet = new HashSet<>();
        // A missing value reads as "", which the blank check turns into an empty set.
        String disabledString = PreferenceStore.getSystemString(getDisabledRowsKey(), "");

        if (StringUtils.isBlank(disabledString)) return disabledSet;

        // Pieces that do not parse as integers are skipped, e.g. "3,x,7" yields {3, 7}.
        String[] split = disabledString.split(",");
        for (String str : split) {
            try {
                int rowNum = Integer.parseInt(str);
                disabledSet.add(rowNum);
            } catch (NumberFormatException e) {
                // ignore
            }
        }

        return disabledSet;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected would not be called for this
        // fragment.
        setHasOptionsMenu(true);

        clientId = GoogleFitManager.getClientId(getContext());
        clientSecret = GoogleFitManager.getClientSecret(getContext());

        //create the job scheduler
        scheduler = new GoogleFitJobScheduler(getContext());
        // Read before the view exists so onCreateView can set dataSwitch to the stored setting.
        wifiOnly = scheduler.isWifiOnly();

        Bundle args = getArguments();
        if (args != null) {
            fitInfo = args.getParcelable(KEY_GOOGLE_FIT_INFO);
            rowNames = (HashMap<Integer, String>) args.getSerializable(KEY_GOOGLE_FIT_ROW_NAME);
            decimals = (HashMap<Integer, Integer>) args.getSerializable(KEY_GOOGLE_FIT_DECIMALS);
            weightUnits = (HashMap<Integer, String>) args.getSerializable(KEY_GOOGLE_FIT_WEIGHT_UNIT);
            // Defaults to false when the key is absent.
            trySignIn = args.getBoolean(KEY_GOOGLE_FIT_TRY_SIGN_IN, false);
        }

        // Order matters: loadRowSelections needs the scheduler and fitInfo set above, and
        // setUpSignInClient needs clientId.
        loadRowSelections();
        setUpSignInClient();
    }

    private void setUpSignInClient() {
        // The first enabled scope becomes the main Scope and the rest go into extraScopes; with
        // scopes A, B and C, scope is A and extraScopes is [B, C], which is why the array has size
        // minus one slots.
        List<GoogleFitScope> scopes = GoogleFitScope.getEnabledScopes();

        Scope scope = null;
        Scope[] extraScopes = new Scope[scopes.size() - 1];
        int index = 0;
        for (GoogleFitScope fitScope : scopes) {
            if (scope == null) scope = new Scope(fitScope.getScope());
            else {
                extraScopes[index] = new Scope(fitScope.getScope());
                index++;
            }
        }

        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        // requestScopes takes one required scope plus a varargs array of extra ones.
        builder.requestScopes(scope, extraScopes);
        builder.requestEmail();
        // Asks for a server auth code for clientId; the second argument forces a code that can be
        // exchanged for a refresh token.
        builder.requestServerAuthCode(clientId, true);
        signInOptions = builder.build();
        signInClient = GoogleSignIn.getClient(getContext(), signInOptions);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The sync-now item is inflated only while the switch is checked, and only once, because
        // the findItem check stops a second copy.
        if (fitSwitch != null && fitSwitch.isChecked() && menu.findItem(R.id.wp_gft_sync_now) == null) {
            inflater.inflate(R.menu.wp_gft_sync, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the view with the help text in its off state; the two click listeners receive
        // this fragment and drive the sync switch and the wifi-only toggle.
        View view = inflater.inflate(R.layout.wp_gft_google_fit_links, container, false);
        view.setBackgroundColor(Session.getServerColor9());

        syncingView = view.findViewById(R.id.wp_google_fit_syncing);
        loadingMessage = (TextView) syncingView.findViewById(R.id.wp_loading_message);
        loadingMessage.setText(R.string.wp_google_fit_syncing);
        linksRoot = view.findViewById(R.id.wp_google_fit_links_root);
        switchContainer = view.findViewById(R.id.wp_google_fit_switch_container);
        fitSwitch = (Switch) view.findViewById(R.id.wp_google_fit_switch);

        helpText = (TextView) view.findViewById(R.id.wp_google_fit_help_text_view);
        // Starts in the off wording; updateConnectedState later switches it to the on wording.
        helpText.setText(getHelpTextOff());

        switchContainer.setOnClickListener(new SyncSwitchClickListener(this));

        profileImage = (ImageView) view.findViewById(R.id.wp_google_profile_image);
        connectingImage = (ImageView) view.findViewById(R.id.wp_google_mychart_connecting);
        // In right-to-left locales the connecting arrow is flipped on both axes.
        if (LocaleUtil.isRightToLeft(getContext())) {
            connectingImage.setScaleX(-1f);
            connectingImage.setScaleY(-1f);
        }

        mailText = (TextView) view.findViewById(R.id.wp_google_mail);
        nameText = (TextView) view.findViewById(R.id.wp_patient_full_name);
        nameText.setText(Session.getCurrentPatientNickname());

        dataSwitchRoot = view.findViewById(R.id.wp_data_switch_root);
        dataSwitchContainer = view.findViewById(R.id.wp_data_switch_container);
        dataSwitch = (Switch) view.findViewById(R.id.wp_data_switch);
        // Shows the wifi-only value read in onCreate.
        dataSwitch.setChecked(wifiOnly);
        dataSwitchContainer.setOnClickListener(new AutoSyncToggleListener(this));

        linkedRowsRoot = (LinearLayout) view.findViewById(R.id.wp_google_fit_linked_rows_root);
        linkedRowsHeader = (TextView) view.findViewById(R.id.wp_google_fit_linked_rows_header);
        linkedRowsHeader.setTextColor(Session.getServerColor1());
        lastSyncView = (TextView) view.findViewById(R.id.wp_google_fit_last_sync);
        linkedDevicesRoot = (LinearLayout) view.findViewById(R.id.wp_google_fit_linked_devices_root);
        linkedDevicesHeader = (TextView) view.findViewById(R.id.wp_google_fit_linked_devices_header);
        linkedDevicesHeader.setTextColor(Session.getServerColor1());

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Rows are built before sign-in starts, so rowViews is filled by the time
        // refreshLinkedState updates the subtitles.
        populateRows();

        // Sign in if sync is already enabled or a sign-in was requested
        if (scheduler.isSyncEnabled() || trySignIn) {
            if (fitSwitch != null) fitSwitch.setChecked(true);
            // When sync is already enabled and a sign-in was requested, the job is scheduled again
            // with the stored refresh token and linked id, so it picks up the current row
            // selections and settings.
            if (scheduler.isSyncEnabled() && trySignIn) {
                refreshToken = scheduler.getRefreshToken();
                linkedUserId = scheduler.getLinkedId();
                saveSettings();
            }
            // Cleared before startSignIn so a later view creation does not repeat the request.
            trySignIn = false;
            startSignIn();
        } else {
            // With no sign-in pending, the links are shown at once; in the other branch their
            // visibility is left to the sign-in outcome.
            linksRoot.setVisibility(View.VISIBLE);
        }
        populateLinkedDevices();
    }

    /**
     * Populates rows with a title and the available data.
     */
    private void populateRows() {
        // Cleared so that subtitles from an earlier build are not updated.
        rowViews.clear();
        if (fitInfo == null) return;
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Each entry of getDecimals is a row number that DataType.toDataType maps to a type.
        int[] rows = fitInfo.getDecimals();
        for (int i : rows) {
            DataType type = DataType.toDataType(i);
            // Diastolic rows and types without an image get no row, so they also get no entry in
            // rowViews.
            if (type == DataType.DIASTOLIC || type.getImageResourceId() == 0) continue;

            LinearLayout row = (LinearLayout) inflater.inflate(R.layout.wp_gft_linked_row_cell, linkedRowsRoot, false);

            ImageView image = (ImageView) row.findViewById(R.id.wp_google_fit_connected_row_image);
            image.setImageResource(type.getImageResourceId());

            TextView title = (TextView) row.findViewById(R.id.wp_google_fit_linked_row_title);
            title.setText(rowNames.get(i));

            TextView subtitle = (TextView) row.findViewById(R.id.wp_google_fit_linked_row_subtitle);
            rowViews.put(i, subtitle);

            // Checked when the row is enabled
            Switch rowSwitch = (Switch) row.findViewById(R.id.wp_google_fit_row_switch);
            // The switch only reflects the selection; clicks on the row are handled by
            // ReadingTypeToggleListener.
            rowSwitch.setChecked(enabledRows.contains(i));

            // The subtitle shows the last reading time only when one is stored (a value above
            // zero); otherwise the layout's default text stays.
            long lastReading = GoogleFitReadingTask.getLastReadingTime(linkedUserId, i);
            if (lastReading > 0) {
                String timeString = MyChartDateUtil.formatDateStyle(getContext(), new Date(lastReading), MyChartDateUtil.DateFormatType.DATETIME);
                String text = getString(R.string.wp_google_fit_linked_rows_has_readings, timeString);
                subtitle.setText(text);
            }

            row.setOnClickListener(new ReadingTypeToggleListener(this, rowSwitch, i));
            linkedRowsRoot.addView(row);
        }
    }

    /**
     * Load the row selection options based on available rows and the saved selections.
     */
    private void loadRowSelections() {
        // Returns with the sets untouched when there is no info or no rows.
        if (fitInfo == null) return;
        int[] rows = fitInfo.getDecimals();
        if (rows == null || rows.length == 0) return;

        enabledRows.clear();
        disabledRows.clear();

        // Loads the comma-separated list that saveDisabledRows wrote for this login.
        Set<Integer> disabledSet = loadDisabledRows();

        // With sync enabled, a row is disabled if either the saved list or the scheduler lists it;
        // e.g. rows [1, 2, 3], saved {2} and scheduler [3] give enabled {1} and disabled {2, 3}.
        // Without sync, every row starts enabled.
        boolean isJobScheduled = scheduler.isSyncEnabled();
        if (isJobScheduled) {
            int[] schedulerDisabled = scheduler.getDisabledRows();
            for (int row : rows) {
                if (disabledSet.contains(row) || containsValue(row, schedulerDisabled)) {
                    disabledRows.add(row);
                } else {
                    enabledRows.add(row);
                }
            }
        } else {
            for (int row : rows) {
                enabledRows.add(row);
            }
        }

        // The saved list is removed once it is merged, so it is applied a single time.
        clearDisabledRows();
    }

    /**
     * Returns true if a given array has a given value.
     * @param value the given value.
     * @param arr the given array
     * @return true if a given array has a given value.
     */
    private boolean containsValue(int value, int[] arr) {
        // Null or empty arrays contain nothing.
        if (arr == null || arr.length == 0) return false;

        for (int i : arr) {
            if (i == value) return true;
        }
        return false;
    }

    /**
     * Clears the account email, the tokens and the last sync time.
     */
    final void clearAccountData() {
        // Resets the email, both tokens and the sync time to their initial values.
        accountEmail = "";
        refreshToken = "";
        accessToken = "";
        lastSyncTime = 0L;
    }

    /**
     * @return the array of rows that are enabled
     */
    private int[] getEnabledRowsArray() {
        // Null rather than an empty array when no row is enabled; see toIntArray.
        return toIntArray(enabledRows);
    }

    /**
     *
     * @return the array of rows that are disabled
     */
    private int[] getDisabledRowsArray() {
        return toIntArray(disabledRows);
    }

    /**
     * @return the data type names of the enabled rows, separated by ", "
     */
    final String getEnabledRowNames() {
        // An empty set gives "".
        if (enabledRows.isEmpty()) return "";

        // Joins the DataType enum names of the enabled rows with ", ", in the set's iteration
        // order.
        StringBuilder builder = new StringBuilder();
        boolean isFirst = true;
        for (int row : enabledRows) {
            if (isFirst) isFirst = false;
            else builder.append(", ");

            builder.append(DataType.toDataType(row).name());
        }
        return builder.toString();
    }

    /**
     * Converts the give set to an array.
     * @param set The given set to convert.
     * @return the array of values in the set
     */
    private int[] toIntArray(Set<Integer> set) {
        // Returns null for an empty set, so callers must handle null; buildJobBundle checks for it
        // before storing.
        if (set.isEmpty()) return null;

        int[] arr = new int[set.size()];
        int index = 0;
        for (int i : set) {
            arr[index++] = i;
        }
        return arr;
    }

    private static String getDisabledRowsKey() {
        // Prefixed with the auth token so each login keeps its own disabled rows.
        return PreferenceStore.getAuthToken() + "disabledrows";
    }

    /**
     * Populate the rows that have been connected from other devices.
     */
    private void populateLinkedDevices() {
        // No info or an empty device list leaves the devices section untouched.
        if (fitInfo == null) return;
        List<LinkedDevice> devices = fitInfo.getLinkedDevices();
        if (devices.isEmpty()) return;

        linkedDevicesRoot.setVisibility(View.VISIBLE);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Walks the list backwards, so the last device in the list is added as the first cell.
        for (int i = devices.size() - 1; i >= 0; i--) {
            final LinkedDevice device = devices.get(i);
            final LinearLayout deviceCell = (LinearLayout) inflater.inflate(R.layout.wp_gft_linked_device_cell, linkedDevicesRoot, false);

            ImageView image = (ImageView) deviceCell.findViewById(R.id.wp_google_fit_linked_device_image);
            // Non-selectable devices get a different image and, when they have info text, a
            // visible subtitle.
            if (!device.isSelectable()) image.setImageResource(R.drawable.wp_gft_linked_device_ios);

            TextView name = (TextView) deviceCell.findViewById(R.id.wp_google_fit_linked_device_title);
            name.setText(device.getName());

            String info = device.getInfo();
            if (!device.isSelectable() && !StringUtils.isBlank(info)) {
                TextView subtitle = (TextView) deviceCell.findViewById(R.id.wp_google_fit_linked_device_subtitle);
                subtitle.setText(info);
                subtitle.setVisibility(View.VISIBLE);
            }

            ImageButton removeBtn = (ImageButton) deviceCell.findViewById(R.id.wp_google_fit_unlink);
            // The remove button passes the device and its cell to
            // DisconnectOtherConnectionClickListener.
            removeBtn.setOnClickListener(new DisconnectOtherConnectionClickListener(GoogleFitLinksFragment.this, device, deviceCell));

            linkedDevicesRoot.addView(deviceCell);
        }
    }

    /**
     * Unlinks `device` on the server and slides its `deviceCell` view out.
     * @param device The device to remove
     * @param deviceCell The corresponding device cell
     */
    void removeDeviceCell(LinkedDevice device, LinearLayout deviceCell) {
        List<LinkedDevice> devices = fitInfo.getLinkedDevices();
        // The server unlink runs asynchronously; OtherConnectionRemoveListener gets the device
        // list and the removed device to handle the response.
        GoogleFitManager.unlinkExternalAccount(device.getId(), new OtherConnectionRemoveListener(this, devices, device));
        // The slide-out starts right away, without waiting for the server: the cell moves left by
        // its own width over 500 ms, and UnlinkAnimationListener receives the cell.
        deviceCell.animate().translationXBy(-deviceCell.getWidth()).setDuration(500).setListener(new UnlinkAnimationListener(GoogleFitLinksFragment.this, deviceCell));
    }

    /**
     * Show instructions on first activation.
     */
    final void showFirstTimePrompt() {
        // Prefixed with the auth token, so the prompt is shown once per login; it defaults to true
        // and is set to false after the first showing.
        String firstTimeKey = PreferenceStore.getAuthToken() + "epic.mychart.android.library.googlefit.GoogleFitLinksFragment#ARG_FIRST_TIME_PROMPT";
        boolean isFirst = PreferenceStore.getSystemBooleanOrDefault(firstTimeKey, true);
        if (isFirst) {
            String text = getString(R.string.wp_google_fit_sync_enabled, getString(R.string.wp_google_fit_data_switch_text));
            DialogUtils.showAlertDialog(getContext(), text);
            PreferenceStore.setSystemBoolean(firstTimeKey, false);
        }
    }

    /**
     * Starts sign in if we are not already signed in.
     */
    final void startSignIn() {
        // Reuses the last Google account only when an account exists, sync is enabled and a
        // refresh token is stored; onAccountReady then gets false, so no auth code is exchanged.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getContext());
        boolean isJobScheduled = scheduler.isSyncEnabled();
        boolean hasRefreshToken = !StringUtils.isBlank(scheduler.getRefreshToken());
        if (account != null && isJobScheduled && hasRefreshToken) {
            onAccountReady(account, false);
        } else {
            // Otherwise the interactive sign-in screen is opened; the request code must match the
            // one checked in onActivityResult.
            startActivityForResult(signInClient.getSignInIntent(), 1979);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are left to the superclass.
        if (requestCode == 1979) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    /**
     * Handle the sign in activity's result.
     * @param completedTask The result from trying to login.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        GoogleSignInAccount account = null;
        try {
            account = completedTask.getResult(ApiException.class);
        } catch (ApiException e) {
            // Sign-in failed; the account stays null.
        }

        if (account != null) {
            // Only a fresh interactive sign-in may exchange its server auth code. A failed sign-in
            // turns the switch off and shows the links.
            onAccountReady(account, true);
        } else {
            fitSwitch.setChecked(false);
            linksRoot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles Sign-in completion.
     * @param account the account that is logged in.
     * @param allowed true if the server auth code of the account should be used.
     */
    private void onAccountReady(GoogleSignInAccount account, boolean allowed) {
        // An account without an underlying Android account is handled like a failed sign-in.
        if (account.getAccount() == null) {
            fitSwitch.setChecked(false);
            linksRoot.setVisibility(View.VISIBLE);
            return;
        }
        // After onSyncRequested, the ready account leads to onSyncWithAccount instead of the
        // normal link path.
        if (signInStarted) {
            onSyncWithAccount();
            return;
        }
        accountEmail = account.getEmail();
        String authCode = account.getServerAuthCode();
        // A code is exchanged only after an interactive sign-in that returned a non-blank code;
        // LinkDataCallback gets the result. Otherwise the views switch straight to connected with
        // no link step.
        if (allowed && !StringUtils.isBlank(authCode)) {
            GoogleFitManager.executeAsync(clientId, clientSecret, authCode, new LinkDataCallback(this));
        } else {
            updateConnectedState(true, false);
        }
    }

    /**
     * Updates the views for the connected or the disconnected state.
     */
    void updateConnectedState(boolean isConnect, boolean linkNeeded) {
        // When connecting, the links and rows are shown if both the patient and the device are
        // linked and the scheduler has a linked id; otherwise a link request is sent. When
        // disconnecting, the scheduled sync is cancelled, the views are reset, and this device is
        // unlinked if it had a linked id.
        if (fitSwitch != null) fitSwitch.setChecked(isConnect);
        linksRoot.setVisibility(View.VISIBLE);
        if (isConnect) {
            helpText.setText(getHelpTextOn());
            connectingImage.setImageResource(R.drawable.wp_gft_arrow);
            mailText.setText(accountEmail);
            dataSwitchRoot.setVisibility(View.VISIBLE);
            if (fitInfo.getLinkInformation().isPatientLinked() && fitInfo.getLinkInformation().isDeviceLinked()) {
                linkedUserId = scheduler.getLinkedId();
                if (!StringUtils.isBlank(linkedUserId)) {
                    refreshLinkedState();
                    // Stores the org key joined with the account id as the linked-user marker.
                    PreferenceStore.setSystemString("epic.mychart.android.library.trackmyhealth#KEY_GOOGLE_FIT_LINKED_USER", CustomStrings.getDefaultKey() + Session.getAccountId());
                    // Reschedules the job only when the caller asks for it through linkNeeded.
                    if (linkNeeded) saveSettings();
                    linkedRowsRoot.setVisibility(View.VISIBLE);
                    showFirstTimePrompt();
                }
            }
            // Covers both a missing link and a blank scheduler id: the rows are hidden and
            // LinkConnectCallback receives the link result.
            if (StringUtils.isBlank(linkedUserId)) {
                linkedRowsRoot.setVisibility(View.INVISIBLE);
                GoogleFitManager.linkExternalAccount(new LinkConnectCallback(this));
            }
        } else {
            scheduler.cancelSync();
            helpText.setText(getHelpTextOff());
            connectingImage.setImageResource(R.drawable.wp_gft_arrow_dotted);
            mailText.setText(R.string.wp_google_fit_name);
            dataSwitchRoot.setVisibility(View.GONE);
            profileImage.setImageResource(R.drawable.wp_gft_device);
            if (!StringUtils.isBlank(linkedUserId)) {
                // The unlink uses this device's id, created by ThisDeviceStore if none exists yet.
                GoogleFitManager.unlinkExternalAccount(ThisDeviceStore.getOrCreateDeviceId(), new AccountUnlinkCallback(this));
            }
            linkedRowsRoot.setVisibility(View.GONE);
        }
        // Rebuilds the menu so the sync-now item follows the switch; the result is set on every
        // call, whether connecting or disconnecting.
        getActivity().invalidateOptionsMenu();
        getActivity().setResult(Activity.RESULT_OK, resultIntent);
    }

    private String getHelpTextOn() {
        String name = MyChartManager.getApplicationName(getContext());
        return getString(R.string.wp_connect_to_google_fit_help_text_on, name);
    }

    private String getHelpTextOff() {
        String name = MyChartManager.getApplicationName(getContext());
        return getString(R.string.wp_connect_to_google_fit_help_text_off, name);
    }

    /**
     * Schedules the background job with the current wifi setting and a bundle built from the
     * fields at this moment; called from onViewCreated and updateConnectedState.
     */
    final void saveSettings() {
        scheduler.scheduleSync(wifiOnly, buildJobBundle());
    }

    /**
     * Build the extra info necessary for the GoogleFitJobScheduler to sync readings.
     * @return The bundle including the extra info.
     */
    private PersistableBundle buildJobBundle() {
        // Keys use the scheduler's own key names. The enabled and disabled arrays are left out
        // when empty, and the flags are stored as 1 or 0.
        PersistableBundle bundle = new PersistableBundle();
        bundle.putString("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#serverurl", MyChartManager.getUrlForWebServices());
        bundle.putString("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#linkedid", linkedUserId);
        bundle.putInt("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#multirow", getMultiRowFlag());
        bundle.putString("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#refreshtoken", refreshToken);
        bundle.putString("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#clientid", clientId);
        bundle.putString("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#clientsecret", clientSecret);
        bundle.putInt("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#maxsyncdays", fitInfo.getMaxSyncDays());

        int[] enabledRows = getEnabledRowsArray();
        if (enabledRows != null && enabledRows.length > 0) {
            bundle.putIntArray("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#enabledrows", enabledRows);
        }
        int[] disabledRows = getDisabledRowsArray();
        if (disabledRows != null && disabledRows.length > 0) {
            bundle.putIntArray("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#disabledrows", disabledRows);
        }
        bundle.putInt("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#wifionly", wifiOnly? 1 : 0);
        bundle.putIntArray("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#decimals", getDecimalsArray());
        bundle.putString("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#unit", getWeightUnitString());
        bundle.putString("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#orgid", CustomStrings.getDefaultKey());
        bundle.putString("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#wprid", Session.getAccountId());
        return bundle;
    }

    private int[] getDecimalsArray() {
        // Flattens the map into row and places pairs, e.g. {5→1, 8→0} gives [5, 1, 8, 0] in map
        // order; a null or empty map gives an empty array.
        if (decimals == null || decimals.isEmpty()) return new int[0];
        int[] arr = new int[decimals.size() * 2];
        int index = 0;
        for (int row : decimals.keySet()) {
            arr[index++] = row;
            arr[index++] = decimals.get(row);
        }
        return arr;
    }

    private int getMultiRowFlag() {
        boolean isEnabled = GoogleFitManager.isMultiRowEnabled();
        return isEnabled ? 1 : 0;
    }

    /**
     * Returns the weight unit strings for each given row.
     * @return the weight unit strings for each given row.
     */
    private String getWeightUnitString() {
        // Encodes each row and its unit joined by ":", and the pairs joined by ":" too, e.g.
        // {5→"kg", 9→"lb"} gives "5:kg:9:lb"; an empty map gives "".
        StringBuilder builder = new StringBuilder();
        boolean isFirst = true;
        for (int row : weightUnits.keySet()) {
            if (isFirst) isFirst = false;
            else builder.append(":");

            builder.append(row);
            builder.append(":");
            builder.append(weightUnits.get(row));
        }
        return builder.toString();
    }

    /**
     * Start the syncing process.
     */
    public void startSync(boolean manualSync) {
        if (syncing) return;

        syncing = true;
        // Writes false to the scheduler's skip-initial-sync preference before the sync runs.
        PreferenceStore.setSystemBoolean("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#skipinitialsync", false);
        // Shows the syncing view and hides the links for as long as the sync runs.
        syncingView.setVisibility(View.VISIBLE);
        linksRoot.setVisibility(View.INVISIBLE);
        // Falls back to the scheduler's stored token when the fragment has none.
        if (StringUtils.isBlank(refreshToken)) refreshToken = scheduler.getRefreshToken();
        runSync(manualSync);
    }

    private void runSync(boolean manualSync) {
        // The current root view and the manualSync flag go to ReadingsFetchCallback; the task
        // receives the enabled rows array, which is null when no row is enabled.
        final View finalView = getView();
        GoogleFitReadingTask syncTask = new GoogleFitReadingTask(getContext(), linkedUserId, refreshToken, clientId, clientSecret,
                fitInfo.getMaxSyncDays(), getEnabledRowsArray(), weightUnits, new ReadingsFetchCallback(this, manualSync, finalView));
        syncTask.execute();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public boolean isReady() {
        return ready;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The menu's sync-now item starts a sync with manualSync set to false.
        if (id == R.id.wp_gft_sync_now) {
            startSync(false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Cancels the scheduled sync and runs the sign-in client's task again.
     */
    final void onSyncWithAccount() {
        // Cancels the scheduled job, then revokes Google access; ConnectTaskCompleteListener runs
        // when the revocation finishes and is tied to the activity.
        scheduler.cancelSync();
        signInClient.revokeAccess().addOnCompleteListener(getActivity(), new ConnectTaskCompleteListener(this));
    }

    /**
     * Cancels the scheduled sync and starts a new sign-in.
     */
    final void onSyncRequested() {
        scheduler.cancelSync();
        // Set before startSignIn so that onAccountReady routes the next ready account to
        // onSyncWithAccount.
        signInStarted = true;
        startSignIn();
    }

    /**
     * Asks whether to remove this device as a sync link.
     */
    final void showDisconnectDialog() {
        String title = getString(R.string.wp_google_fit_disconnect_title);
        // The message names the web server's display name and the patient's nickname;
        // DisconnectConfirmDialogListener handles the choice.
        String message = getString(R.string.wp_google_fit_disconnect_message, Session.getWebServer().getDisplayName(), Session.getCurrentPatientNickname());
        String positiveButton = getString(R.string.wp_google_fit_disconnect_positive_button);
        String negativeButton = getString(R.string.wp_google_fit_disconnect_negative_button);
        DialogUtils.showYesNoAlert(getContext(), title, message, positiveButton, negativeButton, new DisconnectConfirmDialogListener(this));
    }

    final void showExistingAccountPrompt() {
        boolean isJobScheduled = scheduler.isSyncEnabled();
        // Goes straight to sign-in when sync is enabled or no job is scheduled; when a job is
        // scheduled but isSyncEnabled is false, it asks first, and RetryConnectDialogListener
        // handles the answer.
        if (isJobScheduled || !scheduler.isJobScheduled()) {
            startSignIn();
        } else {
            String title = getString(R.string.wp_google_fit_existing_title);
            String message = getString(R.string.wp_google_fit_existing_message,
                    Session.getCurrentPatientName(), Session.getMyChartBrandName());
            String positive = getString(R.string.wp_google_fit_existing_positive_button);
            String negative = getString(R.string.wp_google_fit_existing_negative_button);
            DialogUtils.showYesNoAlert(getContext(), title, message, positive, negative, new RetryConnectDialogListener(this));
        }
    }

    /**
     * Updates the last sync text and the individual row sync times to the latest.
     */
    final void refreshLinkedState() {
        // Both steps read times that GoogleFitReadingTask stores per linkedUserId, so the linked
        // id must be set first, as updateConnectedState does.
        updateRowSyncTimes();
        updateLastSyncText();
    }

    /**
     * Refresh the last sync text with the date from the last sync
     */
    final void updateLastSyncText() {
        // A time of zero or less hides the last-sync line.
        long time = GoogleFitReadingTask.getLastSyncTime(linkedUserId);
        if (time > 0) {
            String timeString = MyChartDateUtil.formatDateStyle(getContext(), new Date(time), MyChartDateUtil.DateFormatType.DATETIME);
            String text = getString(R.string.wp_google_fit_last_sync_date_time, timeString);
            lastSyncView.setText(text);
            lastSyncView.setVisibility(View.VISIBLE);
        } else {
            lastSyncView.setVisibility(View.GONE);
        }
    }

    /**
     * Refresh the last reading times and type for each row in the row views.
     */
    private void updateRowSyncTimes() {
        // Covers every row in fitInfo; a subtitle is rewritten only when its row has a stored
        // reading time, so otherwise its earlier text stays.
        for (int type : fitInfo.getDecimals()) {
            TextView subtitle = rowViews.get(type);
            long time = GoogleFitReadingTask.getLastReadingTime(linkedUserId, type);
            // Rows that were not shown have no subtitle view
            if (time > 0 && subtitle != null) {
                String timeString = MyChartDateUtil.formatDateStyle(getContext(), new Date(time), MyChartDateUtil.DateFormatType.DATETIME);
                String text = getString(R.string.wp_google_fit_linked_rows_has_readings, timeString);
                subtitle.setText(text);
            }
        }
    }
}
