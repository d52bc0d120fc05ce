package epic.mychart.android.library.appointments.Views;

import android.os.Bundle;
import android.view.View;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.viewmodels.QuestionnaireItemViewModel;
import epic.mychart.android.library.appointments.viewmodels.QuestionnairesViewModel;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;

/**
 * Fragment which displays a list of questionnaires for an appointment.
 *
 *
 */
public class QuestionnairesFragment extends AppointmentSelectionDialog<QuestionnaireItemViewModel, QuestionnairesViewModel> {
    /**
     * Interface to be implemented by callers which are notified when a questionnaire is selected.
     */
    public interface QuestionnaireSelectionListener extends DismissListener {
        void onQuestionnaireSelected(String sessionFhirId, OrganizationInfo organizationInfo);
    }

    /**
     * Each fragment owns a fresh view model; the base dialog takes it at construction.
     */
    public QuestionnairesFragment() {
        super(new QuestionnairesViewModel());
    }

    @Override
    protected DismissListener getDismissListener() {
        // The selection listener also serves as the dismiss listener, so a null listener means no
        // dismiss callback either.
        return listener;
    }

    /**
     * Not kept in the arguments bundle, so a fragment recreated by the system has no listener
     * until setListener is called again.
     */
    QuestionnairesFragment.QuestionnaireSelectionListener listener;

    /**
     * Creates a new instance of QuestionnairesFragment
     * @param appointment The Appointment being updated
     * @param listener The listener that will be called to let the caller know about selection and dismissal
     * @return A new instance of QuestionnairesFragment
     */
    public static QuestionnairesFragment newInstance(Appointment appointment, QuestionnairesFragment.QuestionnaireSelectionListener listener) {
        QuestionnairesFragment fragment = new QuestionnairesFragment();
        Bundle arguments = createArguments(appointment);
        // The appointment goes into arguments so it survives fragment recreation.
        fragment.setArguments(arguments);

        fragment.listener = listener;
        return fragment;
    }



    @Override
    protected void bindViewModel(QuestionnairesViewModel viewModel) {
        super.bindViewModel(viewModel);
        // Base bindings run first; selection events then reach QuestionnaireEventListener, which
        // drops them while the listener is null.
        viewModel.selectionEvent.subscribe(this, new QuestionnaireEventListener(this));
    }

    /**
     * Sets the questionnaire selection listener for this fragment
     * @param providerListener the listener to notify about selection and dismissal
     */
    public void setListener(QuestionnairesFragment.QuestionnaireSelectionListener providerListener) {
        listener = providerListener;
    }

    @Override
    protected View createRowView(QuestionnaireItemViewModel item) {
        // Each row gets its own detail view; tapping it reports the selection through the item
        // view model.
        QuestionnaireDetailView detailView = new QuestionnaireDetailView(getContext());
        detailView.setViewModel(item);
        return detailView;
    }
}
