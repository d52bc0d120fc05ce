/*
 * Gathers the instructions of a composite appointment's components into one card: bind filters the
 * components through PatientInstructionsViewModel.hasInstructions, binds a row view model for each
 * one kept, then publishes a fixed header and the row list.
 */
package epic.mychart.android.library.appointments.viewmodels;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.customobjects.TextSource.ResourceTextSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The patient instructions of a composite appointment: one header and the instructions of each
 * component appointment that has some, titled with that appointment.
 */
public class CompositePatientInstructionsViewModel implements AppointmentItem {
    public final PEChangeObservable<TextSource> headerText = new PEChangeObservable<>(null);
    public final PEChangeObservable<List<PatientInstructionsViewModel>> instructions = new PEChangeObservable<>(null);

    /**
     * This card raises no events, so the listener is dropped rather than passed on to the rows.
     */
    @Override
    public void setListener(Object listener) {
    }

    @Override
    public void bind(AppointmentContext context) {
        // A new list is built on every bind, replacing earlier rows instead of rebinding them;
        // with no qualifying components the published list is empty, not null.
        List<PatientInstructionsViewModel> rows = new ArrayList<>();
        for (Appointment component : context.appointment.getComponentAppointments()) {
            if (PatientInstructionsViewModel.hasInstructions(component)) {
                PatientInstructionsViewModel row = new PatientInstructionsViewModel();
                row.bindInstructions(component);
                rows.add(row);
            }
        }
        headerText.setValue(new ResourceTextSource(R.string.wp_future_appointment_patient_instructions_header_title));
        instructions.setValue(rows);
    }
}
