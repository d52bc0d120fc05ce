/*
 * Hosts a one-page pager whose page is ListFragment. initialize optionally adds a refresh banner
 * above the pager, registers one local broadcast receiver for four actions, and starts an
 * organisation refresh when the banner is on. ListFragment builds one adapter section per view
 * model of its AppointmentsListModel, makes itself the model's delegate and the activity's
 * listener, then loads. Swipes, Listener calls and offer responses all re-run that load. Row
 * actions become intents for the detail, cancel, after-visit summary or notes screens, started
 * only while the fragment is attached.
 */
package epic.mychart.android.library.appointments;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivitra.patientengagement.core.component.IH2GManageMyAccountComponentAPI;
import com.brivitra.patientengagement.core.ui.CommunityDataSourceRefreshView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.adapters.decoration.StickyHeaderSectionAdapter;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.WaitListEntry;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.appointments.Services.RespondToOfferResponse;
import epic.mychart.android.library.appointments.display.AppointmentAlerts;
import epic.mychart.android.library.appointments.viewmodels.WaitListEntryViewModel;
import epic.mychart.android.library.community.CommunityOrganizationManager;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.appointments.viewmodels.AppointmentViewModel;
import epic.mychart.android.library.appointments.viewmodels.AppointmentsListModel;
import epic.mychart.android.library.appointments.viewmodels.FutureAppointmentsPresenter;
import epic.mychart.android.library.appointments.viewmodels.InProgressAppointmentsPresenter;
import epic.mychart.android.library.appointments.viewmodels.PastAppointmentsViewModel;
import epic.mychart.android.library.utilities.CommunityUtils;
import epic.mychart.android.library.utilities.Session;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The appointments list screen (in progress, future and past appointments, loaded from the
 * server; pull to refresh) and the intents that open it or one appointment.
 */
public class AppointmentIntents extends AppointmentPagerActivity {
    /**
     * The features of which any one makes the list available.
     */
    private static final HashSet<String> LIST_FEATURES = new HashSet<>(Arrays.asList("APPTREVIEW", "RECENTAPPTS", "RECENTVISITS", "ADMISSIONS"));

    /**
     * Set by ListFragment when its view is created and null until then, so it must be checked
     * before calling refreshAppointments or onConnectionChanged.
     */
    @Nullable
    Listener listener;
    boolean needsRefresh = false;
    /**
     * True only when initialize added the banner; it also gates the organisation refresh.
     */
    boolean bannerEnabled = false;
    /**
     * Created on every initialize but added to the layout only when community loading is
     * asynchronous.
     */
    CommunityDataSourceRefreshView refreshBanner;
    /**
     * Kept so onDestroy can unregister the same instance that initialize registered.
     */
    private AppointmentBroadcastReceiver receiver;

    /**
     * What the shown list does on a broadcast.
     */
    interface Listener {
        void refreshAppointments();

        void onConnectionChanged();
    }

    /**
     * Opens the list screen with no extras, because the list fragment loads its own data.
     */
    public static Intent getAppointmentsIntent(Context context) {
        return new Intent(context, AppointmentIntents.class);
    }

    /**
     * Asks Session whether the patient at this index has any of LIST_FEATURES; one feature is
     * enough.
     */
    public static boolean canOpenAppointments(int patientIndex) {
        return Session.anyPatientAtHasFeature(LIST_FEATURES, patientIndex);
    }

    /**
     * The details of the appointment with the given contact serial number; null when details are
     * not available.
     */
    @Nullable
    public static Intent createAppointmentIntent(Context context, String csn) {
        // Delegates to FutureAppointmentFragment with the csn and fixed false and null arguments;
        // its null result passes straight through.
        return FutureAppointmentFragment.createIntent(context, csn, false, null, null, false);
    }

