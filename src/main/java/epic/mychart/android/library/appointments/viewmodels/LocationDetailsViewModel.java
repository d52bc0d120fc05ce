/*
 * Fills the appointment's location card. bind first checks canShowDetails and the location, then
 * sets the name, address and arrival texts and the calendar action, and decides the directions and
 * call rows as pairs of button and accessibility text. The click handlers read back what bind
 * stored (the appointment, the coordinates and the observable phone and address texts) and forward
 * to the DetailsListener given through setListener.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.content.Context;

import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.google.android.gms.maps.model.LatLng;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.AppointmentLocation;
import epic.mychart.android.library.appointments.display.AppointmentDisplayUtils;
import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.datasource.UnreadIndicatorModel;
import epic.mychart.android.library.sharedmodel.Department;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.Session;

/**
 * This holds observable fields for the appointment details card. Fields that do not apply are set
 * to null so the view can hide them.
 */
public class LocationDetailsViewModel implements AppointmentCardViewModel {
    public final PEChangeObservable<TextSource> locationName = new PEChangeObservable<>(null);
    public final PEChangeObservable<TextSource> timeText = new PEChangeObservable<>(null);
    public final PEChangeObservable<TextSource> addressText = new PEChangeObservable<>(null);
    public final PEChangeObservable<TextSource> dateText = new PEChangeObservable<>(null);
    public final PEChangeObservable<TextSource> phoneText = new PEChangeObservable<>(null);
    public final PEChangeObservable<UnreadIndicatorModel> directionsButton = new PEChangeObservable<>(null);
    public final PEChangeObservable<UnreadIndicatorModel> addToCalendarButton = new PEChangeObservable<>(null);
    public final PEChangeObservable<UnreadIndicatorModel> callButton = new PEChangeObservable<>(null);
    public final PEChangeObservable<TextSource> directionsDescription = new PEChangeObservable<>(null);
    public final PEChangeObservable<TextSource> callDescription = new PEChangeObservable<>(null);

    /**
     * Null until setListener receives a DetailsListener; every click handler checks it, so taps
     * before that are dropped.
     */
    @Nullable
    private DetailsListener listener;
    /**
     * Set only by a bind that passes the early checks; onAddToCalendarClicked relies on it.
     */
    @Nullable
    private Appointment appointment;
    /**
     * Department coordinates from the last full bind, kept even when the directions button is
     * hidden.
     */
    @Nullable
    private LatLng location;

    /**
     * Implemented by whatever the card's owner passes to setListener; the address argument of
     * onCallRequested carries the phone text.
     */
    public interface DetailsListener {
        void onAddToCalendarRequested(Appointment appointment);
        void onCallRequested(String address);
        void onDirectionsRequested(String address, LatLng latLng);
    }

    @Override
    public void setListener(Object delegate) {
        // Objects of any other type are ignored and leave the current listener as it was.
        if (delegate instanceof DetailsListener) {
            listener = (DetailsListener) delegate;
        }
    }

