/*
 * Presents one component visit of a composite appointment. The constructor fills every observable
 * once: three lazily formatted texts, an optional ProviderDepartmentViewModel whose call and
 * directions events come back through this class, and an add-to-calendar action. Taps and
 * forwarded detail events reach the coordinator only once setListener has supplied one; before
 * that, or after it is cleared with null, they are dropped.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.content.Context;

import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.google.android.gms.maps.model.LatLng;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.datasource.UnreadIndicatorModel;

/**
 * One component visit of a composite appointment: its time texts, its provider and department
 * details and its add-to-calendar button. Events go to one listener, the coordinator.
 */
public class CompositeVisitViewModel implements ProviderDepartmentViewModel.AppointmentDetailsActions {

    public interface Listener {
        void onAddToCalendarRequested(Appointment appointment);
        void onDirectionsRequested(String name, LatLng location);
        void onCallRequested(String phoneNumber);
        void onTextChanged(String text, String url);
    }

    public final PEChangeObservable<TextSource> title = new PEChangeObservable<>(null);
    public final PEChangeObservable<TextSource> subtitle = new PEChangeObservable<>(null);
    public final PEChangeObservable<TextSource> description = new PEChangeObservable<>(null);
    public final PEChangeObservable<TextSource> date = new PEChangeObservable<>(null);
    public final PEChangeObservable<TextSource> location = new PEChangeObservable<>(null);
    public final PEChangeObservable<ProviderDepartmentViewModel> detailViewModel = new PEChangeObservable<>(null);
    public final PEChangeObservable<Boolean> visible = new PEChangeObservable<>(true);
    public final PEChangeObservable<Boolean> detailsToggleVisible = new PEChangeObservable<>(false);
    public final PEChangeObservable<UnreadIndicatorModel> actionViewModel = new PEChangeObservable<>(null);

    private final Appointment appointment;
    /**
     * Null until setListener is called; every handler checks it, so events that arrive with no
     * listener do nothing.
     */
    @Nullable private Listener listener;

    /**
     * index is used only by the accessibility description provider; the visible title and subtitle
     * do not take it.
     */
    public CompositeVisitViewModel(Appointment appointment, int index) {
        this.appointment = appointment;
        title.setValue(new TextSource.StringProviderSource(new CompositeVisitTitle(this, appointment)));
        subtitle.setValue(new TextSource.StringProviderSource(new AppointmentSubtitle(this, appointment)));
        description.setValue(new TextSource.StringProviderSource(new CompositeVisitAccessibilityTitle(this, appointment, index)));

        // The details card is built once, here, from a context wrapping only this component; when
        // shouldShowDetails rejects it, detailViewModel stays null and the toggle stays hidden.
        AppointmentContext context = new AppointmentContext(appointment, false);
        if (ProviderDepartmentViewModel.shouldShowDetails(context)) {
            ProviderDepartmentViewModel details = new ProviderDepartmentViewModel();
            // The listener is set before bind so that call and directions taps from the details
            // card are routed through this view model to the coordinator.
            details.setDetailsListener(this);
            details.bind(context);
            detailViewModel.setValue(details);
            detailsToggleVisible.setValue(true);
        }

        // The add-to-calendar action is always set, whatever the details check decided.
        actionViewModel.setValue(new UnreadIndicatorModel(
                new TextSource.ResourceTextSource(R.string.wp_appointments_add_to_calendar_alert_action_title),
                R.drawable.wp_icon_add_to_cal));
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    public void onActionClicked() {
        if (listener != null) {
            listener.onAddToCalendarRequested(appointment);
        }
    }

    /** Shows why the patient is asked to arrive early. */
    public void onLinkClicked(Context context) {
        // A blank reason makes the tap a no-op; otherwise the early-arrival title and the reason
        // text become the two arguments of onTextChanged.
        String reason = appointment.getEarlyArrivalReason();
        if (listener != null && !StringUtils.isBlank(reason)) {
            listener.onTextChanged(context.getString(R.string.wp_appointment_early_arrival_title), reason);
        }
    }

    @Override
    public void onCallRequested(String phone) {
        if (listener != null) {
            listener.onCallRequested(phone);
        }
    }

    @Override
    public void onDirectionsRequested(String encodedAddress, LatLng location) {
        if (listener != null) {
            listener.onDirectionsRequested(encodedAddress, location);
        }
    }
}
