/*
 * Maps an appointment to its CSN. When there are no component appointments, bindLinkedAppointments
 * uses it to add each linked appointment's CSN to the cancel keys.
 */
package epic.mychart.android.library.appointments;

import com.brivitra.patientengagement.core.utilities.ListUtil;

import epic.mychart.android.library.appointments.Models.Appointment;

class AppointmentIdMapping implements ListUtil.IMapping<Appointment, String> {
    final CancelAppointmentActivity activity;

    AppointmentIdMapping(CancelAppointmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public String map(final Appointment val) {
        return val.getCsn();
    }
}
