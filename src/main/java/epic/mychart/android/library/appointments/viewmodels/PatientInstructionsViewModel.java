package epic.mychart.android.library.appointments.viewmodels;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.SurgicalCase;
import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.customobjects.TextSource.ResourceTextSource;
import epic.mychart.android.library.customobjects.TextSource.StaticTextSource;

public class PatientInstructionsViewModel implements AppointmentItem {

    public PatientInstructionsViewModel()
    {
    }

    /**
     * Department instructions take priority over procedure instructions; with neither, the text is
     * null. The case must be non-null.
     */
    public PatientInstructionsViewModel(SurgicalCase sCase)
    {
        instructionsHeader.setValue(new ResourceTextSource(R.string.wp_appointment_surgical_instructions));
        if (!StringUtils.isBlank(sCase.getDepartmentInstructions())){
            instructionsText.setValue(new InstructionsItem(new StaticTextSource(sCase.getDepartmentInstructions()), true));
        }
        else if (!StringUtils.isBlank(sCase.getProcedureInstructions()))
        {
            instructionsText.setValue(new InstructionsItem(new StaticTextSource(sCase.getProcedureInstructions()), false));
        }
        else
        {
            instructionsText.setValue(null);
        }
    }

    //static method to determine whether instructions is visible
    public static boolean shouldShowInstructions(AppointmentContext context) {
        // Must stay in step with InstructionsItem.fromAppointment, which returns null exactly when
        // this is false.
        return hasInstructions(context.appointment);
    }

    public void setInstructionsText(Appointment appointment)
    {
        if (!StringUtils.isBlank(appointment.getPatientInstructions())) {
            //department asset instructions get priority first
            instructionsText.setValue(new InstructionsItem(new StaticTextSource(appointment.getPatientInstructions()), true));
        } else if (!StringUtils.isBlank(appointment.getPrimaryProcedureName())) {
            //if we don't have a department asset instruction display the procedure asset instructions
            instructionsText.setValue(new InstructionsItem(new StaticTextSource(appointment.getPrimaryProcedureName()), false));
        } else {
            instructionsText.setValue(null);
        }
    }

    public static boolean hasSurgicalInstructions(SurgicalCase sCase) {
        return !StringUtils.isBlank(sCase.getDepartmentInstructions()) || !StringUtils.isBlank(sCase.getProcedureInstructions());
    }

    public static boolean hasInstructions(Appointment appointment) {
        //is this an upcoming surgical appointment
        if(appointment.isUpcomingSurgery()){
            return true;
        }
        //department asset instructions get priority first
        if (!StringUtils.isBlank(appointment.getPatientInstructions())) {
            //department has instructions so return visible
            return true;
        }
        //if we don't have a department asset instruction check for the procedure asset instructions
        return !StringUtils.isBlank(appointment.getPrimaryProcedureName());
    }

    public void bindInstructions(Appointment appointment)
    {
        instructionsHeader.setValue(appointment.getAppointmentType());
        instructionsText.setValue(InstructionsItem.fromAppointment(appointment));
    }

    @Override
    public void bind(AppointmentContext context) {
        // Leaves both observables unchanged when there is nothing to show.
        if (!shouldShowInstructions(context)) {
            return;
        }
        instructionsHeader.setValue(new ResourceTextSource(R.string.wp_future_appointment_patient_instructions_header_title));
        instructionsText.setValue(InstructionsItem.fromAppointment(context.appointment));
    }

    public final PEChangeObservable<InstructionsItem> instructionsText = new PEChangeObservable<>(null);
    public final PEChangeObservable<TextSource> instructionsHeader = new PEChangeObservable<>(null);

    public static class InstructionsItem{

        private InstructionsItem(TextSource text, boolean isPropDept)
        {
            this.text = text;
            // isPrimary is true only for department-sourced text.
            this.isPrimary = isPropDept;
        }

        public final TextSource text;
        public final boolean isPrimary;

        public static InstructionsItem fromAppointment(Appointment appointment) {
            //is this an upcoming surgical appointment
            if(appointment.isUpcomingSurgery()){
                return new InstructionsItem(new ResourceTextSource(R.string.wp_future_appointment_default_surgery_patient_instructions), false);
            }
            //department asset instructions get priority first
            if (!StringUtils.isBlank(appointment.getPatientInstructions())) {
                //department has instructions so return that instead
                return new InstructionsItem(new StaticTextSource(appointment.getPatientInstructions()), true);
            }
            //if we don't have a department asset instruction check for the procedure asset instructions
            if (!StringUtils.isBlank(appointment.getPrimaryProcedureName())) {
                //procedure has instructions so return that instead
                return new InstructionsItem(new StaticTextSource(appointment.getPrimaryProcedureName()), false);
            }
            //return null if there is no instruction
            return null;
        }
    }

    @Override
    public void setListener(Object o) {
        //not interested currently
    }
}
