/*
 * Fills the barcode section's observables on bind: a fixed scan prompt, the appointment's barcode
 * bitmap, and the barcode key as text. hasBarcode decides whether the section is shown at all.
 * setListener ignores its argument.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.graphics.Bitmap;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.TextSource;

/**
 * The barcode section: the barcode the patient scans at arrival, its header and its key.
 */
public class BarcodeViewModel implements AppointmentCardViewModel {
    public final PEChangeObservable<TextSource> code = new PEChangeObservable<>(null);
    public final PEChangeObservable<Bitmap> bitmap = new PEChangeObservable<>(null);
    public final PEChangeObservable<TextSource> accession = new PEChangeObservable<>(null);

    /**
     * Shown when the appointment carries a barcode (its key, as the list's barcode icon reads it).
     */
    public static boolean hasBarcode(AppointmentContext state) {
        // Blank counts as missing, so a key of only spaces hides the section.
        return !StringUtils.isBlank(state.appointment.getBarcodeKey());
    }

    @Override
    public void setListener(Object listener) {
    }

    @Override
    public void bind(AppointmentContext state) {
        Appointment appointment = state.appointment;
        code.setValue(new TextSource.ResourceTextSource(R.string.wp_future_appointment_echeckin_complete_scan_barcode_message));
        bitmap.setValue(appointment.getBarcodeBitmap());
        String key = appointment.getBarcodeKey();
        // A blank key sets null rather than an empty text source.
        accession.setValue(StringUtils.isBlank(key) ? null : new TextSource.StaticTextSource(key));
    }
}
