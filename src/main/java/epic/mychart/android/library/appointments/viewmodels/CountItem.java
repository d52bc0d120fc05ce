/*
 * Marker item holding an observable integer count; the field starts at 0, then the constructor
 * sets the given value.
 */
package epic.mychart.android.library.appointments.viewmodels;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;

public class CountItem implements AppointmentMarker {

    public PEChangeObservable<Integer> count = new PEChangeObservable<>(0);

    public CountItem(int count)
    {
        this.count.setValue(count);
    }
}
