/*
 * Comparator that sorts PatientAccess lists by the index Session assigns to each patient.
 */
package epic.mychart.android.library.alerts;

import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.utilities.Session;

import java.util.Comparator;

/**
 * Orders patients by their index in the session (the user first, then the proxies).
 */
final class PatientAccessComparator implements Comparator<PatientAccess>
{
    final AlertManager manager;

    PatientAccessComparator(AlertManager manager)
    {
        this.manager = manager;
    }

    @Override
    public int compare(PatientAccess lhs, PatientAccess rhs)
    {
        // Integer.compare cannot overflow the way a subtraction could. Equal indexes compare as 0,
        // so a stable sort keeps their input order.
        return Integer.compare(Session.getPatientIndex(lhs), Session.getPatientIndex(rhs));
    }
}
