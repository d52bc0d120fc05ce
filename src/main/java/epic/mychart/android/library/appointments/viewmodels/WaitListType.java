/*
 * Each constant pairs a section view class with the view model class that feeds it, and callers
 * read the pair through the two getters. shouldDisplaySection asks a static check on that same
 * view model class whether the section applies to an AppointmentContext. Adding a constant
 * therefore needs both a constructor pair and a case in that switch.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.view.View;

import epic.mychart.android.library.appointments.Views.BarcodeView;
import epic.mychart.android.library.appointments.Views.CancelledIndicatorView;
import epic.mychart.android.library.appointments.Views.CaseSectionView;
import epic.mychart.android.library.appointments.Views.ComponentVisitSectionView;
import epic.mychart.android.library.appointments.Views.FutureDetailsHeaderView;
import epic.mychart.android.library.appointments.Views.GetReadySectionView;
import epic.mychart.android.library.appointments.Views.InpatientDetailsView;
import epic.mychart.android.library.appointments.Views.ProviderDepartmentView;
import epic.mychart.android.library.appointments.Views.TimeAndWaitListView;
import epic.mychart.android.library.appointments.Views.UpcomingAppointmentArrivalView;
import epic.mychart.android.library.appointments.Views.VideoVisitBannerView;

/**
 * The sections of the appointment details screen: the view that shows each, the view model that
 * feeds it, and whether it is shown for an appointment.
 */
public enum WaitListType {
    /**
     * Declaration order is the order values() returns, so any caller that iterates the sections
     * meets them in this order.
     */
    HEADER(FutureDetailsHeaderView.class, AppointmentTitleViewModel.class),
    ARRIVAL(UpcomingAppointmentArrivalView.class, ArrivalBannerViewModel.class),
    CANCELLED_INDICATOR(CancelledIndicatorView.class, AppointmentCancellationViewModel.class),
    TIME_AND_WAIT_LIST(TimeAndWaitListView.class, AppointmentCoordinator.class),
    VIDEO_VISIT(VideoVisitBannerView.class, VideoVisitBannerViewModel.class),
    BARCODE(BarcodeView.class, BarcodeViewModel.class),
    INPATIENT(InpatientDetailsView.class, InpatientDetailsViewModel.class),
    PROVIDER_DEPARTMENT(ProviderDepartmentView.class, ProviderDepartmentViewModel.class),
    COMPOSITE_VISITS(ComponentVisitSectionView.class, CompositeVisitsCoordinator.class),
    CASES(CaseSectionView.class, SurgicalCasesViewModel.class),
    GET_READY(GetReadySectionView.class, GetReadySection.class);

    private final Class<? extends View> sectionViewClass;
    /**
     * The bound lets a caller treat every section's model through one type, so each class named
     * here, including the coordinators and GetReadySection, must be an AppointmentCardViewModel.
     */
    private final Class<? extends AppointmentCardViewModel> sectionViewModelClass;

    WaitListType(Class<? extends View> sectionViewClass, Class<? extends AppointmentCardViewModel> sectionViewModelClass) {
        this.sectionViewClass = sectionViewClass;
        this.sectionViewModelClass = sectionViewModelClass;
    }

    public Class<? extends View> getSectionViewClass() {
        return sectionViewClass;
    }

    public Class<? extends AppointmentCardViewModel> getSectionViewModelClass() {
        return sectionViewModelClass;
    }

    /**
     * Whether this section is shown for the given appointment.
     */
    public boolean shouldDisplaySection(AppointmentContext state) {
        // Each case calls the check of the same view model class that its constant names, passing
        // the state unchanged.
        switch (this) {
            case HEADER:
                return AppointmentTitleViewModel.canShow(state);
            case ARRIVAL:
                return ArrivalBannerViewModel.canArrive(state);
            case CANCELLED_INDICATOR:
                return AppointmentCancellationViewModel.shouldShowCancellationPrompt(state);
            case TIME_AND_WAIT_LIST:
                return AppointmentCoordinator.isDisabled(state);
            case VIDEO_VISIT:
                return VideoVisitBannerViewModel.shouldShowBanner(state);
            case BARCODE:
                return BarcodeViewModel.hasBarcode(state);
            case INPATIENT:
                return InpatientDetailsViewModel.shouldShowDetails(state);
            case PROVIDER_DEPARTMENT:
                return ProviderDepartmentViewModel.shouldShowDetails(state);
            case COMPOSITE_VISITS:
                return CompositeVisitsCoordinator.hasCompositeVisits(state);
            case CASES:
                return SurgicalCasesViewModel.hasSurgicalCases(state);
            case GET_READY:
                return GetReadySection.hasItems(state);
            // Reached only by a constant that has no case above; such a section is then never
            // displayed.
            default:
                return false;
        }
    }
}
