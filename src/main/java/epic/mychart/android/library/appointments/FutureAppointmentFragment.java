/*
 * Shows one future appointment and routes the user's actions on it, with
 * AppointmentDetailsViewModel as the source of state. onCreate builds the view model and
 * configures it from the launching intent, which carries either a list of query parameters or the
 * extras written by createIntent. onCreateView finds the views, reattaches any popup dialog that
 * survived recreation, and subscribes to the view model's observables through bindViewModel. Each
 * event becomes an alert, a popup, or an activity started for a result, and those results come
 * back through onPostLoginActivityResult. The inner VideoVisitController runs the video visit
 * flow, and the popup fields, skipNextResume and startVideoVisit are shared across lifecycle
 * callbacks.
 */
package epic.mychart.android.library.appointments;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;
import com.brivitra.patientengagement.core.pdfviewer.PdfFragment;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.ToastUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.accountsettings.Device;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.WaitListEntry;
import epic.mychart.android.library.appointments.Services.GetVisitGuideResponse;
import epic.mychart.android.library.appointments.Views.AppointmentDetailFragment;
import epic.mychart.android.library.appointments.Views.EcheckinDetailFragment;
import epic.mychart.android.library.appointments.Views.AppointmentSelectionDialog;
import epic.mychart.android.library.appointments.Views.QuestionnairesFragment;
import epic.mychart.android.library.appointments.Views.StartVideoButton;
import epic.mychart.android.library.appointments.Views.VideoConnectingView;
import epic.mychart.android.library.appointments.viewmodels.AppointmentCopayViewModel;
import epic.mychart.android.library.appointments.viewmodels.AppointmentDetailsViewModel;
import epic.mychart.android.library.dialogs.DialogUtils;
import epic.mychart.android.library.billing.BillPaymentActivity;
import epic.mychart.android.library.billing.WebBillPaymentActivity;
import epic.mychart.android.library.billing.BillingUtils;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.customactivities.MyChartActivity;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.location.ArrivalMonitor;
import epic.mychart.android.library.location.activities.AppointmentArrivalCheckInActivity;
import epic.mychart.android.library.location.models.CheckInData;
import epic.mychart.android.library.messages.MessagesActivity;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.springboard.CustomFeature;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.springboard.SpringboardRequests;
import epic.mychart.android.library.telemedicine.InitVideoResponse;
import epic.mychart.android.library.telemedicine.TelehealthWaitingRoomActivity;
import epic.mychart.android.library.telemedicine.TelemedicineApi;
import epic.mychart.android.library.telemedicine.VideoError;
import epic.mychart.android.library.telemedicine.vidyo.VidyoVisitActivity;
import epic.mychart.android.library.utilities.AppointmentIntentHelper;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.FeatureImageLoader;
import epic.mychart.android.library.utilities.MyChartFileUtil;
import epic.mychart.android.library.utilities.PermissionUtils;
import epic.mychart.android.library.utilities.ServiceRequest;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.ThisDeviceStore;
import epic.mychart.android.library.webapp.Parameter;
import epic.mychart.android.library.custominterfaces.Refreshable;
import epic.mychart.android.library.appointments.display.AppointmentAlerts;
import epic.mychart.android.library.appointments.display.AppointmentDisplayUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A Fragment to show information on a future appointment
 */
public class FutureAppointmentFragment extends MyChartFragment implements VisitGuideDialogFragment.OnVisitGuideResponseListener, EcheckinDetailFragment.AppointmentActionListener, QuestionnairesFragment.QuestionnaireSelectionListener, AppointmentDetailFragment.AppointmentActionListener {
    /**
     * Request codes for startActivityForResult, which onPostLoginActivityResult switches on once a
     * launched screen returns. The values must stay distinct, because two equal codes would send
     * one screen's result to the other screen's handler.
     */
    private static final int REQUEST_REFRESH = 13;
    private static final int REQUEST_ECHECKIN_RESULT = 16;
    private static final int REQUEST_POST_CHECKIN_ONLINE = 14;
    private static final int REQUEST_QUESTIONNAIRES = 15;
    private static final int REQUEST_VIDYO_FLOW = 12;
    private static final int REQUEST_NATIVE_COPAY = 11;
    private static final int REQUEST_REFRESH_AND_FINISH = 2;
    /**
     * The single feature name that isReviewTypeAllowed checks against the session, held as an
     * unmodifiable set so no caller can change it.
     */
    private static final Set<String> REVIEW_APPOINTMENT_TYPES = Collections.unmodifiableSet(new HashSet<>(Collections.singletonList("APPTREVIEW")));

    /**
     * These views are assigned in onCreateView and stay null before it runs. Code that touches
     * them (hideVideoViews, ScrollRestorer, VideoVisitController) therefore has to run after view
     * creation.
     */
    ScrollView scrollView;
    LinearLayout sectionsLayout;
    VideoConnectingView videoConnectingView;

    /**
     * Created in onCreate through ViewModelProviders, so it is scoped to this fragment.
     * onCreateView binds it only when it is non-null.
     */
    AppointmentDetailsViewModel viewModel;

    /**
     * Registered with LocalBroadcastManager in onCreate and unregistered in onDestroy. Because it
     * lives for the whole fragment instance, it also covers the time when the view is destroyed.
     */
    private final BroadcastReceiver arrivalStatusReceiver = new ArrivalStatusReceiver(this);

    // Members to hold different important views on this XML fragment
    private TextView externalActionsLabel;
    private StartVideoButton startVideoButton;
    private TextView startVideoLabel;

    /**
     * Receives feature links from the featureObservable subscription and starts the custom-link
     * fetch for them.
     */
    private final LinksHolder linksHolder = new LinksHolder();

    /**
     * Pins the scroll position for a set time. It is package-visible so that section listeners can
     * call restoreScrollDelayed.
     */
    final ScrollRestorer scrollRestorer = new ScrollRestorer();
    /**
     * Holds the per-attempt state of the video visit flow. The start button, the label listener
     * and checkInRequiredEvent all drive it.
     */
    final VideoVisitController videoVisitController = new VideoVisitController(this);
    /**
     * Subscribes under its own binding key, so it can unbind and rebind its single event without
     * touching the fragment's other subscriptions.
     */
    private final VideoNotifier videoNotifier = new VideoNotifier();
    /**
     * Set in onCreate when the intent asks for the video to start. The first time the start button
     * becomes visible, the flag is cleared and startVideoFlow runs, so the auto-start happens
     * once. Its value is saved in onSaveInstanceState so that a recreated fragment does not start
     * again.
     */
    private boolean startVideoVisit;

    // Popup Handling
    private WeakReference<AppointmentSelectionDialog> activePopup;
    /**
     * Saved in the instance state so that onCreateView can tell which listener type to reattach to
     * a restored dialog. When it is null, a restored dialog is treated as orphaned and dismissed.
     */
    private PopupType activePopupType;
    /**
     * Set by result handlers that have already started a reload themselves. The next onResume then
     * skips its own reload and clears the flag, so each result causes one reload instead of two.
     */
    private boolean skipNextResume;


    /**
     * The kind of popup on screen. It is stored in the Bundle as a Serializable, and onCreateView
     * matches it against the restored dialog's class before casting.
     */
    public enum PopupType {
        ECHECKIN,
        COPAY,
        QUESTIONNAIRE
    }

    public static FutureAppointmentFragment newInstance() {
        return new FutureAppointmentFragment();
    }

