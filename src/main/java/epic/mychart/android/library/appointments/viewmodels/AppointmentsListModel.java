/*
 * Holds the appointments list's view models, one per section, and drives their loading.
 * loadAppointments clears the trackers and sections, then requests future appointments and, when
 * the past section can show, the first page of past ones. loadMorePastAppointments requests the
 * next page with a copy of the current trackers. The callbacks, handed this model, fill sections
 * through updateAppointments and the static helpers, which check for more pages and collect
 * untracked organizations.
 */
package epic.mychart.android.library.appointments.viewmodels;

import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.appointments.Services.RespondToOfferResponse;
import epic.mychart.android.library.sharedmodel.IncrementalLoadingTracker;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The data of the appointments list: one view model per section (see {@link AppointmentFilterType}),
 * loaded from the future and past appointment services. Past appointments are loaded page by page
 * through the trackers of the last reply.
 */
public class AppointmentsListModel {
    /**
     * Ordered as AppointmentFilterType.orderedSections(); getViewModel relies on that order to
     * index into this list.
     */
    final List<AppointmentViewModel> viewModels = new ViewModelList(this);
    /**
     * The sections filled from the future appointments reply.
     */
    final List<AppointmentFilterType> filterTypes = new UpcomingFilterList(this);
    /**
     * The sections filled from the past appointments reply.
     */
    final List<AppointmentFilterType> pendingFilterTypes = new PastFilterList(this);
    /**
     * Paging state of the past appointments, read by hasMoreItems and matchOrganizations and
     * copied for each next-page request.
     */
    final List<IncrementalLoadingTracker> trackers = new ArrayList<>();
    boolean initialLoadComplete = false;
    public final PEChangeObservable<Boolean> loadCompleteObservable = new PEChangeObservable<>(Boolean.FALSE);

    public List<AppointmentViewModel> getViewModels() {
        return viewModels;
    }

    public void setDelegate(ViewModelDelegate delegate) {
        for (AppointmentViewModel viewModel : viewModels) {
            viewModel.setDelegate(delegate);
        }
    }

    /**
     * Clears every section and loads the future appointments and the first page of the past ones.
     */
    public void loadAppointments() {
        // Clearing drops the paging state of the previous load before the sections are emptied and
        // reloaded.
        trackers.clear();
        for (AppointmentViewModel viewModel : viewModels) {
            viewModel.clearItems();
        }
        AppointmentService.loadFutureAppointments(new AppointmentsLoadCallback(this));
        AppointmentViewModel past = getViewModel(this, AppointmentFilterType.PAST);
        // Requested only when the past section is among the ordered sections and canShow allows
        // it; otherwise only future appointments load.
        if (past != null && past.canShow()) {
            // The flag is true here and false in loadMorePastAppointments, which tells a first
            // page from a next one.
            AppointmentService.loadPastAppointments(new ArrayList<IncrementalLoadingTracker>(), new AppointmentsRefreshCallback(this, true));
        }
    }

    /**
     * Loads the next page of past appointments after the ones already shown.
     */
    public void loadMorePastAppointments() {
        // Passes a copy, so the service never holds the same list that loadAppointments clears.
        AppointmentService.loadPastAppointments(new ArrayList<>(trackers), new AppointmentsRefreshCallback(this, false));
    }

    /**
     * Only sections in pendingFilterTypes that are SectionViewModels take the reply; others are
     * skipped. A reload goes to updateAppointments and a next page to showAppointments. Both get
     * the inverse of hasMoreItems as the last-page flag, so a reply with no pages left passes
     * true.
     */
    void updateAppointments(List<Appointment> appointments, List<OrganizationInfo> failedOrganizations, boolean reload, boolean hasMoreItems) {
        for (AppointmentFilterType filter : pendingFilterTypes) {
            AppointmentViewModel viewModel = getViewModel(this, filter);
            if (!(viewModel instanceof AppointmentViewModel.SectionViewModel)) {
                continue;
            }
            AppointmentViewModel.SectionViewModel section = (AppointmentViewModel.SectionViewModel) viewModel;
            if (reload) {
                section.updateAppointments(appointments, !hasMoreItems, failedOrganizations);
            } else {
                section.showAppointments(appointments, !hasMoreItems, failedOrganizations);
            }
        }
    }

