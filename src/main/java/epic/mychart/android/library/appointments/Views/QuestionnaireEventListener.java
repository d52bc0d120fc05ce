/*
 * Relays a selection event from the questionnaires view model to the fragment's selection
 * listener.
 */
package epic.mychart.android.library.appointments.Views;

import com.brivitra.patientengagement.core.mvvmObserver.IPEEventInfoListener;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.appointments.viewmodels.AppointmentDetailsViewModel;

class QuestionnaireEventListener implements IPEEventInfoListener<QuestionnairesFragment, AppointmentDetailsViewModel.ProviderSelection> {
    final QuestionnairesFragment fragment;

    QuestionnaireEventListener(QuestionnairesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEventInfo(QuestionnairesFragment sourceFragment, AppointmentDetailsViewModel.ProviderSelection providerSelection) {
        // Reads the listener from the fragment held at construction, not from sourceFragment.
        // Nothing is sent when the listener or selection is null or the text is blank, and the
        // text goes out as the sessionFhirId argument.
        if(fragment.listener!=null&&providerSelection!=null) {
            if(!StringUtils.isBlank(providerSelection.text)) {
                fragment.listener.onQuestionnaireSelected(providerSelection.text, providerSelection.organizationInfo);
            }
        }
    }
}