    /**
     * Does nothing when the fragment is detached. Otherwise it sends a local broadcast to
     * receivers in this process and marks the host activity RESULT_OK, so the screen that launched
     * this one also sees that something changed.
     */
    private void sendRefreshBroadcast() {
        if (getContext() == null) {
            return;
        }


        Intent intent = new Intent("epic.mychart.android.library.AppointmentListFragment.Broadcast_Refresh_Future_Appointments");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK);
        }
    }

    /**
     * Clears the tracking fields only when the dialog is still reachable. If the weak reference is
     * already empty, nothing is dismissed and both fields keep their current values.
     */
    private void dismissActivePopup() {
        if (activePopup != null && activePopup.get() != null) {
            activePopup.get().dismiss();
            activePopup = null;
            activePopupType = null;
        }
    }

    /**
     * Resets the screen to its empty state: the section rows are removed and the video button,
     * banner label and connecting spinner are hidden. Subscriptions that notify at bind time then
     * turn back on whatever applies.
     */
    private void hideVideoViews() {
        sectionsLayout.removeAllViews();
        startVideoButton.setVisibility(View.GONE);
        externalActionsLabel.setVisibility(View.GONE);
        videoConnectingView.setVisibility(View.GONE);
    }

    /**
     * Asks the open popup to re-read its selection after a screen launched from it returns. It
     * does nothing when no popup is tracked or the dialog has been collected.
     */
    private void resumeActivePopup() {
        if (activePopup != null && activePopup.get() != null) {
            activePopup.get().refreshSelection();
        }
    }

    /**
     * Only result code 101 refreshes and closes this screen. Any other code, including RESULT_OK
     * (-1) or RESULT_CANCELED (0), leaves it open.
     */
    private void finishOnResult(int resultCode) {
        if (resultCode == 101 && getContext() != null) {
            sendRefreshBroadcast();
            finishFragment();
        }
    }

    /**
     * Unbinding first removes any subscriptions left from an earlier view, so a recreated view
     * does not get every event twice. All bindings below use this fragment as their key, while the
     * notifier binds under its own key.
     */
    private void bindViewModel(AppointmentDetailsViewModel viewModel) {
        PEBindingManager.unbind(this);

        bindHeaderEvents(viewModel);
        bindLoadingEvents(viewModel);
        bindActionEvents(viewModel);
        bindNavigationEvents(viewModel);
        bindSchedulingEvents(viewModel);
        bindPopupEvents(viewModel);
        bindVideoEvents(viewModel);
        videoNotifier.observeVideoState(viewModel);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity = getActivity();
        if (activity != null) {
            // The title comes from the appointments list feature, not from the appointment itself.
            activity.setTitle(SpringboardFeature.APPOINTMENTS_LIST.getName(activity));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Arrival monitoring restarts only when request 18420 returns RESULT_OK. Every other
        // result is left to the superclass.
        if (requestCode == 18420 && resultCode == Activity.RESULT_OK) {
            ArrivalMonitor.restartMonitoring(getActivity());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(AppointmentDetailsViewModel.class);
        // True only when a saved state exists, holds the key, and stores true, so a fresh launch
        // always passes false.
        boolean restoreArrived = savedInstanceState != null && savedInstanceState.containsKey("arrived_appointment") && savedInstanceState.getBoolean("arrived_appointment");
        Activity activity = getActivity();
        Intent intent = (activity == null) ? null : activity.getIntent();
        // There are two launch shapes: a parameter list carried under "queryparameters", or the
        // individual extras that createIntent writes. The parameter list takes precedence.
        if (intent != null && intent.hasExtra("queryparameters")) {
            ArrayList<Parameter> queryList = intent.getParcelableArrayListExtra("queryparameters");
            String csn = null;
            // Defaults to encrypted when the parameter is absent. Boolean.valueOf returns true
            // only for "true" in any letter case, so "TRUE" gives true and "yes" gives false.
            boolean isEncrypted = true;
            boolean startArrival = false;
            String providerSystemId = null;
            // Names are compared ignoring case. If a name appears more than once, the last
            // occurrence wins because each match overwrites the variable.
            for (Parameter parameter : queryList) {
                if (parameter.getName().equalsIgnoreCase("csn")) {
                    csn = parameter.getValue();
                }

                if (parameter.getName().equalsIgnoreCase("isCsnEncrypted")) {
                    isEncrypted = Boolean.valueOf(parameter.getValue());
                }

                if (parameter.getName().equalsIgnoreCase("h2g_org_id")) {
                    providerSystemId = parameter.getValue();
                }

                if (parameter.getName().equalsIgnoreCase("ArriveAppointment")) {
                    // Only the exact value "1" starts arrival. A value that is not an integer
                    // leaves arrival off.
                    try {
                        // Integer.valueOf also throws NumberFormatException for a null value, so a
                        // parameter with no value falls into the catch block as well.
                        startArrival = Integer.valueOf(parameter.getValue()) == 1;
                    } catch (NumberFormatException ex) {
                        startArrival = false;
                    }
                }
            }

            // Without a CSN there is nothing to load, so the host finishes and configure is never
            // called. activity cannot be null here, because a non-null intent was read from it.
            if (StringUtils.isNullOrEmpty(csn)) {
                activity.finish();
            } else {
                OrganizationInfo organizationInfo = null;
                // Organization info is built only when a provider system id was supplied;
                // otherwise configure receives null.
                if (!StringUtils.isNullOrEmpty(providerSystemId)) {
                    organizationInfo = new OrganizationInfo(providerSystemId, null, true);
                }
                // The query-parameter path never carries a wait list entry and is never treated as
                // coming from scheduling. Only this path can pass startArrival and restoreArrived
                // as true.
                viewModel.configure(csn, isEncrypted, organizationInfo, null, false, startArrival, restoreArrived);
            }

        } else {
            Bundle extras = intent != null ? intent.getExtras() : null;
            if (extras != null) {
                try {
                    // Grab the arguments bundle and set all the appropriate variables.
                    String apptZcsn = extras.getString("CSN");
                    OrganizationInfo apptOrgInfo = (OrganizationInfo) extras.get("extras_organization_info");
                    WaitListEntry waitListEntry = (WaitListEntry) extras.get("extras_wait_list_entry");
                    boolean isEncryptedZcsn = extras.getBoolean("is_encrypted");
                    boolean fromScheduling = extras.getBoolean("scheduled");
                    viewModel.configure(apptZcsn, isEncryptedZcsn, apptOrgInfo, waitListEntry, fromScheduling, false, false);
                } catch (ClassCastException ex) {
                    Log.e("MyChartError", "FutureAppointmentFragment - Intent extra passed as the wrong type.");
                }
            }
        }

        // Reset on every creation. Example: on a first launch the saved state is null, so a true
        // intent flag sets this to true. After the button has consumed it, false is saved, so
        // after rotation it stays false.
        startVideoVisit = false;
        if (intent != null && intent.getBooleanExtra("startVideoVisit", false)) {
            // Start the video if there is no saved instance (likely from rotating)
            if (savedInstanceState == null || !savedInstanceState.containsKey("startVideoVisit") || savedInstanceState.getBoolean("startVideoVisit")) {
                startVideoVisit = true;
            }
        }

        Context context = getContext();
        if (context != null) {
            // The receiver listens only for the arrival-status action, through the process-local
            // broadcast manager.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("APPOINTMENT_ARRIVAL_STATUS_CHANGED");
            LocalBroadcastManager.getInstance(context).registerReceiver(arrivalStatusReceiver, intentFilter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.wp_apt_future_appointment, container, false);
        fragmentView.setBackgroundColor(Session.getServerColor9());

        scrollView = fragmentView.findViewById(R.id.wp_future_appointment_scroll_view);
        sectionsLayout = fragmentView.findViewById(R.id.wp_future_appointment_sections_linear_layout);
        externalActionsLabel = fragmentView.findViewById(R.id.wp_future_appointment_external_actions_unavailable_label);
        startVideoButton = fragmentView.findViewById(R.id.wp_start_video_button);
        startVideoLabel = fragmentView.findViewById(R.id.wp_start_video_label);
        videoConnectingView = fragmentView.findViewById(R.id.wp_video_connecting_view);

        final View bottomSpacer = fragmentView.findViewById(R.id.wp_scrollview_bottom_spacer);
        // Keeps the last content from sitting under the floating start video button. The spacer
        // height is the button height plus twice the general margin, so a 144 px button with a 16
        // px margin gives 176 px. The spacer is hidden while the button is hidden or not yet
        // measured (height 0).
        startVideoButton.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (startVideoButton.getVisibility() == View.VISIBLE && startVideoButton.getHeight() != 0) {
                int margin = 0;

                if (getContext() != null) {
                    margin = Math.round(getContext().getResources().getDimension(R.dimen.wp_general_margin));
                }

                bottomSpacer.getLayoutParams().height = startVideoButton.getHeight() + margin * 2;
                bottomSpacer.setVisibility(View.VISIBLE);

            } else {
                bottomSpacer.setVisibility(View.GONE);
            }
        });

        // Runs before binding so the video and banner views start hidden until their subscriptions
        // set them.
        hideVideoViews();

        if (viewModel != null && getContext() != null) {
            // Restore the type of popup we were last showing before onSaveInstanceState() was called.
            if (savedInstanceState != null) {
                // Null when no popup was open at save time. getSerializable returns whatever was
                // saved under the key, or null when the key is absent.
                activePopupType = (PopupType) savedInstanceState.getSerializable("active component popup type bundle key");
            }
            FragmentManager fm = getFragmentManager();
            if (fm != null) {
                // The FragmentManager restores the dialog by its tag, but its listener still
                // belongs to the old fragment instance, so it is reattached to this one. When no
                // popup type was saved, the restored dialog is dismissed.
                Fragment popupFragment = fm.findFragmentByTag("composite appointment popup dialog tag");
                if (popupFragment instanceof AppointmentSelectionDialog) {
                    AppointmentSelectionDialog dialog = (AppointmentSelectionDialog) popupFragment;
                    if (activePopupType == null) {
                        dialog.dismiss();
                    } else {
                        switch (activePopupType) {
                            case ECHECKIN:
                                if (dialog instanceof EcheckinDetailFragment) {
                                    ((EcheckinDetailFragment) dialog).setListener(this);
                                }
                                break;
                            case COPAY:
                                if (dialog instanceof AppointmentDetailFragment) {
                                    ((AppointmentDetailFragment) dialog).setListener(this);
                                }
                                break;
                            case QUESTIONNAIRE:
                                if (dialog instanceof QuestionnairesFragment) {
                                    ((QuestionnairesFragment) dialog).setListener(this);
                                }
                                break;
                        }

                        // Tracking is re-established so that later popup events, dismissals and
                        // result handlers reach the restored dialog.
                        activePopup = new WeakReference<>(dialog);
                        dialog.refreshSelection();
                    }
                }
            }

            // Binding happens last, after the views exist and any popup has been reattached,
            // because several subscriptions notify immediately.
            bindViewModel(viewModel);
        }
        return fragmentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Context context = getContext();
        if (context != null) {
            // Matches the registration in onCreate. If the context is already gone, the unregister
            // is skipped.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(arrivalStatusReceiver);
        }
    }

    @Override
    protected void onPostLoginActivityResult(int requestCode, int resultCode, Intent data) {
        if (getContext() == null) {
            return;
        }

        // Request codes not listed here are ignored. REQUEST_REFRESH and the popup cases leave
        // reloading to onResume, which reloads unless skipNextResume has been set.
        switch (requestCode) {
            case REQUEST_NATIVE_COPAY:
                handleCopayResult(data);
                break;

            case REQUEST_VIDYO_FLOW:
                handleVidyoResult(data);
                break;

            case REQUEST_REFRESH:
                sendRefreshBroadcast();
                resumeActivePopup();
                break;

            case REQUEST_ECHECKIN_RESULT:
                handleEcheckinResult(resultCode, data);
                break;

            case REQUEST_POST_CHECKIN_ONLINE:
            case REQUEST_QUESTIONNAIRES:
                resumeActivePopup();
                break;

            case REQUEST_REFRESH_AND_FINISH:
                finishOnResult(resultCode);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume reloads the appointment unless a result handler has already reloaded it.
        // The else branch clears the skip flag, including the case where the view model or context
        // is missing.
        if (viewModel != null && getContext() != null && !skipNextResume) {
            viewModel.reload(getContext());
        } else {
            skipNextResume = false;
        }

        if (viewModel != null) {
            // Shows or hides the loading dialog to match the current value of isLoading, with null
            // treated as not loading.
            Boolean isLoading = viewModel.isLoading.getValue();
            if (isLoading != null && isLoading) {
                if (getContext() != null) {
                    showLoadingDialog(getContext().getString(R.string.wp_generic_loading_info_message));
                }
            } else {
                hideLoadingDialog();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are read back in onCreateView (popup type) and onCreate (startVideoVisit and
        // arrived_appointment). This method assumes viewModel is non-null.
        outState.putSerializable("active component popup type bundle key", activePopupType);
        outState.putBoolean("startVideoVisit", startVideoVisit);
        // Stores the view model's isVideoEnabled value under the key that onCreate reads back as
        // restoreArrived.
        outState.putBoolean("arrived_appointment", viewModel.isVideoEnabled());
    }

    private void handleVidyoResult(Intent data) {
        if (data == null) {
            return;
        }

        // The video activity returns its error as a string extra. An alert appears only when that
        // string is present.
        Bundle dataBundle = data.getExtras();
        if (dataBundle != null) {
            String errorMessage = dataBundle.getString("vidyo_result_error_key");

            if (errorMessage != null && getContext() != null) {
                AppointmentAlerts.showVideoErrorAlert(getContext(), errorMessage);
            }
        }
    }

    public static Intent createIntent(Context context, Appointment appointment) {
        // The appointment's CSN is passed as not encrypted and not from scheduling. Like the other
        // overload, this can return null.
        return createIntent(context, appointment.getCsn(), false, appointment.getOrgInfo(), appointment.getWaitListEntry(), false);
    }

    private void handleCopayResult(Intent data) {
        if (data == null || viewModel == null || getContext() == null) {
            return;
        }

        // The result is ignored when there are no extras or when the payment flag is false.
        Bundle extras = data.getExtras();
        if (extras == null) {
            return;
        }

        // if the user completed the payment, reload the appointment
        if (extras.getBoolean("CopayPaymentMade")) {
            resumeActivePopup();
            // Reloads here and sets skipNextResume, so the onResume that follows does not reload a
            // second time.
            viewModel.reload(getContext());
            skipNextResume = true;
        }
    }

    public static Intent createIntent(Context context, String zcsn, boolean isEncryptedZcsn, @Nullable OrganizationInfo apptOrgInfo, @Nullable WaitListEntry waitListEntry, boolean fromScheduling) {
        // Don't create an intent if the feature is unavailable.
        if (!isVideoVisitAvailable()) {
            return null;
        }

        // Create a FutureAppointmentFragment and attach some arguments.
        FutureAppointmentFragment myFrag = newInstance();

        // The new fragment is handed to the component activity, and the extras below are read back
        // by onCreate's extras branch.
        Intent apptIntent = ComponentActivity.createIntent(context, myFrag);

        // Put arguments on the intent, so they are passed into the fragment when it is created.
        apptIntent.putExtra("CSN", zcsn);
        apptIntent.putExtra("is_encrypted", isEncryptedZcsn);
        apptIntent.putExtra("extras_organization_info", apptOrgInfo);
        apptIntent.putExtra("extras_wait_list_entry", waitListEntry);
        apptIntent.putExtra("scheduled", fromScheduling);

        return apptIntent;
    }

    public static Intent createVideoIntent(Context context) {
        // Don't create an intent if the feature is unavailable
        if (!isVideoVisitAvailable()) {
            return null;
        }

        FutureAppointmentFragment myFrag = newInstance();
        return ComponentActivity.createIntent(context, myFrag);
    }

    public static Intent withStartVideoFlag(Intent videoIntent) {
        // Changes the given intent and returns that same object. onCreate reads the flag and
        // starts video once the start button first appears.
        videoIntent.putExtra("startVideoVisit", true);
        return videoIntent;
    }

    /**
     * @return True if the current patient has the "APPTREVIEW" feature.
     */
    public static boolean isVideoVisitAvailable() {
        return isReviewTypeAllowed(null);
    }

    public static boolean isReviewTypeAllowed(@Nullable Integer patIDIndex) {
        // Without an index the current patient is checked; with an index, the patient at that
        // index is checked.
        if (patIDIndex == null) {
            return Session.currentPatientHasAnyFeature(REVIEW_APPOINTMENT_TYPES);
        } else {
            return Session.anyPatientAtHasFeature(REVIEW_APPOINTMENT_TYPES, patIDIndex);
        }
    }

    public void openMessages(Appointment appointment) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        // Started with a plain startActivity, so no result comes back to this fragment.
        Intent messagesIntent = new Intent(context, MessagesActivity.class);
        startActivity(messagesIntent);
    }

    private void handleEcheckinResult(int resultCode, Intent data) {
        // Only RESULT_OK continues. Any other result, or a detached fragment, leaves the screen
        // unchanged.
        if (resultCode != Activity.RESULT_OK || getContext() == null) {
            return;
        }

        AppointmentAlerts.showRescheduleInstructionsAlert(getContext());
        sendRefreshBroadcast();

        // Loads the appointment whose CSN the result carries under "eCSN", then sets
        // skipNextResume so the resume that follows does not reload again.
        if (viewModel != null && data != null) {
            viewModel.loadAppointment(getContext(), data.getStringExtra("eCSN"), true);
            skipNextResume = true;
        }
    }

    @Override
    public void onAppointmentUpdated(Appointment appointment) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        // An empty CSN cannot address the check-in page, so a generic server error toast is shown
        // instead.
        if (StringUtils.isNullOrEmpty(appointment.getCsn())) {
            ToastUtil.makeText(context, R.string.wp_generic_servererror, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent apptIntent = WebCheckInOnlineActivity.createIntent(context, appointment.getCsn(), appointment.getOrgInfo(),
                appointment.isInPastOrUpcomingAdmission(), false, appointment.hasEVisit());
        // The check-in screen returns under REQUEST_REFRESH, which broadcasts a refresh and
        // refreshes any open popup.
        startActivityForResult(apptIntent, REQUEST_REFRESH);
    }

    private void bindHeaderEvents(@NonNull final AppointmentDetailsViewModel viewModel) {
        // Header events
        viewModel.sectionManager.sections.subscribe(this, new FutureSectionsListener(this));
        // subscribeAndNotify runs immediately with the current value, so the banner state is
        // correct right after binding. A null banner, or one whose text resolves to empty, hides
        // the label.
        viewModel.bannerObservable.subscribeAndNotify(this, (fragment, original, newValue) -> {
            if (newValue == null || fragment.getContext() == null || StringUtils.isNullOrEmpty(newValue.getString(fragment.getContext()))) {
                ((FutureAppointmentFragment)fragment).externalActionsLabel.setVisibility(View.GONE);
            } else {
                ((FutureAppointmentFragment)fragment).externalActionsLabel.setText(newValue.getString(fragment.getContext()));
                ((FutureAppointmentFragment)fragment).externalActionsLabel.setVisibility(View.VISIBLE);
            }
        });
    }

    private void bindLoadingEvents(@NonNull AppointmentDetailsViewModel viewModel) {
        viewModel.isLoading.subscribeAndNotify(this, (fragment, original, newValue) -> {
            // A detached fragment or a null value hides the dialog, so a missing context can never
            // leave it showing.
            if (fragment.getContext() == null || newValue == null || !newValue) {
                fragment.hideLoadingDialog();
            } else {
                fragment.showLoadingDialog(fragment.getContext().getString(R.string.wp_generic_loading_info_message));
            }
        });

        // Errors go to the base fragment's web service failure handler with the flag set to true.
        viewModel.errorEvent.subscribe(this, (fragment, wpError) ->
                fragment.onWebServiceTaskFailed(wpError, true));

        viewModel.closeObservable.subscribe(this, (fragment, appointment) -> fragment.finishFragment());

        // Each organization notice shows the details-unavailable alert with refresh requested.
        viewModel.organizationObservable.subscribe(this, (fragment, notice) ->
                showDetailsUnavailableAlert(notice, true));
    }

    private void bindActionEvents(@NonNull AppointmentDetailsViewModel viewModel) {
        viewModel.schedulingFailedEvent.subscribe(this, (fragment, notice) -> {
            if (fragment.getContext() != null) {
                AppointmentAlerts.showSchedulingFailedAlert(fragment.getContext());
            }
        });

        viewModel.filledGapEvent.subscribe(this, (fragment, filledGapAction) -> {
            if (fragment.getContext() != null && filledGapAction != null) {
                // The gap alert and the refresh broadcast go together, so the list behind this
                // screen updates as well.
                DialogUtils.showAlert(fragment.getContext(), filledGapAction.title, filledGapAction.message);
                ((FutureAppointmentFragment)fragment).sendRefreshBroadcast();
            }
        });

        viewModel.confirmationEvent.subscribe(this, fragment -> {
            final Context context = fragment.getContext();
            if (context == null) {
                return;
            }

            // The view model is read from the fragment when the user confirms, not when the event
            // arrives, so the callback checks it for null at that moment.
            AppointmentAlerts.showConfirmation(context, () -> {
                final AppointmentDetailsViewModel models = fragment.viewModel;
                if (models != null) {
                    models.confirmAction(context);
                }
            });
        });

        viewModel.addToWaitListFailedEvent.subscribe(this, (fragment, notice) -> {
            if (fragment.getContext() != null) {
                AppointmentDisplayUtils.getAddToWaitListFailureAlert(fragment.getContext()).launch(fragment.getContext());
            }
        });

        viewModel.removeFromWaitListFailedEvent.subscribe(this, (fragment, notice) -> {
            if (fragment.getContext() != null) {
                AppointmentDisplayUtils.getWaitListRemovalFailureAlert(fragment.getContext()).launch(fragment.getContext());
            }
        });

        viewModel.addToWaitListEvent.subscribe(this, (fragment, data) -> {
            final Context context = fragment.getContext();
            if (context != null && data != null) {
                // Nothing is added until the user confirms. The data object from the event is
                // passed unchanged to addToWaitList.
                AppointmentAlerts.confirmAddToWaitList(context, data, () -> {
                    final AppointmentDetailsViewModel models = fragment.viewModel;
                    if (models != null) {
                        models.addToWaitList(context, data);
                    }
                });
            }
        });

        viewModel.removeFromWaitListEvent.subscribe(this, (fragment, data) -> {
            final Context context = fragment.getContext();
            if (context != null && data != null) {
                // The schedule alert is the confirmation step, and removal runs only from its
                // callback.
                AppointmentAlerts.showScheduleAlert(context, () -> {
                    final AppointmentDetailsViewModel models = fragment.viewModel;
                    if (models != null) {
                        models.removeFromWaitList(context, data);
                    }
                });
            }
        });
    }

    private void bindNavigationEvents(@NonNull AppointmentDetailsViewModel viewModel) {
        viewModel.locationObservable.subscribe(this, (fragment, directions) -> {
            FragmentActivity activity = fragment.getActivity();
            // Directions are opened only when the host is the library's own activity subclass;
            // other hosts ignore the event.
            if (activity instanceof MyChartActivity && directions != null) {
                AuthState.openLinkFromView((MyChartActivity) activity, directions.text, "for future appointment", null);
            }
        });

        viewModel.appointmentTaskEvent.subscribe(this, (fragment, appointment) -> {
            FragmentActivity activity = fragment.getActivity();
            if (activity != null && appointment != null) {
                // The task runs through AppointmentIntentHelper with a listener that holds this
                // fragment, the activity and the appointment.
                AppointmentIntentHelper.runWithActivity(activity, new ConfirmationCallbackListener(this, activity, appointment, fragment));
            }
        });

        viewModel.externalLinkEvent.subscribe(this, (fragment, value) -> {
            FragmentActivity activity = fragment.getActivity();
            // External links are opened only when the host is the library's activity subclass.
            if (activity instanceof MyChartActivity) {
                AuthState.navigate((MyChartActivity) activity, value);
            }
        });

        viewModel.alertEvent.subscribe(this, (fragment, alert) -> {
            if (fragment.getContext() != null && alert != null) {
                DialogUtils.showAlert(fragment.getContext(), alert.title, alert.message);
            }
        });
    }

    private void bindSchedulingEvents(@NonNull AppointmentDetailsViewModel viewModel) {
        viewModel.optionPickerEvent.subscribe(this, fragment -> {
            if (fragment.getContext() != null) {
                // The chosen option goes back to the view model, which decides what the
                // reschedulable action does.
                AppointmentAlerts.showServiceChoiceAlert(fragment.getContext(), choice -> {
                    final AppointmentDetailsViewModel models = fragment.viewModel;

                    if (models != null) {
                        models.handleReschedulableAction(choice);
                    }
                });
            }
        });

        viewModel.rescheduleObservable.subscribe(this, (fragment, appointment) -> {
            final Context context = fragment.getContext();
            if (context == null || appointment == null || StringUtils.isNullOrEmpty(appointment.getCsn())) {
                return;
            }

            // The reschedule screen returns under REQUEST_ECHECKIN_RESULT, so handleEcheckinResult
            // shows instructions and loads the CSN it returns.
            fragment.startActivityForResult(
                WebSchedulingActivity.createRescheduleIntent(context, appointment.getCsn(), appointment.getOrgInfo()),
                REQUEST_ECHECKIN_RESULT);
        });

        viewModel.cancelWithRescheduleEvent.subscribe(this, (fragment, data) -> {
            final Context context = fragment.getContext();
            if (context == null || data == null) {
                return;
            }

            // The true flag marks a cancel that offers rescheduling. Its result goes to
            // finishOnResult, which closes this screen only on code 101.
            fragment.startActivityForResult(CancelAppointmentActivity.createIntent(context, data, true), REQUEST_REFRESH_AND_FINISH);
        });

        viewModel.cancelObservable.subscribe(this, (fragment, data) -> {
            final Context context = fragment.getContext();
            if (context == null || data == null) {
                return;
            }

            // Same as the cancel-with-reschedule path, but with the flag false.
            fragment.startActivityForResult(CancelAppointmentActivity.createIntent(context, data, false), REQUEST_REFRESH_AND_FINISH);
        });

        viewModel.callObservable.subscribe(this, (fragment, data) -> {
            final Context context = fragment.getContext();
            if (context != null && data != null) {
                AppointmentAlerts.showCallToCancelAlert(context, data);
            }
        });

        viewModel.callToRescheduleEvent.subscribe(this, (fragment, data) -> {
            final Context context = fragment.getContext();
            if (context != null && data != null) {
                AppointmentAlerts.showCallToRescheduleAlert(context, data);
            }
        });

        viewModel.arrivalCheckInEvent.subscribe(this, (fragment, appointment) -> {
            final Context context = fragment.getContext();
            if (context != null && appointment != null) {
                CheckInData checkInData = new CheckInData(Session.getCurrentPatientAccess(), appointment);
                // Arrival check-in is started without a request code, so its outcome reaches this
                // fragment only through the arrival-status broadcast.
                context.startActivity(AppointmentArrivalCheckInActivity.createIntent(context, Session.getPatientContext(), checkInData));
            }
        });
    }

    private void showDetailsUnavailableAlert(OrganizationInfo apptOrgInfo, boolean wasRefreshRequested) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        // Four messages come from two tests. The first is whether the user is a patient at local
        // index 0, meaning their own record; otherwise proxy wording is used, which includes the
        // patient's nickname. The second is whether an organization name is present. Example: a
        // proxy viewing an appointment with a named organization gets the org-proxy message with
        // that name and the nickname.
        if (Session.getUser().isPatient() && Session.getLocalUserIndex() == 0) {
            if (apptOrgInfo != null && !StringUtils.isNullOrEmpty(apptOrgInfo.getOrganizationName())) {
                displayOkAlertForFragment(context.getString(R.string.wp_alert_message_appt_details_not_available_org, apptOrgInfo.getOrganizationName()), context.getString(R.string.wp_alert_title_details_not_available), wasRefreshRequested);
            } else {
                displayOkAlertForFragment(R.string.wp_alert_message_appt_details_not_available, R.string.wp_alert_title_details_not_available, wasRefreshRequested);
            }
        } else {
            if (apptOrgInfo != null && !StringUtils.isNullOrEmpty(apptOrgInfo.getOrganizationName())) {
                displayOkAlertForFragment(context.getString(R.string.wp_alert_message_appt_details_not_available_org_proxy, apptOrgInfo.getOrganizationName(), Session.getCurrentPatientAccess().getNickname()), context.getString(R.string.wp_alert_title_details_not_available), wasRefreshRequested);
            } else {
                displayOkAlertForFragment(context.getString(R.string.wp_alert_message_appt_details_not_available_proxy), context.getString(R.string.wp_alert_title_details_not_available), wasRefreshRequested);
            }
        }
    }

    // region Popup Events
    private void bindPopupEvents(@NonNull AppointmentDetailsViewModel viewModel) {
        // A failed confirmation shows the confirming-failure alert, provided the fragment is still
        // attached.
        viewModel.confirmFailedEvent.subscribe(this, (fragment, notice) -> {
            if (fragment.getContext() != null) {
                AppointmentDisplayUtils.getConfirmingFailureAlert(fragment.getContext()).launch(fragment.getContext());
            }
        });

        viewModel.actionEventObservable.subscribe(this, (fragment, conversation) -> {
            if (conversation != null) {
                // Copay actions from the view model take the same path as actions coming from the
                // copay popup.
                fragment.onAppointmentAction(conversation.appointment, conversation.action);
            }
        });

        viewModel.copayPopupEvent.subscribe(this, (fragment, data) -> {
            // The copay, eCheck-in and questionnaire popups all go through showPopup, which closes
            // any popup already open.
            if (data != null) {
                ((FutureAppointmentFragment)fragment).showPopup(data, PopupType.COPAY);
            }
        });

        viewModel.checkInObservable.subscribe(this, (fragment, data) -> {
            if (data != null) {
                // A check-in request opens the web check-in screen through onAppointmentUpdated.
                fragment.onAppointmentUpdated(data);
            }
        });

        viewModel.postCheckInEvent.subscribe(this, (fragment, data) -> {
            if (data != null) {
                // A post-check-in request opens the post check-in screen through
                // onAppointmentRemoved.
                fragment.onAppointmentRemoved(data);
            }
        });

        viewModel.eCheckInPopupEvent.subscribe(this, (fragment, data) -> {
            if (data != null) {
                ((FutureAppointmentFragment)fragment).showPopup(data, PopupType.ECHECKIN);
            }
        });

        viewModel.messagesEvent.subscribe(this, (fragment, data) -> {
            if (data != null) {
                fragment.openMessages(data);
            }
        });

        // Arrival setup events are handled by ArrivalSetupListener, which holds this fragment.
        viewModel.arrivalSetupEvent.subscribe(this, new ArrivalSetupListener(this));

        viewModel.questionnaireEvent.subscribe(this, (fragment, data) -> {
            // A questionnaire with an empty URL is dropped here, before onQuestionnaireSelected
            // repeats the same check.
            if (data != null && !StringUtils.isNullOrEmpty(data.url)) {
                fragment.onQuestionnaireSelected(data.url, data.organization);
            }
        });

        viewModel.questionnairePopupEvent.subscribe(this, (fragment, data) -> {
            if (data != null) {
                ((FutureAppointmentFragment)fragment).showPopup(data, PopupType.QUESTIONNAIRE);
            }
        });

        viewModel.visitGuideEvent.subscribe(this, fragment -> {
            VisitGuideDialogFragment guideFragment = VisitGuideDialogFragment.newInstance();
            // The listener is set before the activity check. setRetainInstance keeps the loading
            // dialog across recreation, and the guide arrives later through onVisitGuideResponse.
            guideFragment.setListener(fragment);

            FragmentActivity activity = fragment.getActivity();
            if (activity == null) {
                return;
            }

            guideFragment.setRetainInstance(true);
            guideFragment.show(activity.getSupportFragmentManager(), "appointments.pvgloading");
        });

        // Each feature value replaces the stored link and starts a new custom-link fetch.
        viewModel.featureObservable.subscribe(this, (fragment, data) -> ((FutureAppointmentFragment)fragment).linksHolder.setLink(data));

        viewModel.featureLaunchObservable.subscribe(this, (fragment, networkClick) -> {
            // Uses this fragment's own context, not the subscriber argument, and requires that
            // context to be an Activity. A feature without its own launch intent is launched with
            // the click's parameters instead.
            final Context context = getContext();
            if (networkClick == null || !(context instanceof Activity)) {
                return;
            }

            CustomFeature feature = networkClick.feature;
            Intent intent = feature.getLaunchIntent(context);
            if (intent != null) {
                feature.launchIntent((Activity)context, intent);
            } else {
                feature.launch((Activity)context, networkClick.parameters, null);
            }
        });

        viewModel.popupAppointmentEvent.subscribe(this, (fragment, data) -> {
            // A null selection closes the popup. Any other value is forwarded to the open popup,
            // and nothing happens when none is open.
            if (data == null) {
                dismissActivePopup();
            } else {
                WeakReference<AppointmentSelectionDialog> apptDialog = ((FutureAppointmentFragment)fragment).activePopup;
                if (apptDialog != null && apptDialog.get() != null) {
                    ((FutureAppointmentFragment)fragment).activePopup.get().selectAppointment(data);
                }
            }
        });
    }

    @Override
    public void onVisitGuideResponse(GetVisitGuideResponse guide) {
        if (guide == null || getContext() == null) {
            return;
        }

        // The guide's bytes are shown in a PDF fragment hosted by the component activity. A null
        // guide is ignored.
        PdfFragment fragment = PdfFragment.newInstanceFromBytes(getContext(), guide.getData(), null, true);

        startActivity(ComponentActivity.createIntent(getContext(), fragment));
    }
    // endregion

    @Override
    public void onAppointmentRemoved(Appointment appointment) {
        // The callers in this fragment pass non-null appointments. An empty CSN returns silently
        // here, unlike the toast in onAppointmentUpdated.
        Context context = getContext();
        if (context == null || StringUtils.isNullOrEmpty(appointment.getCsn())) {
            return;
        }

        Intent checkInActivityIntent = WebPostCheckInOnlineActivity.createIntent(context, appointment.getCsn(), appointment.getOrgInfo());
        // A null intent shows a generic server error toast instead of starting anything.
        if (checkInActivityIntent != null) {
            startActivityForResult(checkInActivityIntent, REQUEST_POST_CHECKIN_ONLINE);
        } else {
            ToastUtil.makeText(context, R.string.wp_generic_servererror, Toast.LENGTH_SHORT).show();
        }
    }

    private void startNativeCopay(Appointment appointmentViewModel) {
        if (getContext() == null)
        {
            return;
        }

        Intent billPaymentIntent = new Intent(getContext(), BillPaymentActivity.class);
        // The payment type is passed as its ordinal, so the receiving screen depends on the order
        // of the PaymentType enum.
        billPaymentIntent.putExtra("PaymentContext", BillingUtils.PaymentType.VISIT_PAYMENT.ordinal());
        billPaymentIntent.putExtra("SelectedAppt", appointmentViewModel);
        // Native and web copay share REQUEST_NATIVE_COPAY, so both return through
        // handleCopayResult.
        startActivityForResult(billPaymentIntent, REQUEST_NATIVE_COPAY);
    }

    private void startWebCopay(Appointment appointmentViewModel) {
        if (getContext() == null || StringUtils.isNullOrEmpty(appointmentViewModel.getCsn())) {
            return;
        }
        
        // The web payment screen is addressed by CSN alone, and an empty CSN stops the copay
        // before any screen opens.
        Intent webPaymentIntent = WebBillPaymentActivity.createVisitPaymentIntent(getContext(), appointmentViewModel.getCsn());
        startActivityForResult(webPaymentIntent, REQUEST_NATIVE_COPAY);
    }

    @Override
    public void onAppointmentAction(final Appointment appointment, AppointmentCopayViewModel.CopayAction action) {
        final Context context = getContext();
        if (context == null) {
            return;
        }

        // MOBILE_OPTIMIZED goes to the web payment screen, and NATIVE goes straight to the native
        // screen. CONFIRM_NATIVE shows a retry alert first and opens the native screen only from
        // its callback.
        switch (action) {
            case MOBILE_OPTIMIZED:
                startWebCopay(appointment);
                break;

            case NATIVE:
                startNativeCopay(appointment);
                break;

            case CONFIRM_NATIVE:
                AppointmentAlerts.showRetryAlert(context, () -> startNativeCopay(appointment));
                break;
        }
    }

    // region Questionnaire
    @Override
    public void onQuestionnaireSelected(String questionnaireUrl, OrganizationInfo orgInfo) {
        // An empty URL or a detached fragment stops here, and a null intent shows the server error
        // toast.
        Context context = getContext();
        if (context == null || StringUtils.isNullOrEmpty(questionnaireUrl)) {
            return;
        }

        Intent questionnaireActivityIntent = WebAppointmentQuestionnairesActivity.createIntent(context, questionnaireUrl, orgInfo);
        if (questionnaireActivityIntent != null) {
            // Questionnaire results arrive as REQUEST_QUESTIONNAIRES, which only refreshes the
            // open popup.
            startActivityForResult(questionnaireActivityIntent, REQUEST_QUESTIONNAIRES);
        } else {
            ToastUtil.makeText(context, R.string.wp_generic_servererror, Toast.LENGTH_SHORT).show();
        }
    }
    // endregion

    private void showPopup(final Appointment appointment, PopupType type) {
        // Only one popup is tracked at a time, so the current one is closed before the next opens.
        dismissActivePopup();

        DialogFragment popup = null;
        switch (type) {
            case QUESTIONNAIRE:
                popup = QuestionnairesFragment.newInstance(appointment, this);
                break;
            case COPAY:
                popup = AppointmentDetailFragment.newInstance(appointment, this);
                break;
            case ECHECKIN:
                popup = EcheckinDetailFragment.newInstance(appointment, this);
                break;
        }

        // Every PopupType value builds a dialog above, so the null check only guards against a
        // factory returning null.
        if (popup == null) {
            return;
        }

        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            // The shared tag is the one onCreateView searches for after recreation. Tracking
            // fields are set only when the dialog was actually shown.
            popup.show(fm, "composite appointment popup dialog tag");
            activePopup = new WeakReference<>((AppointmentSelectionDialog)popup);
            activePopupType = type;
        }
    }

    @Override
    public void onDismissed(AppointmentSelectionDialog dialog) {
        // Clearing both fields makes later refresh, select and dismiss calls do nothing until
        // another popup opens.
        activePopup = null;
        activePopupType = null;
    }

    private void bindVideoEvents(@NonNull AppointmentDetailsViewModel viewModel) {
        // When the button becomes visible, its click starts the video flow, it is bound to the
        // visit manager, and a pending auto-start from startVideoVisit runs once. A null or false
        // value hides the button.
        viewModel.visitManager.getButtonVisible().subscribeAndNotify(this, (fragment, original, newValue) -> {
            if (newValue != null && newValue) {
                ((FutureAppointmentFragment)fragment).startVideoButton.setVisibility(View.VISIBLE);
                startVideoButton.setOnClickListener(view -> fragment.videoVisitController.startVideoFlow());
                final AppointmentDetailsViewModel models = fragment.viewModel;
                if (models != null) {
                    ((FutureAppointmentFragment)fragment).startVideoButton.setViewModel(models.visitManager);
                }
                if (startVideoVisit) {
                    startVideoVisit = false;
                    fragment.videoVisitController.startVideoFlow();
                }
                // The label listener is created each time the button becomes visible, replacing
                // the previous one.
                startVideoLabel.setOnClickListener(new StartVideoLabelClickListener(this, fragment));
                return;
            }
            ((FutureAppointmentFragment)fragment).startVideoButton.setVisibility(View.GONE);
        });

        viewModel.checkInRequiredEvent.subscribe(this, (fragment, appointment) -> {
            Context context = fragment.getContext();
            if (context == null) {
                return;
            }
            // The check-in dialog also cancels any pending video request, through
            // showCheckInDialog.
            fragment.videoVisitController.showCheckInDialog(context);
        });
    }

    class VideoNotifier {
        final FutureAppointmentFragment fragment = FutureAppointmentFragment.this;

        private VideoNotifier() {
        }

        private void observeVideoState(@NonNull AppointmentDetailsViewModel viewModel) {
            PEBindingManager.unbind(this);
            // The subscriber key is this notifier, which is cast back to VideoNotifier to show the
            // prompt.
            viewModel.videoNotificationEvent.subscribe(this, reporter -> ((VideoNotifier)reporter).showVideoNotificationPrompt());
        }

        private void showVideoNotificationPrompt() {
            Context context = getContext();
            if (context == null) {
                return;
            }

            // Throws when no appointment is loaded. If the prompt is suppressed nothing is shown.
            // Otherwise the checks run in order: blocked system notifications, then a device
            // already on, then a device not on.
            if (Objects.requireNonNull(viewModel.getAppointment()).isNotificationPromptSuppressed()) {
                return;
            } else if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                // system notifications are disabled
                DialogUtils.showYesNoAlert(context, R.string.wp_videovisit_notificationtitle, R.string.wp_videovisit_notificationonsblockedtext, R.string.wp_generic_yes, R.string.wp_generic_no, new NotificationSettingsListener(this, context));
            } else if (ThisDeviceStore.getDevice().getDeviceState() == Device.DeviceState.ON) {
                DialogUtils.showAlert(context, R.string.wp_videovisit_notificationontitle, R.string.wp_videovisit_notificationontext);
            } else {
                // notifications are enabled but this device is not turned on, so ask the user
                DialogUtils.showYesNoAlert(context, R.string.wp_videovisit_notificationtitle, R.string.wp_videovisit_notificationtext, R.string.wp_generic_yes, R.string.wp_generic_no, new EnableDeviceListener(this, context));
            }
        }
    }

    class VideoVisitController {
        /**
         * Per-attempt state: pendingRequest is non-null while an init request is in flight,
         * initResponse holds a response waiting to be used, waitingForDialog is true while the
         * cancel dialog is open, and conferenceFullHandled limits the conference-full alert to
         * once.
         */
        FutureAppointmentFragment owner;

        boolean waitingForDialog = false;

        private ServiceRequest<String> pendingRequest;

        InitVideoResponse initResponse;

        private boolean conferenceFullHandled = false;

        private VideoVisitController(FutureAppointmentFragment owner) {
            this.owner = owner;
        }

        final void startVideoFlow() {
            // A second tap while a request is pending does nothing. Telemedicine appointments use
            // startVisit, and other appointments need device video support and then go through the
            // permission checks.
            if (pendingRequest == null) {
                Appointment viewModel = FutureAppointmentFragment.this.viewModel == null ? null : FutureAppointmentFragment.this.viewModel.getAppointment();
                if (viewModel == null) {
                    return;
                }

                if (viewModel.isTelemedicine()) {
                    startVisit(viewModel);
                } else {
                    if (MyChartManager.isVideoSupported()) {
                        startVideoWithPermissions(viewModel);
                    }
                }
            }
        }

        void openWaitingRoom(Appointment viewModel) {
            // Hides the spinner before handing off to the telemedicine feature, which needs a host
            // activity.
            videoConnectingView.setVisibility(View.GONE);

            final FragmentActivity activity = owner.getActivity();
            if (activity != null) {
                TelemedicineApi.launchVideoFeature(viewModel, activity);
            }
        }

        final void cancelPendingRequest() {
            // Resets every per-attempt field and hides the spinner. Each init outcome ends here,
            // so the next tap can start a fresh attempt.
            if (pendingRequest != null) {
                pendingRequest.cancel(true);
                pendingRequest = null;
            }

            videoConnectingView.setVisibility(View.GONE);
            videoConnectingView.setOnClickListener(null);
            waitingForDialog = false;
            initResponse = null;
        }

        final void routeWithCheckIn(Appointment viewModel) {
            // When provider status is required, the spinner is shown while ProviderStatusListener
            // waits for the answer; otherwise the visit routes at once.
            if (viewModel.requiresProviderStatus()) {
                TelemedicineApi.getProviderStatus(viewModel, new ProviderStatusListener(this, viewModel));
                videoConnectingView.setVisibility(View.VISIBLE);
            } else {
                routeToVisit(viewModel);
            }
        }

        final void routeToVisit(Appointment viewModel) {
            // Telemedicine appointments go to the waiting room, and all others wait for the
            // provider through an init request.
            if (viewModel.isTelemedicine()) {
                openWaitingRoom(viewModel);
            } else {
                waitForProvider(viewModel);
            }
        }

        private void markConferenceFull() {
            // The flag makes the test-button swap and the edit alert happen once, until
            // clearConferenceFull resets it after a successful join.
            if (!conferenceFullHandled) {
                conferenceFullHandled = true;

                if (viewModel != null) {
                    viewModel.showTestVideoButton();

                    // only show this alert once
                    if (owner.getContext() != null) {
                        AppointmentAlerts.showEditAlert(owner.getContext());
                    }
                }
            }
        }

        private void clearConferenceFull() {
            // Runs only after a conference-full state, and restores the start button in place of
            // the test button.
            if (conferenceFullHandled) {
                conferenceFullHandled = false;

                if (viewModel != null) {
                    viewModel.showStartVideoButton();
                }
            }
        }

        private void waitForProvider(Appointment viewModel) {
            // Show video connecting spinner
            videoConnectingView.setVisibility(View.VISIBLE);
            // Tapping the spinner asks whether to cancel. waitingForDialog stays true while that
            // dialog is open, and CheckInDialogListener clears it.
            videoConnectingView.setOnClickListener((v) -> {
                Context context = getContext();
                if (context == null) {
                    return;
                }

                waitingForDialog = true;
                AppointmentAlerts.showCancelVideoAlert(context, new CheckInDialogListener());
            });

            // The request is stored in pendingRequest, so startVideoFlow ignores taps until the
            // request is cancelled or finished.
            pendingRequest = TelemedicineApi.initializeVideo(viewModel, new InitVideoListener(this, viewModel));
        }

        private void showInitError(InitVideoResponse.CannotJoinReason reason, Context context, boolean errorFromInit, int entranceMinutes) {
            // Maps the reason to an alert. For OUTSIDE_WINDOW, errorFromInit picks the alert, and
            // entranceMinutes is used only in that case. Example: startVisit sends OUTSIDE_WINDOW
            // with 15 early minutes, which gives showAlertById(context, 15). Any unlisted or null
            // reason gets the check-in alert.
            if (reason == InitVideoResponse.CannotJoinReason.CONFERENCE_FULL) {
                markConferenceFull();
            } else if (reason == InitVideoResponse.CannotJoinReason.ECHECK_IN_INCOMPLETE) {
                showCheckInDialog(context);
            } else if (reason == InitVideoResponse.CannotJoinReason.OUTSIDE_WINDOW) {
                if (errorFromInit) {
                    AppointmentAlerts.showCancelAlert(context);
                } else {
                    AppointmentAlerts.showAlertById(context, entranceMinutes);
                }
            } else if (reason == InitVideoResponse.CannotJoinReason.HAS_DENY_JOINING_VISIT_SECURITY_POINT) {
                AppointmentAlerts.showRescheduleAlert(context);
            } else if (reason == InitVideoResponse.CannotJoinReason.RULE_PREVENTING_JOINING_VIDEO_VISIT) {
                AppointmentAlerts.showDeleteAlert(context);
            } else {
                AppointmentAlerts.showCheckInAlert(context);
            }
        }

        private void startVisit(Appointment viewModel) {
            Context context = owner.getContext();
            if (context == null) {
                return;
            }

            // Checked locally against the loaded appointment, with errorFromInit false and the
            // appointment's early start duration.
            if (!viewModel.canJoinVideoVisit()) {
                showInitError(viewModel.getCannotJoinReason(), context, false, viewModel.getEarlyStartDuration());
            } else {
                routeWithCheckIn(viewModel);
            }
        }

        private void handleInitFailure(InitVideoResponse result) {
            Context context = owner.getContext();
            if (context == null) {
                return;
            }

            InitVideoResponse.CannotJoinReason reason = result.getCannotJoinReason();

            // An already-connected patient gets its own alert. All other failures map by reason,
            // with errorFromInit true and 0 minutes.
            if (result.getError() != null && result.getError().getErrorType() != null &&
                    result.getError().getErrorType() == VideoError.VideoErrorType.PatientAlreadyConnected) {
                AppointmentAlerts.showWaitListAlert(context);
            } else {
                showInitError(reason, context, true, 0);
            }
        }

        private void showCheckInDialog(Context context) {
            Appointment viewModel = FutureAppointmentFragment.this.viewModel == null ? null : FutureAppointmentFragment.this.viewModel.getAppointment();
            if (viewModel == null || StringUtils.isNullOrEmpty(viewModel.getCsn())) {
                return;
            }

            // The alert offers eCheck-in, and its callback opens web check-in under
            // REQUEST_REFRESH. An empty CSN on the returned model shows a toast instead.
            AppointmentAlerts.showEcheckinAlert(context, viewModel, (Appointment model) -> {
                if (StringUtils.isNullOrEmpty(model.getCsn())) {
                    ToastUtil.makeText(context, R.string.wp_generic_servererror, Toast.LENGTH_SHORT).show();
                } else {
                    Intent checkInIntent = WebCheckInOnlineActivity.createIntent(context, model.getCsn(), model.getOrgInfo(), model.isInPastOrUpcomingAdmission(), false, model.hasEVisit());
                    owner.startActivityForResult(checkInIntent, REQUEST_REFRESH);
                }
            });

            // The pending request is cancelled right after the alert is shown, while the alert
            // stays on screen.
            cancelPendingRequest();
        }

        final void onInitResponse(Appointment viewModel, InitVideoResponse initVideoResponse) {
            // Both branches end in cancelPendingRequest, which clears initResponse and
            // pendingRequest whether the visit launched or failed.
            if (!initVideoResponse.isJoinable()) {
                handleInitFailure(initVideoResponse);
                cancelPendingRequest();
                return;
            }

            clearConferenceFull();
            launchVidyo(viewModel, initVideoResponse);
            cancelPendingRequest();
        }

        private void resumePendingVisit() {
            // Does nothing unless a response is held. Otherwise it clears the request and spinner,
            // then handles the held response as if it had just arrived.
            if (initResponse == null) {
                return;
            }

            pendingRequest = null;
            videoConnectingView.setVisibility(View.GONE);
            videoConnectingView.setOnClickListener(null);

            Appointment viewModel = FutureAppointmentFragment.this.viewModel != null ? FutureAppointmentFragment.this.viewModel.getAppointment() : null;
            if (viewModel != null) {
                // onInitResponse will cancel our pending request after displaying view
                onInitResponse(viewModel, initResponse);
            }
        }

        private void retryInit() {
            // Cancels the in-flight request. If a joinable response was already received, the
            // visit is hung up using its video visit key, with VideoErrorListener for the reply.
            if (pendingRequest != null) {
                pendingRequest.cancel(true);
                pendingRequest = null;
            }

            final Appointment viewModel = FutureAppointmentFragment.this.viewModel != null ? FutureAppointmentFragment.this.viewModel.getAppointment() : null;

            if (initResponse != null && initResponse.isJoinable() && viewModel != null) {
                TelemedicineApi.hangUp(viewModel, initResponse.getVideoVisitKey(), new VideoErrorListener(this));
            }

            // cancelPendingRequest then clears initResponse and the rest of the attempt state.
            cancelPendingRequest();
        }

        private void startVideoWithPermissions(final Appointment viewModel) {
            final FragmentActivity activity = owner.getActivity();
            final Context context = owner.getContext();

            // The checks run in order: the activity type, then whether the visit can be joined,
            // then the hardware, then the permissions. Each failure stops the flow with its own
            // alert.
            if (!(activity instanceof MyChartActivity)) {
                return;
            }

            final MyChartActivity myChartActivity = (MyChartActivity) activity;
            if (!viewModel.canJoinVideoVisit()) {
                showInitError(viewModel.getCannotJoinReason(), context, true, viewModel.getEarlyStartDuration());
                return;
            }

            MyChartFileUtil.HardwareStatus status = MyChartFileUtil.checkHardware(activity);
            if (status != MyChartFileUtil.HardwareStatus.ALL_HARDWARE_PRESENT) {
                AppointmentAlerts.showVideoStartFailureAlert(activity, status);
                return;
            }

            // The request asks for camera, microphone and storage together.
            // VideoPermissionListener continues the flow once the permissions are granted, and an
            // error is always shown when they are refused.
            PermissionUtils.requestPermissions(myChartActivity, new String[] {
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, R.string.wp_permissions_videovisit_rationale_title,
                    R.string.wp_permissions_videovisit_rationale_message,
                    PermissionUtils.PermissionErrorMode.ALWAYS_SHOW_ERROR,
                    R.string.wp_permissions_videovisit_error_title,
                    R.string.wp_permissions_videovisit_error_message,
                    new VideoPermissionListener(this, viewModel, myChartActivity));
        }

        final void openTelehealthWaitingRoom(Appointment viewModel) {
            videoConnectingView.setVisibility(View.GONE);
            Context context = owner.getContext();
            if (context == null) {
                return;
            }
            Intent waitingRoomIntent = TelehealthWaitingRoomActivity.createIntent(context, viewModel);
            // Request code 17 matches none of the cases in onPostLoginActivityResult, so returning
            // from the waiting room runs none of those branches.
            owner.startActivityForResult(waitingRoomIntent, 17);
        }

        private void launchVidyo(Appointment viewModel, InitVideoResponse initVideoResponse) {
            Context context = owner.getContext();
            if (context == null) {
                return;
            }

            // Asks the runtime for a garbage collection before starting the video activity.
            System.gc();
            Intent vidyoIntent = VidyoVisitActivity.createIntent(context, viewModel, initVideoResponse);
            // The video activity returns under REQUEST_VIDYO_FLOW, and any error string in its
            // result is shown as an alert.
            owner.startActivityForResult(vidyoIntent, REQUEST_VIDYO_FLOW);
        }


        private class CheckInDialogListener implements DialogUtils.YesNoListener {
            /**
             * Stops one dialog from resuming twice: a positive click sets the flag, and the
             * onDismiss after it sees the flag, skips, and resets it. If onDismiss follows a
             * negative click, retryInit has already cleared initResponse, so onConfirmChosen
             * reaches resumePendingVisit, which returns.
             */
            private boolean dismissedHandled = false;

            @Override
            public void onPositiveClick(DialogInterface dialog, int id) {
                if (!dismissedHandled) {
                    onConfirmChosen();
                }
            }

            @Override
            public void onNegativeClick(DialogInterface dialog, int id) {
                onCancelChosen();
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!dismissedHandled) {
                    onConfirmChosen();
                }

                // Reset here so that the next time the dialog is shown, a dismissal without a
                // button press resumes the visit again.
                dismissedHandled = false;
            }

            private void onCancelChosen() {
                waitingForDialog = false;
                retryInit();
            }

            private void onConfirmChosen() {
                dismissedHandled = true;
                waitingForDialog = false;
                resumePendingVisit();
            }
        }
    }

    class LinksHolder {
        final FutureAppointmentFragment fragment = FutureAppointmentFragment.this;
        Refreshable link;
        /**
         * The image loader is built once per holder and gets an adapter that holds this holder.
         */
        FeatureImageLoader loader = new FeatureImageLoader(new ActivityFinishAdapter(this));

        private LinksHolder() {
        }

        private void setLink(Refreshable newLink) {
            link = newLink;
            // Records in the session that the links were loaded, then fetches custom links.
            // FeatureLoadAdapter holds this holder and the new link.
            Session.putValue("keep_appointmentLinksLoaded", true);
            SpringboardRequests.fetchCustomLinks(new FeatureLoadAdapter(this, newLink));
        }
    }

    class ScrollRestorer {
        final FutureAppointmentFragment fragment = FutureAppointmentFragment.this;
        ViewTreeObserver.OnScrollChangedListener scrollListener;
        private TimerTask restoreTask;
        private Timer restoreTimer;

        private ScrollRestorer() {
        }

        /**
         * Pins the scroll position for timeLength milliseconds. It records the current Y and adds
         * a listener that snaps back on every scroll, then schedules ScrollListenerRemover on a
         * new Timer. The previous listener and task are removed first, so only one pin is active.
         * Example: 500 keeps the view at the recorded Y for half a second while content reflows.
         */
        final void restoreScrollDelayed(int timeLength) {
            scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
            final int restoreYLocation = scrollView.getScrollY();
            scrollListener = () -> {
                scrollView.scrollTo(scrollView.getScrollX(), restoreYLocation);
            };
            scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
            if (restoreTask != null) {
                restoreTask.cancel();
            }

            restoreTask = new ScrollListenerRemover(this);
            restoreTimer = new Timer();
            restoreTimer.schedule(restoreTask, timeLength);
        }
    }
}