    @Override
    public void bind(AppointmentContext locationState) {
        Appointment appointment = locationState.appointment;
        // Read before the checks; canShowDetails reads the location from the appointment again.
        AppointmentLocation location = appointment.getLocation();

        // When details cannot be shown, the method returns before anything is stored. The
        // observables keep whatever an earlier bind left in them.
        if (!LocationDetailsViewModel.canShowDetails(locationState) || location == null) {
            return;
        }

        // Stored only after the checks pass, so a rejected bind leaves the earlier appointment in
        // place.
        this.appointment = appointment;

        String locationNameText = location.getName();
        // A blank location name falls back to the organization name, and to null when there is no
        // organization.
        if (StringUtils.isBlank(locationNameText)) {
            OrganizationInfo org = appointment.getOrgInfo();
            if (org == null) {
                locationNameText = null;
            } else {
                locationNameText = org.getOrganizationName();
            }
        }
        // Example: a blank location name with an organization gives the organization name; with no
        // organization the text source wraps null.
        locationName.setValue(new TextSource.StaticTextSource(locationNameText));

        // The address string fills the address row and also gates the directions button below.
        String addressDisplay = AppointmentDisplayUtils.getDepartmentAddress(appointment);
        addressText.setValue(new TextSource.StaticTextSource(addressDisplay));
        timeText.setValue(new TextSource.StaticTextSource(AppointmentDisplayUtils.getDepartmentAddress(appointment)));
        dateText.setValue(new TextSource.StaticTextSource(AppointmentDisplayUtils.getArrivalInstructions(appointment)));

        // Add To Calendar button
        UnreadIndicatorModel addToCalendarButtonModel = new UnreadIndicatorModel(
                new TextSource.ResourceTextSource(R.string.wp_appointments_add_to_calendar_alert_action_title),
                R.drawable.wp_icon_add_to_cal);
        // Set on every full bind with no condition, unlike the directions and call buttons.
        addToCalendarButton.setValue(addToCalendarButtonModel);

        appointment.getProvider();
        Department dept = appointment.getDepartment();
        // Coordinates come from the department and may be null. Directions are requested only when
        // they are present.
        this.location = dept == null ? null : dept.getLatLng();
        // The directions button requires both a non-blank display string and the
        // "DRIVINGDIRECTIONS" access for the current patient. Otherwise both the button and its
        // accessibility text are cleared.
        if (!StringUtils.isBlank(addressDisplay) && Session.getCurrentPatientAccess().hasAccessTo("DRIVINGDIRECTIONS")) {
            // The accessibility text includes the address, formatted into the description string
            // resource.
            UnreadIndicatorModel buttonModel = new UnreadIndicatorModel(
                    new TextSource.ResourceTextSource(R.string.wp_future_appointment_map_button_title),
                    R.drawable.wp_icon_directions);
            directionsButton.setValue(buttonModel);
            directionsDescription.setValue(new TextSource.ResourceTextSource(R.string.wp_appointment_acc_map_button_string, addressDisplay));
        } else {
            directionsButton.setValue(null);
            directionsDescription.setValue(null);
        }

        String phone = appointment.getDisplayLocation();
        // The phone row, call button and accessibility text are cleared together, so the view
        // never shows a call button without a number.
        if (appointment.shouldHidePhoneNumber() || StringUtils.isBlank(phone)) {
            phoneText.setValue(null);
            callButton.setValue(null);
            callDescription.setValue(null);
        } else {
            // The same phone string feeds the row, which onCallClicked reads back later, and the
            // accessibility text.
            phoneText.setValue(new TextSource.StaticTextSource(phone));
            UnreadIndicatorModel buttonModel = new UnreadIndicatorModel(
                    new TextSource.ResourceTextSource(R.string.wp_future_appointment_call_button_title),
                    R.drawable.wp_icon_call);
            callButton.setValue(buttonModel);
            callDescription.setValue(new TextSource.ResourceTextSource(R.string.wp_appointment_acc_call_button_string, phone));
        }
    }

    /**
     * Details are shown only for past or upcoming-admission appointments that have a location.
     * bindAppointment checks this same rule again before binding.
     */
    public static boolean canShowDetails(AppointmentContext locationState) {
        Appointment appointment = locationState.appointment;
        return appointment.isInPastOrUpcomingAdmission() && appointment.getLocation() != null;
    }

    /**
     * Before any bind passes the checks, appointment is null and the tap does nothing.
     */
    public void onAddToCalendarClicked() {
        if (appointment != null && listener != null) {
            listener.onAddToCalendarRequested(appointment);
        }
    }

    public void onCallClicked(Context context) {
        // The number is read back from the observable rather than the model, so a cleared phone
        // row makes this a no-op.
        TextSource phone = phoneText.getValue();
        if (phone == null) {
             return;
        }
        // Example: a phone row bound with a blank string is still non-null, so this blank check is
        // what stops the call.
        String address = phone.getString(context);
        if (StringUtils.isBlank(address)) {
            return;
        }
        if (listener != null) {
            listener.onCallRequested(address);
        }
    }

    public void onDirectionsClicked(Context context) {
        // The address comes from the observable set by bind, not from the appointment, so it
        // matches what the card shows.
        TextSource addressSource = addressText.getValue();
        if (addressSource == null) {
            return;
        }
        String address = addressSource.getString(context);
        // Directions need both a non-blank address and coordinates. If either is missing, the tap
        // does nothing.
        if (StringUtils.isBlank(address) || location == null) {
            return;
        }

        // Reached only with a non-blank address and stored coordinates; the listener receives
        // both.
        if (listener != null) {
            listener.onDirectionsRequested(address, location);
        }
    }
}