    /**
     * Runs the base setup first, because the banner is inserted into the parent of the pager view,
     * which must already exist.
     */
    @Override
    protected void initialize() {
        super.initialize();
        refreshBanner = new CommunityDataSourceRefreshView(this);
        // With background update of linked organisations, the banner sits above the list and shows
        // what the update broadcasts; the list asks for the status when it opens.
        if (CommunityUtils.isAsyncLoading()) {
            refreshBanner.setVisibility(View.GONE);
            // Tapping the banner opens account management in the appointments context, and does
            // nothing if no intent can be built. The banner starts hidden and is coloured with two
            // server colours.
            refreshBanner.bind(() -> {
                Intent intent = CommunityUtils.getManageAccountsIntent(this, IH2GManageMyAccountComponentAPI.CommunityUpdateContext.APPOINTMENTS);
                if (intent != null) {
                    startActivity(intent);
                }
            }, Session.getServerColor7(), Session.getServerColor5());
            ((ViewGroup) findViewById(R.id.wp_appointment_view_pager).getParent()).addView(refreshBanner, 0);
            bannerEnabled = true;
        }
        // One receiver covers arrival updates, future-appointment refresh requests, community
        // connection changes and banner update requests, all delivered only inside the app's
        // process.
        receiver = new AppointmentBroadcastReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("APPOINTMENT_ARRIVAL_MONITORED_APPOINTMENT_UPDATED");
        filter.addAction("epic.mychart.android.library.AppointmentListFragment.Broadcast_Refresh_Future_Appointments");
        filter.addAction("epic.mychart.android.library.utilities.COMMUNITY_CONNECTION_UPDATE");
        filter.addAction("epic.mychart.android.library.utilities.COMMUNITY_REFRESH_BANNER_NEED_UPDATE");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        // Started after the receiver is registered, so no local broadcast sent by the refresh is
        // missed.
        if (bannerEnabled) {
            CommunityOrganizationManager.refreshOrganizations(this);
        }
    }

    @Override
    protected void onDestroy() {
        // receiver is assigned only in initialize; the check covers a destroy before that ran.
        // Unregistering before super stops deliveries to a closing activity.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    int setupFooter() {
        return 0;
    }

    @Override
    FragmentPagerAdapter createAdapter() {
        return new ListPagerAdapter(this);
    }

    @Override
    void refreshPatientHeader() {
    }

    /**
     * The one page of the pager: the list.
     */
    static class ListPagerAdapter extends FragmentPagerAdapter {
        final AppointmentIntents owner;

        ListPagerAdapter(AppointmentIntents owner) {
            // With this behavior only the current page is resumed; any other page stays at
            // STARTED.
            super(owner.getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.owner = owner;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment
            // for the position, so a restored ListFragment is reused rather than replaced.
            return new ListFragment();
        }

        @Override
        public int getCount() {
            return 1;
        }
    }

