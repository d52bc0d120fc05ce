/*
 * Holds the banner's texts, color, icon and visibility as observables that bind fills from the
 * appointment context. setListener keeps the listener only when it implements
 * ArrivalActionListener. performAction then passes the bound appointment to that listener.
 * canArrive alone decides visibility, so a bound banner may still stay hidden.
 */
package epic.mychart.android.library.appointments.viewmodels;

import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.utilities.AppointmentArrivalUtils;
import epic.mychart.android.library.utilities.Session;

/**
 * The check-in banner of an upcoming appointment (a section of its details): shown while the
 * patient may report arrival themselves; its button asks the listener to check the patient in.
 * The listener also hears the arrival set-up item's request (ArrivalSetupItem).
 */
public class ArrivalBannerViewModel implements AppointmentCardViewModel {

    /**
     * onArrivalCheckInRequested comes from performAction here, and onArrivalSetupRequested from
     * ArrivalSetupItem.
     */
    public interface ArrivalActionListener {
        void onArrivalCheckInRequested(Appointment appointment);

        void onArrivalSetupRequested();
    }

    public final PEChangeObservable<TextSource> name = new PEChangeObservable<>(null);
    public final PEChangeObservable<TextSource> accession = new PEChangeObservable<>(null);
    public final PEChangeObservable<TextSource> description = new PEChangeObservable<>(null);
    public final PEChangeObservable<Integer> color = new PEChangeObservable<>(null);
    public final PEChangeObservable<Integer> icon = new PEChangeObservable<>(null);
    /**
     * Starts hidden; only bind can show it.
     */
    public final PEChangeObservable<Boolean> visibility = new PEChangeObservable<>(false);

    @Nullable private Appointment appointment;
    @Nullable private ArrivalActionListener listener;

    @Override
    public void setListener(Object listener) {
        // Any other object, null included, is ignored and the earlier listener stays.
        if (listener instanceof ArrivalActionListener) {
            this.listener = (ArrivalActionListener) listener;
        }
    }

    /**
     * Whether the patient may report arrival for the appointment themselves.
     */
    public static boolean canArrive(AppointmentContext context) {
        // Both must hold: the appointment allows arrival started by the patient, and the arrival
        // utilities find it eligible.
        return context.appointment.isUserInitiatedArrivalAllowed() && AppointmentArrivalUtils.isArrivalEligible(context.appointment);
    }

    @Override
    public void bind(AppointmentContext context) {
        appointment = context.appointment;
        // The view shows accession as the banner's title and name as its message.
        accession.setValue(new TextSource.ResourceTextSource(R.string.wp_appointment_arrival_banner_title));
        name.setValue(new TextSource.ResourceTextSource(R.string.wp_appointment_arrival_banner_message));
        description.setValue(new TextSource.ResourceTextSource(R.string.wp_appointment_arrival_banner_button));
        // Uses the session's first server color.
        color.setValue(Session.getServerColor1());
        icon.setValue(R.drawable.wp_icon_check_in_online);
        visibility.setValue(canArrive(context));
    }

    public void performAction() {
        // Does nothing before bind or while no listener is set.
        if (appointment != null && listener != null) {
            listener.onArrivalCheckInRequested(appointment);
        }
    }
}
