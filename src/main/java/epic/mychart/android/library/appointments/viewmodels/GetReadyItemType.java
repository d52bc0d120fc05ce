/*
 * Catalogs the get-ready items. Each constant pairs the View that draws the item with the
 * AppointmentItem class behind it, and shouldDisplayItem decides per appointment whether the item
 * appears. GetReadySection walks a layout's ordered constants, asks shouldDisplayItem, and
 * instantiates the view model class reflectively for the items shown.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.view.View;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Views.AppointmentArrivalDetailView;
import epic.mychart.android.library.appointments.Views.ConfirmationDetailView;
import epic.mychart.android.library.appointments.Views.CopayDetailView;
import epic.mychart.android.library.appointments.Views.CustomFeatureSectionView;
import epic.mychart.android.library.appointments.Views.EcheckinDetailView;
import epic.mychart.android.library.appointments.Views.PatientInstructionView;
import epic.mychart.android.library.appointments.Views.QuestionnairesSectionView;
import epic.mychart.android.library.appointments.Views.VisitGuideDetailView;

/**
 * The items of the get-ready section: the view that shows each, its view model, and whether it is
 * shown for an appointment.
 */
public enum GetReadyItemType {
    /**
     * Every view model class listed here needs a public no-argument constructor, because
     * GetReadySection creates it with newInstance and throws an Error otherwise.
     */
    ECHECKIN(EcheckinDetailView.class, CheckInPresenter.class),
    ARRIVAL(AppointmentArrivalDetailView.class, ArrivalSetupItem.class),
    CONFIRMATION(ConfirmationDetailView.class, AppointmentConfirmationViewModel.class),
    COPAY(CopayDetailView.class, AppointmentCopayViewModel.class),
    QUESTIONNAIRES(QuestionnairesSectionView.class, AppointmentQuestionnaireViewModel.class),
    CUSTOM_FEATURES(CustomFeatureSectionView.class, ContextualFdiHandler.class),
    VISIT_GUIDE(VisitGuideDetailView.class, VisitGuideItem.class),
    PATIENT_INSTRUCTIONS(PatientInstructionView.class, PatientInstructionsViewModel.class);

    private final Class<? extends View> itemViewClass;
    private final Class<? extends AppointmentItem> itemViewModelClass;

    GetReadyItemType(Class<? extends View> itemViewClass, Class<? extends AppointmentItem> itemViewModelClass) {
        this.itemViewClass = itemViewClass;
        this.itemViewModelClass = itemViewModelClass;
    }

    public Class<? extends View> getItemViewClass() {
        return itemViewClass;
    }

    /**
     * The returned class implements AppointmentItem, whose setListener and bind the section calls
     * right after creating an instance.
     */
    public Class<? extends AppointmentItem> getItemViewModelClass() {
        return itemViewModelClass;
    }

    /**
     * Whether this item is shown for the given appointment.
     */
    public boolean shouldDisplayItem(AppointmentContext state) {
        // Each case defers to a static check on the matching view model class, except
        // CONFIRMATION, which tests the confirm status inline.
        switch (this) {
            case ECHECKIN:
                return CheckInPresenter.canCheckIn(state);
            case ARRIVAL:
                return ArrivalSetupItem.shouldShowSetup(state);
            case CONFIRMATION:
                // Only the Unconfirmed status shows the item; any other status, including null,
                // hides it.
                return state.appointment.getConfirmStatus() == Appointment.ConfirmStatus.Unconfirmed;
            case COPAY:
                return AppointmentCopayViewModel.isCopayVisible(state);
            case QUESTIONNAIRES:
                return AppointmentQuestionnaireViewModel.shouldShowQuestionnaires(state);
            case CUSTOM_FEATURES:
                return ContextualFdiHandler.hasContextualFeatures(state);
            case VISIT_GUIDE:
                return VisitGuideItem.hasVisitGuide(state);
            case PATIENT_INSTRUCTIONS:
                return PatientInstructionsViewModel.shouldShowInstructions(state);
            // Reached only by a constant with no case above, which would then never be displayed.
            default:
                return false;
        }
    }
}
