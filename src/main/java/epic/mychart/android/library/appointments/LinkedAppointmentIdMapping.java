/*
 * Maps each appointment to its CSN. bindLinkedAppointments uses it to turn the merged list of
 * component and linked appointments into the keys the cancel request sends.
 */
package epic.mychart.android.library.appointments;

import com.brivitra.patientengagement.core.utilities.ListUtil;

import epic.mychart.android.library.appointments.Models.Appointment;

class LinkedAppointmentIdMapping implements ListUtil.IMapping<Appointment, String> {
    final CancelAppointmentActivity activity;

    LinkedAppointmentIdMapping(CancelAppointmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public String map(final Appointment val) {
        return val.getCsn();
    }
}