    /**
     * The list of appointments, one section per view model of the list model.
     */
    public static class ListFragment extends Fragment implements Listener, FutureAppointmentsPresenter.FutureAppointmentListener,
            InProgressAppointmentsPresenter.InProgressAppointmentsListener, PastAppointmentsViewModel.PastAppointmentsListener,
            WaitListEntryViewModel.WaitListActionListener {
        /**
         * Owns the list data and its loading; its view models set the order of the adapter's
         * sections.
         */
        final AppointmentsListModel model = new AppointmentsListModel();
        private SwipeRefreshLayout swipeRefreshLayout;

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.wp_appointments_list_fragment, container, false);
            swipeRefreshLayout = view.findViewById(R.id.wp_appointments_list_swipe_refresh);
            RecyclerView recyclerView = view.findViewById(R.id.wp_appointments_list_recycler_view);
            recyclerView.setLayoutManager(new AppointmentListLayoutManager(getContext()));
            AppointmentListAdapter adapter = new AppointmentListAdapter(getContext());
            List<StickyHeaderSectionAdapter.Section> sections = new ArrayList<>();
            // One section per view model, in the model's order. Only the past-appointments model
            // gets the refreshing section type; every other model gets a plain section.
            for (AppointmentViewModel viewModel : model.getViewModels()) {
                AppointmentListAdapter.AppointmentListAdapterSection section = viewModel instanceof PastAppointmentsViewModel
                        ? new AppointmentListAdapter.RefreshingAppointmentSection() : new AppointmentListAdapter.AppointmentListAdapterSection();
                section.bindViewModel(viewModel);
                sections.add(section);
            }
            adapter.setSections(sections);
            recyclerView.setAdapter(adapter);
            // Set before the first load so the model's callbacks reach this fragment.
            model.setDelegate(this);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refreshAppointments();
                }
            });
            // Registers with the host activity so its Listener calls reach this list; skipped
            // under any other host.
            if (getActivity() instanceof AppointmentIntents) {
                ((AppointmentIntents) getActivity()).listener = this;
            }
            // Loads on every view creation, so a recreated view always fetches fresh data.
            model.loadAppointments();
            return view;
        }

        @Override
        public void refreshAppointments() {
            // The swipe spinner is cleared at once, not when the load completes.
            swipeRefreshLayout.setRefreshing(false);
            model.loadAppointments();
        }

        @Override
        public void onConnectionChanged() {
            // Handled exactly like a manual refresh.
            refreshAppointments();
        }

        private void open(@Nullable Intent intent) {
            // Ignores a null intent, which the intent builders may return, and does nothing once
            // the fragment is detached.
            if (intent != null && getContext() != null) {
                startActivity(intent);
            }
        }

        /**
         * Most of the row actions below end here, opening the appointment's detail screen.
         */
        private void openDetails(Appointment appointment) {
            open(FutureAppointmentFragment.createIntent(getContext(), appointment));
        }

        @Override
        public void onAppointmentSelected(Appointment appointment) {
            openDetails(appointment);
        }

        @Override
        public void onAppointmentShown(Appointment appointment) {
            openDetails(appointment);
        }

        @Override
        public void onContinue(Appointment appointment) {
            openDetails(appointment);
        }

        @Override
        public void onViewDetails(Appointment appointment) {
            openDetails(appointment);
        }

        @Override
        public void onDismiss(Appointment appointment) {
            // Opens the cancel screen, passing the appointment's canCancelDirect flag.
            open(CancelAppointmentActivity.createIntent(getContext(), appointment, appointment.canCancelDirect()));
        }

        @Override
        public void onCheckInClicked(Appointment appointment) {
            openDetails(appointment);
        }

        @Override
        public void onAppointmentAction(@NonNull Appointment appointment, @NonNull AppointmentService.ContactAction action) {
            openDetails(appointment);
        }

        @Override
        public void onPastCheckInRequested(Appointment appointment) {
            // This request and the past cancel request both open the after-visit summary for the
            // appointment's csn.
            open(AppointmentAfterVisitSummaryActivity.createIntent(getContext(), appointment.getCsn()));
        }

        @Override
        public void onPastCancelRequested(Appointment appointment) {
            open(AppointmentAfterVisitSummaryActivity.createIntent(getContext(), appointment.getCsn()));
        }

        @Override
        public void onPastDeleteRequested(Appointment appointment) {
            // Opens the notes web view for the csn, passing null for its third argument and the
            // appointment's past-or-upcoming-admission flag.
            open(AppointmentAvsWebViewActivity.createNotesIntent(getContext(), appointment.getCsn(), null, appointment.isInPastOrUpcomingAdmission()));
        }

        @Override
        public void onPastUnreadCleared() {
        }

        @Override
        public void onLoadMoreRequested() {
            // Delegates paging of past appointments to the model.
            model.loadMorePastAppointments();
        }

        @Override
        public void onAccept(WaitListEntry entry) {
            // The offer response is sent only after the user confirms the alert; accept and
            // decline share respondToOffer.
            AppointmentAlerts.showAcceptOfferAlert(getContext(), entry, () -> respondToOffer(entry, true));
        }

        @Override
        public void onDecline(WaitListEntry entry) {
            AppointmentAlerts.showDeclineOfferAlert(getContext(), entry, () -> respondToOffer(entry, false));
        }

        private void respondToOffer(WaitListEntry entry, boolean accept) {
            AppointmentService.respondToOffer(entry, accept, new AppointmentService.RespondToOfferListener() {
                @Override
                public void onRespondToOfferLoaded(RespondToOfferResponse response) {
                    // On success the result alert and the reload run only while the fragment is
                    // attached, since the alert needs its context.
                    if (getContext() != null) {
                        AppointmentAlerts.showOfferResponseAlert(getContext(), response, accept);
                        refreshAppointments();
                    }
                }

                @Override
                public void onError(ServerResponse serverResponse) {
                    // On error the list is reloaded without an alert and without the attached
                    // check.
                    refreshAppointments();
                }
            });
        }
    }
}
