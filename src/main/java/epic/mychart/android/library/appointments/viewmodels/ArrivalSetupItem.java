/*
 * Shows a title, a message and a location button through BaseConfirmationViewModel. The texts are
 * fixed and do not depend on the bound appointment. shouldShowSetup decides whether the item is
 * offered. setListener keeps only an ArrivalActionListener, which onViewInitialized calls with
 * onArrivalSetupRequested.
 */
package epic.mychart.android.library.appointments.viewmodels;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.datasource.UnreadIndicatorModel;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.utilities.AppointmentArrivalUtils;
import epic.mychart.android.library.utilities.Session;

/**
 * The get-ready item that offers arrival check-in for an appointment the patient can be checked in
 * for on arrival, while the app may not use the device's location: its button asks the listener to
 * set arrival up.
 */
public class ArrivalSetupItem extends BaseConfirmationViewModel implements ArrivalActionViewModel {
    private ArrivalBannerViewModel.ArrivalActionListener listener;

    /**
     * Offered while the app may not use the location (the context is eligible once location is on
     * and allowed), the organisation supports arrival check-in, the patient has arrival access and
     * the appointment can be arrived for.
     */
    public static boolean shouldShowSetup(AppointmentContext context) {
        // Every test must pass. For example, once location is on and allowed, isEligible is true
        // and the item is not offered, whatever the feature flag or access.
        return !context.isEligible() && Session.hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags.GEOLOCATION_SIGNIN)
                && AppointmentArrivalUtils.hasArrivalAccess(Session.getCurrentPatientAccess())
                && AppointmentArrivalUtils.isArrivalEligible(context.appointment);
    }

    @Override
    public void setListener(Object listener) {
        // Other objects, null included, are ignored and the earlier listener stays.
        if (listener instanceof ArrivalBannerViewModel.ArrivalActionListener) {
            this.listener = (ArrivalBannerViewModel.ArrivalActionListener) listener;
        }
    }

    @Override
    public void bind(AppointmentContext context) {
        // The context is not read; setButton also switches the accessory to the action button.
        setTitle(new TextSource.ResourceTextSource(R.string.wp_appointment_arrival_setup_item_title));
        setMessage(new TextSource.ResourceTextSource(R.string.wp_appointment_arrival_setup_item_message));
        setButton(new UnreadIndicatorModel(new TextSource.ResourceTextSource(R.string.wp_appointment_arrival_setup_item_button), R.drawable.wp_icon_location));
    }

    @Override
    public void onViewInitialized() {
        // Without a listener the call does nothing.
        if (listener != null) {
            listener.onArrivalSetupRequested();
        }
    }
}
