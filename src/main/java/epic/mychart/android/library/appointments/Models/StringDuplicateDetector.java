/*
 * Treats two strings as duplicates only when String.equals matches them exactly, letter case
 * included; a null first item throws NullPointerException.
 */
package epic.mychart.android.library.appointments.Models;

import com.brivitra.patientengagement.core.utilities.ListUtil;

/**
 * An IDuplicateDetector implementation for String items.
 */
class StringDuplicateDetector implements ListUtil.IDuplicateDetector<String> {
    final Appointment appointment;

    StringDuplicateDetector(Appointment appointment) {
        this.appointment = appointment;
    }

    @Override
    public boolean isDuplicate(String item1, String item2) {
        return item1.equals(item2);
    }
}
