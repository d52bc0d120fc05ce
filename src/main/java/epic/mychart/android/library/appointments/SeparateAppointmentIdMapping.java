/*
 * Maps a component appointment to its CSN. In request mode, loadData uses it to put each
 * component's CSN into the keys the cancel request sends.
 */
package epic.mychart.android.library.appointments;

import com.brivitra.patientengagement.core.utilities.ListUtil;

import epic.mychart.android.library.appointments.Models.Appointment;

class SeparateAppointmentIdMapping implements ListUtil.IMapping<Appointment, String> {
    final CancelAppointmentActivity activity;

    SeparateAppointmentIdMapping(CancelAppointmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public String map(final Appointment item) {
        return item.getCsn();
    }
}