    @Nullable
    static AppointmentViewModel getViewModel(AppointmentsListModel owner, AppointmentFilterType filter) {
        // The position in orderedSections is also the position in viewModels; a filter missing
        // from that list gives null instead of an index error.
        int index = AppointmentFilterType.orderedSections().indexOf(filter);
        return index < 0 ? null : owner.viewModels.get(index);
    }

    /**
     * Resets the given sections after a failed load.
     */
    static void refreshFilters(AppointmentsListModel owner, List<AppointmentFilterType> filters) {
        for (AppointmentFilterType filter : filters) {
            AppointmentViewModel viewModel = getViewModel(owner, filter);
            // Filters with no view model are skipped, with no error raised.
            if (viewModel != null) {
                viewModel.resetItems();
            }
        }
    }

    static boolean hasMoreItems(AppointmentsListModel owner, List<IncrementalLoadingTracker> trackers) {
        // True as soon as any tracker is not done. An empty list gives false, so no trackers means
        // no more pages.
        for (IncrementalLoadingTracker tracker : trackers) {
            if (!tracker.isDone()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The organizations of the reply that no tracker stands for.
     */
    static List<OrganizationInfo> matchOrganizations(AppointmentsListModel owner, List<OrganizationInfo> organizations, List<IncrementalLoadingTracker> trackers) {
        List<OrganizationInfo> remaining = new ArrayList<>();
        // A null list gives an empty result, never null.
        if (organizations == null) {
            return remaining;
        }
        for (OrganizationInfo organization : organizations) {
            boolean tracked = false;
            for (IncrementalLoadingTracker tracker : trackers) {
                OrganizationInfo trackedOrganization = tracker.getOrganization();
                // Matches by organization id; a tracker with no organization or no id matches
                // nothing. Example: reply organizations A and B with a tracker only for A return
                // [B].
                if (trackedOrganization != null && trackedOrganization.getOrganizationId() != null
                        && trackedOrganization.getOrganizationId().equals(organization.getOrganizationId())) {
                    tracked = true;
                }
            }
            if (!tracked) {
                remaining.add(organization);
            }
        }
        return remaining;
    }

    /**
     * The future appointments split into the list's sections: primary are the future
     * appointments, tertiary the ones in progress (signed in, checked in or an expected ED visit),
     * secondary those of the tertiary ones that have not arrived yet.
     */
    class AppointmentGroups {
        private final List<Appointment> primary = new ArrayList<>();
        private final List<Appointment> secondary = new ArrayList<>();
        private final List<Appointment> tertiary = new ArrayList<>();

        AppointmentGroups(@Nullable List<Appointment> appointments) {
            // A null list leaves all three groups empty.
            if (appointments == null) {
                return;
            }
            for (Appointment appointment : appointments) {
                // Any check-in status other than DEFAULT counts as arrived.
                boolean arrived = appointment.getCheckInStatus() != Appointment.CheckInStatus.DEFAULT;
                // Example: a checked-in visit goes to tertiary only, an upcoming ED visit still at
                // DEFAULT goes to tertiary and secondary, and any other goes to primary. Secondary
                // is therefore always part of tertiary.
                if (arrived || appointment.isUpcomingEd()) {
                    tertiary.add(appointment);
                    if (!arrived) {
                        secondary.add(appointment);
                    }
                } else {
                    primary.add(appointment);
                }
            }
        }

        List<Appointment> getPrimary() {
            return primary;
        }

        List<Appointment> getSecondary() {
            return secondary;
        }

        List<Appointment> getTertiary() {
            return tertiary;
        }
    }

    /**
     * The reply to accepting or declining a wait-list offer.
     */
    public static class ResponseEvent {
        public final RespondToOfferResponse response;
        public final boolean accepted;

        public ResponseEvent(RespondToOfferResponse response, boolean accepted) {
            this.response = response;
            this.accepted = accepted;
        }
    }
}
