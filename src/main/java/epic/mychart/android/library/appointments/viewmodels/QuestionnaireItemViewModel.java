/*
 * Builds one questionnaire row in one of two forms: from an appointment, or from a surgical case.
 * Each constructor fixes the complete state and the detail label at creation. onSelected picks a
 * listener callback according to which source is present. The action button and accessory
 * observables keep their starting values within this class and are only exposed to callers through
 * the getters.
 */
package epic.mychart.android.library.appointments.viewmodels;

import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.SurgicalCase;
import epic.mychart.android.library.appointments.display.AppointmentDisplayUtils;
import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.datasource.UnreadIndicatorModel;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;

/**
 * One row of pending questionnaires: those of an appointment, or those of a surgical case.
 * Selecting it reports the appointment, or the case's CSN, to the listener.
 */
public class QuestionnaireItemViewModel implements AppointmentListItem {

    public interface Listener {
        void onAppointmentSelected(Appointment appointment);

        void onOrganizationSelected(String deeplinkUrl, OrganizationInfo orgInfo);
    }

    /**
     * Fixed at construction: the appointment constructor takes it as a parameter, and the
     * surgical-case constructor always passes false.
     */
    private final PEChangeObservable<Boolean> completeState;
    private final PEChangeObservable<DetailLabel> detailLabel = new PEChangeObservable<>(null);
    private final PEChangeObservable<UnreadIndicatorModel> actionButton = new PEChangeObservable<>(null);
    /**
     * Starts as ACTION_BUTTON while actionButton starts as null; this class changes neither.
     */
    private final PEChangeObservable<Accessory> accessory = new PEChangeObservable<>(Accessory.ACTION_BUTTON);

    /**
     * Exactly one of appointment and surgicalCase is set to non-null by whichever constructor ran,
     * and onSelected relies on this to choose a callback.
     */
    @Nullable private final Appointment appointment;
    @Nullable private final SurgicalCase surgicalCase;
    @Nullable private final Listener listener;

    /**
     * Both row forms use the questionnaires title; the appointment form's detail text is the
     * appointment type name.
     */
    QuestionnaireItemViewModel(Appointment appointment, @Nullable Listener listener, boolean isComplete) {
        this.appointment = appointment;
        this.surgicalCase = null;
        this.listener = listener;
        completeState = new PEChangeObservable<>(isComplete);
        detailLabel.setValue(new DetailLabel(new TextSource.ResourceTextSource(R.string.wp_questionnaires_title),
                new TextSource.StaticTextSource(AppointmentDisplayUtils.getAppointmentTypeName(appointment))));
    }

    /**
     * The surgical-case form's detail text is the surgical instructions resource instead.
     */
    QuestionnaireItemViewModel(SurgicalCase surgicalCase, @Nullable Listener listener) {
        this.appointment = null;
        this.surgicalCase = surgicalCase;
        this.listener = listener;
        completeState = new PEChangeObservable<>(false);
        detailLabel.setValue(new DetailLabel(new TextSource.ResourceTextSource(R.string.wp_questionnaires_title),
                new TextSource.ResourceTextSource(R.string.wp_appointment_surgical_instructions)));
    }

    public void onSelected() {
        // Without a listener, selection does nothing.
        if (listener == null) {
            return;
        }
        if (appointment != null) {
            listener.onAppointmentSelected(appointment);
        } else if (surgicalCase != null) {
            // The case's CSN goes in the deeplinkUrl parameter, with no organization info.
            listener.onOrganizationSelected(surgicalCase.getCsn(), null);
        }
    }

    @Override
    public PEChangeObservable<Boolean> getCompleteState() {
        return completeState;
    }

    @Override
    public PEChangeObservable<DetailLabel> getDetailLabel() {
        return detailLabel;
    }

    @Override
    public PEChangeObservable<UnreadIndicatorModel> getActionButton() {
        return actionButton;
    }

    @Override
    public PEChangeObservable<Accessory> getAccessory() {
        return accessory;
    }
}
