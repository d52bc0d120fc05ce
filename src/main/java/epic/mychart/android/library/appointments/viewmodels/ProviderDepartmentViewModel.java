/*
 * Holds the observable fields of the provider-and-department card for one appointment and turns
 * call and directions clicks into listener requests. bind or bindDetails reads the appointment
 * once and puts a value, or null, into each observable field. The click handlers later read back
 * directionsAddress, phoneNumber and the stored location instead of the appointment. The static
 * checks decide whether the card has anything to show, and bindDetails uses the same check as its
 * guard. A listener comes from setListener or setDetailsListener; without one, clicks do nothing.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.content.Context;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.google.android.gms.maps.model.LatLng;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.display.AppointmentDisplayUtils;
import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.customobjects.TextSource.ResourceTextSource;
import epic.mychart.android.library.customobjects.TextSource.StaticTextSource;
import com.brivitra.patientengagement.core.ui.ProviderImageView;
import epic.mychart.android.library.datasource.UnreadIndicatorModel;
import epic.mychart.android.library.images.ProviderImageSource;
import epic.mychart.android.library.sharedmodel.Department;
import epic.mychart.android.library.sharedmodel.Provider;
import epic.mychart.android.library.utilities.Session;

public class ProviderDepartmentViewModel implements AppointmentCardViewModel {

    public final PEChangeObservable<TextSource> providerName = new PEChangeObservable<>(null);
    public final PEChangeObservable<TextSource> providerAdmittingText = new PEChangeObservable<>(null);
    public final PEChangeObservable<TextSource> departmentNameText = new PEChangeObservable<>(null);
    public final PEChangeObservable<TextSource> departmentAddress = new PEChangeObservable<>(null);
    public final PEChangeObservable<TextSource> directionsAddress = new PEChangeObservable<>(null);
    public final PEChangeObservable<TextSource> arrivalInstructions = new PEChangeObservable<>(null);
    public final PEChangeObservable<Boolean> arrivalInstructionsTruncated = new PEChangeObservable<>(false);
    public final PEChangeObservable<TextSource> phoneNumber = new PEChangeObservable<>(null);
    public final PEChangeObservable<ProviderImageSource> providerImage = new PEChangeObservable<>(null);
    public final PEChangeObservable<UnreadIndicatorModel> callButton = new PEChangeObservable<>(null);
    public final PEChangeObservable<UnreadIndicatorModel> directionsButton = new PEChangeObservable<>(null);
    public final PEChangeObservable<TextSource> callAccessibilityText = new PEChangeObservable<>(null);
    public final PEChangeObservable<TextSource> directionsAccessibilityText = new PEChangeObservable<>(null);
    public final PEChangeObservable<Boolean> visible = new PEChangeObservable<>(true);
    /**
     * This is set only by bindDetails, and only in the non-admission branch; onDirectionsClicked
     * needs it to be non-null.
     */
    private LatLng location;

    private AppointmentDetailsActions detailsListener;

    //static method that determines the visibility of Details info for Appointments
    public static boolean shouldShowDetails(AppointmentContext context) {
        // Only the appointment inside the context is consulted.
        return hasProviderOrDepartment(context.appointment);
    }

    //returns whether to show the location info or not
    public static boolean hasProviderOrDepartment(Appointment appointment) {
        // Admissions with surgical cases show no details card here.
        if (appointment.isInPastOrUpcomingAdmission() && appointment.getCaseCount() > 0) {
            return false;
        }
        Provider provider = appointment.getProvider();
        // A missing provider and a blank name are treated alike; either one falls through to the
        // department check.
        String providerName = provider == null ? null : provider.getName();
        if (!StringUtils.isBlank(providerName)) {
            return true;
        }
        // For admissions only the provider name counts; the department is ignored.
        if (!appointment.isInPastOrUpcomingAdmission()) {
            Department department = appointment.getDepartment();
            String departmentName = department == null ? null : department.getName();
            // For example, a clinic appointment with no provider but a named department returns
            // true, while an all-whitespace department name returns false.
            return !StringUtils.isBlank(departmentName);
        }
        return false;
    }

    @Override
    public void setListener(Object object) {
        // An object of any other type, including null, is ignored and leaves the current listener
        // unchanged.
        if(object instanceof AppointmentDetailsActions) {
            detailsListener = (AppointmentDetailsActions) object;
        }
    }

    public void setDetailsListener(AppointmentDetailsActions listener)
    {
        detailsListener = listener;
    }

    @Override
    public void bind(AppointmentContext context) {
        // Delegates with the context's appointment; the context itself is not kept.
        bindDetails(context.appointment);
    }

    public void bindDetails(Appointment appointment)
    {
        //validate and set provider name
        Provider provider = appointment.getProvider();
        Department department = appointment.getDepartment();
        //determine if we have or should show the provider or location
        if(!hasProviderOrDepartment(appointment))
        {
            // Returning here changes no observable, so values from an earlier bind stay in place
            // when a rebind finds nothing to show.
            return;
        }
        // providerName is set even when the name is blank, as long as a provider exists.
        if (provider != null) {
            String provName = provider.getName();
            providerName.setValue(new StaticTextSource(provName));

            // The admitting label appears only for admissions whose provider name is not blank.
            if (appointment.isInPastOrUpcomingAdmission() && !StringUtils.isBlank(provName)) {
                providerAdmittingText.setValue(new ResourceTextSource(R.string.wp_appointment_provider_is_admitting_provider));
            } else {
                //default to not visible
                providerAdmittingText.setValue(null);
            }
        } else {
            providerName.setValue(null);
            providerAdmittingText.setValue(null);
        }

        // admitted appointments show no department address
        if (appointment.isInPastOrUpcomingAdmission()) {
            // Every location field is cleared so values from an earlier bind do not remain.
            departmentNameText.setValue(null);
            location = null;
            directionsAddress.setValue(null);
            directionsButton.setValue(null);
            directionsAccessibilityText.setValue(null);

            departmentAddress.setValue(null);
            arrivalInstructions.setValue(null);
        } else {
            if (department != null && !StringUtils.isBlank(department.getName())) {
                departmentNameText.setValue(new StaticTextSource(department.getName()));
            } else {
                departmentNameText.setValue(null);
            }
            // location stays null without a department, which makes directions clicks do nothing.
            location = department == null ? null : department.getLatLng();

            // The directions text comes from getDepartmentOrProviderName, not from the department
            // address.
            String directions = AppointmentDisplayUtils.getDepartmentOrProviderName(appointment);
            if (StringUtils.isBlank(directions)) {
                directionsAddress.setValue(null);
                directionsButton.setValue(null);
                directionsAccessibilityText.setValue(null);
            } else {
                directionsAddress.setValue(new StaticTextSource(directions));
                // Without the DRIVINGDIRECTIONS setting the address is still shown, but the button
                // and its accessibility text are cleared.
                if (Session.currentPatientHasFeature("DRIVINGDIRECTIONS")) {
                    // The directions button uses the map button title and the directions icon.
                    UnreadIndicatorModel getDirectionsBtn = new UnreadIndicatorModel(new ResourceTextSource(R.string.wp_future_appointment_map_button_title), R.drawable.wp_icon_directions);
                    directionsButton.setValue(getDirectionsBtn);

                    int accTextId;
                    // Visits and other appointments use different accessibility strings, each
                    // formatted with the directions text.
                    if (appointment.isVisit()) {
                        accTextId = R.string.wp_visit_acc_map_button_string;
                    } else {
                        accTextId = R.string.wp_appointment_acc_map_button_string;
                    }
                    directionsAccessibilityText.setValue(new ResourceTextSource(accTextId, directions));
                } else {
                    directionsButton.setValue(null);
                    directionsAccessibilityText.setValue(null);
                }
            }

            // In this branch both fields always get a non-null source, even when the helper text
            // is blank, unlike the name and directions fields.
            departmentAddress.setValue(new StaticTextSource(AppointmentDisplayUtils.getDepartmentAddress(appointment)));
            arrivalInstructions.setValue(new StaticTextSource(AppointmentDisplayUtils.getArrivalInstructions(appointment)));
        }

        // The phone check comes after the location branch, so admissions can still show a phone
        // number; the display location string is used as the number.
        if (!appointment.shouldHidePhoneNumber() && appointment.hasDisplayLocation()) {
            String phoneNumString = appointment.getDisplayLocation();
            phoneNumber.setValue(new StaticTextSource(phoneNumString));

            UnreadIndicatorModel callButtonObj = new UnreadIndicatorModel(new ResourceTextSource(R.string.wp_future_appointment_call_button_title), R.drawable.wp_icon_call);
            callButton.setValue(callButtonObj);

            int accTextId = R.string.wp_appointment_acc_call_button_string;

            // The call accessibility text takes the phone number as its format argument.
            callAccessibilityText.setValue(new ResourceTextSource(accTextId, phoneNumString));
        } else {
            phoneNumber.setValue(null);
            callButton.setValue(null);
            callAccessibilityText.setValue(null);
        }

        // The image is shown only when it is already cached; otherwise it is cleared rather than
        // loaded.
        if (ProviderImageView.hasCachedImage(provider)) {
            // The provider object itself serves as the image source.
            providerImage.setValue(provider);
        } else {
            providerImage.setValue(null);
        }

    }

    public void onDirectionsClicked(Context context) {
        // The value comes from the last bindDetails call, so a click acts on the most recently
        // bound appointment.
        TextSource dirTextSrc = directionsAddress.getValue();
        if (dirTextSrc == null) {
            return;
        }
        // The address is resolved with the caller's Context before the blank check.
        String directionsString = dirTextSrc.getString(context);
        // Both a non-blank address and a known location are needed before the listener is called.
        if (!StringUtils.isBlank(directionsString) && location != null) {
            if (detailsListener != null) {
                detailsListener.onDirectionsRequested(directionsString, location);
            }
        }
    }

    public void onCallClicked(Context context) {
        TextSource phoneTextSrc = phoneNumber.getValue();
        if (phoneTextSrc == null) {
            return;
        }
        // The number is resolved with the Context and dropped when it is blank; with no listener,
        // nothing is requested.
        String phone = phoneTextSrc.getString(context);
        if (!StringUtils.isBlank(phone)) {
            if (detailsListener != null) {
                detailsListener.onCallRequested(phone);
            }
        }
    }

    public interface AppointmentDetailsActions {
        void onCallRequested(String phone);
        void onDirectionsRequested(String encodedAddress, LatLng location);
    }
}
