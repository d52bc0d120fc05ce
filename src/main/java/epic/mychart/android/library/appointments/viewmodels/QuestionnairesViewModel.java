/*
 * Builds a list state of questionnaire rows from a group appointment and forwards the selected row
 * as a provider-selection event. Each bind replaces the whole state with a non-loading state whose
 * rows are one incomplete item per pending appointment, each reporting back to this view model.
 * Both selection paths end in onOrganizationSelected, which fires selectionEvent.
 */
package epic.mychart.android.library.appointments.viewmodels;

import com.brivitra.patientengagement.core.mvvmObserver.PEEventInfoObservable;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the questionnaires of each appointment of a group appointment that has some pending, and
 * passes on the one selected.
 */
public class QuestionnairesViewModel extends ListViewModel<QuestionnaireItemViewModel> implements QuestionnaireItemViewModel.Listener {
    public final PEEventInfoObservable<AppointmentDetailsViewModel.ProviderSelection> selectionEvent = new PEEventInfoObservable<>();

    @Override
    public void bind(Appointment appt) {
        ListViewModel.ListState<QuestionnaireItemViewModel> listState = new ListViewModel.ListState<>();
        listState.setLoading(false);

        List<QuestionnaireItemViewModel> rows = new ArrayList<>();
        for (Appointment pending : AppointmentQuestionnaireViewModel.PendingQuestionnaires.fromAppointment(appt).getAppointments()) {
            // Each row gets this view model as its listener and starts out incomplete.
            rows.add(new QuestionnaireItemViewModel(pending, this, false));
        }
        listState.setRows(rows);
        // The state is assigned only after every row exists, and it replaces any earlier list in
        // one step.
        state.setValue(listState);
    }

    @Override
    public void onAppointmentSelected(Appointment appointment) {
        // An appointment selection is turned into its CSN and organization info, so both row forms
        // reach the same event.
        onOrganizationSelected(appointment.getCsn(), appointment.getOrgInfo());
    }

    @Override
    public void onOrganizationSelected(String deeplinkUrl, OrganizationInfo orgInfo) {
        selectionEvent.fire(new AppointmentDetailsViewModel.ProviderSelection(deeplinkUrl, orgInfo));
    }
}
