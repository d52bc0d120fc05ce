package epic.mychart.android.library.location.arrival;

import android.os.Bundle;
import android.util.Log;

import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.ui.LoadingDialog;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Services.CheckInAppointmentResponse;
import epic.mychart.android.library.appointments.Services.StringResultListener;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.location.AppointmentArrivalMonitoringManager;
import epic.mychart.android.library.location.ArrivalMonitor;
import epic.mychart.android.library.location.models.CheckInData;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.ServiceRequest;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.XmlWriter;

import java.io.IOException;

/**
  Fragment class to display info when a patient arrives at a healthcare organization for an appointment.
 */
public class CheckInPromptFragment extends ArrivalInfoFragment {
    /**
     * Finishes the current activity and leaves the prompt screen.
     */
    void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Retrieves the {@link CheckInData} from this fragment's Bundle.
     *
     * @return {@link CheckInData}
     */
    CheckInData getCheckInData() {
        if (getArguments() == null) {
            host.dismissOverlay();
            return null;
        }
        return getArguments().getParcelable("checkInData");
    }

    /**
     * Perform actions to take when the patient does not verify that they arrived at the specified location.
     */
    private void cancelCheckIn() {
        ArrivalMonitor.CheckInListener listener = ArrivalMonitor.getCheckInListener();
        if (listener != null) {
            listener.didCancelCheckInWorkflow();
        }

        // Declining blacklists the appointment csn so it is not prompted again, then closes the
        // prompt.
        ArrivalMonitor.addToBlacklist(getContext(), getCheckInData().getCsn());
        finishActivity();
    }

    /**
     * Start the check in data submission session when a user verifies they arrived at the specified location.
     */
    private void startCheckIn() {
        // The monitoring alarm is kept when the check-in started from an appointment.
        if (!getCheckInData().isFromAppointment()) {
            // Cancel the last monitoring alarm unless this check in came from an appointment.
            AppointmentArrivalMonitoringManager.cancelMonitoringAlarm(getContext());
        }

        // A network request occurs in this method, so show the waiting dialog.
        LoadingDialog.showFragmentDialog(this);

        // The loading dialog stays up until CheckInResponseCallback dismisses it on success or
        // error.
        submitCheckIn(getCheckInData(), new CheckInResponseCallback(this));
    }

    /**
     * Handle the dismiss choice if a neutral button is available.
     *
     * @param stopMonitoring If true, stop arrival monitoring for the appointment sent with this workflow, if one was
     *                   sent. Otherwise the current arrival is dismissed.
     */
    private void handleDismissChoice(boolean stopMonitoring) {
        ArrivalMonitor.CheckInListener listener = ArrivalMonitor.getCheckInListener();
        if (stopMonitoring && getCheckInData().getMonitoredAppointment() != null) {
            // "Don't ask again" stops monitoring the appointment; otherwise, as for a prompt that
            // the patient opened with no monitored appointment, only the listener is told of the
            // cancellation.
            AppointmentArrivalMonitoringManager.removeAppointment(getContext(), getCheckInData().getMonitoredAppointment());
        } else if (listener != null){
            listener.didCancelCheckInWorkflow();
        }

        finishActivity();
    }

    /**
     * Get the string resource ID for the announcement that should occur when this fragment is displayed.
     *
     * @see android.view.View#announceForAccessibility(CharSequence)
     *
     * @return The string resource for the announcement.
     */
    @Override
    public int getAnnouncementResId() {
        return R.string.wp_appointment_arrival_checkin_announcement;
    }

    @Override
    void bindContent() {
        // Make sure that all the data we need is present.
        CheckInData data = getCheckInData();
        // A csn, an appointment time and a patient are all required; without any of them the
        // activity closes.
        if (data == null || StringUtils.isBlank(data.getCsn()) ||
                data.getAppointmentTime() == null ||
                data.getPatient() == null) {
            finishActivity();
            return;
        }

        // Determine if there is a "don't ask again" button present.
        boolean hasNeutralButton = data.getMonitoredAppointment() != null && data.getMonitoredAppointment().allowsDontAsk();
        // Determine if the "don't ask again" button, if present, does "dismiss" or "don't ask again" based on if
        // the patient is eligible for check in.
        boolean canBeDismissed = data.isEligibleForCheckIn();

        // Data is all valid, so we can do normal setup.
        String title = getString(R.string.wp_appointment_arrival_notification_title);

        // If the current user is not the same as the user who made this appointment,
        // we need to modify the text that comes in.
        String description;
        String positiveText;
        String appointmentUserId = data.getPatient().getAccountId();
        String timeString = MyChartDateUtil.formatDateStyle(getContext(), data.getAppointmentTime(), MyChartDateUtil.DateFormatType.TIME);
        // Self wording is used when the signed-in account matches the appointment's patient or the
        // patient is marked as self; otherwise the text names the patient by nickname.
        if (Session.getUser().getAccountId().equals(appointmentUserId) || data.getPatient().isSelfProxy()) {
            // With a blank formatted time, the variant without a time is used.
            description = !StringUtils.isBlank(timeString) ?
                    getString(R.string.wp_appointment_arrival_correct_time_dwell_message_long, timeString) : getString(R.string.wp_appointment_arrival_correct_time_dwell_message_long_no_time);
            positiveText = getString(R.string.wp_appointment_arrival_alert_yes);
        } else {
            description = !StringUtils.isBlank(timeString) ?
                    getString(R.string.wp_appointment_arrival_correct_time_dwell_message_long_other, data.getPatient().getNickname(), timeString) :
                    getString(R.string.wp_appointment_arrival_correct_time_dwell_message_long_other_no_time, data.getPatient().getNickname());
            positiveText = getString(R.string.wp_appointment_arrival_alert_subject_yes, data.getPatient().getNickname());
        }

        // Set up the text and buttons.
        String negativeText  = canBeDismissed ? getString(R.string.wp_appointment_arrival_remind_me_later_button) : getString(R.string.wp_appointment_arrival_alert_no);
        String neutralText   = hasNeutralButton ? getString(R.string.wp_appointment_arrival_dont_ask_button) : null;

        // The neutral and negative texts go into setContent's fifth and sixth parameters in that
        // order.
        setContent(null, title, description, positiveText, neutralText, negativeText);

        // Display the two images.
        setImage(R.drawable.calendar_with_shadow);
        setOverlayImage(R.drawable.locationpin_with_shadow);

        // Define button listeners.
        setButtonListeners(view -> startCheckIn(), view -> cancelCheckIn(), view -> handleDismissChoice(!canBeDismissed));
    }

    /**
     * Initializes a new instance of the {@link CheckInPromptFragment} class with the specified user context.
     *
     * @param userContext       The user context used to initialize the base class.
     * @param data              The {@link CheckInData} needed to make an app initiated arrival check in.
     *
     * @return A newly initialized {@link CheckInPromptFragment} with the specified user context.
     */
    public static CheckInPromptFragment newInstance(UserContext userContext, CheckInData data) {
        CheckInPromptFragment fragment = new CheckInPromptFragment();
        Bundle arguments = ArrivalInfoFragment.createArguments(userContext);
        arguments.putParcelable("checkInData", data);
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Navigates to the check in result screen.
     *
     * @param response          {@link CheckInAppointmentResponse} from the api
     */
    void navigateToResult(CheckInAppointmentResponse response) {
        // Replace this fragment with the result fragment.
        CheckInResultFragment nextFragment = CheckInResultFragment.newInstance(getUserContext(), getCheckInData(), response);
        host.navigateTo(nextFragment, NavigationType.REPLACEMENT);
    }

    /**
     * Makes a network request to the server for an app initiated check in.
     *
     * @param data              The {@link CheckInData} needed to create the request body.
     * @param listener          Listener used to respond to the success or failure of the request.
     */
    public static void submitCheckIn(CheckInData data, StringResultListener listener) {
        ServiceRequest<String> serviceRequest = new ServiceRequest<>(new CheckInCallbackAdapter(listener));
        serviceRequest.setServiceType(ServiceRequest.ServiceType.MyChart_2017_Service);
        try {
            // Only the IOException from building the request is caught here; a network failure
            // arrives through the adapter's onFailure.
            serviceRequest.sendRequest("Visits/CheckInAppointment", buildCheckInRequest(data), -1);
        } catch (IOException e) {
            if (listener != null) {
                Log.d("Geofence Test", "IO Exception");
                listener.onError(new ServerResponse(e));
            }
        }
    }

    /**
     * Builds the request body for the check in appointment request.
     *
     * @return The request body to use for the check in appointment network call.
     */
    private static String buildCheckInRequest(CheckInData checkInData) throws IOException {
        // Set up the request and serialize it to xml.
        XmlWriter xmlWriter = new XmlWriter(ServiceRequest.ServiceType.MyChart_2017_Service);
        xmlWriter.startDocumentUtf8();
        xmlWriter.startTag("CheckInAppointmentRequest");
        // A null csn is sent as an empty element instead of failing.
        String appointmentCsn = checkInData.getCsn() == null ? "" : checkInData.getCsn();
        xmlWriter.writeElement("CSN", appointmentCsn);
        xmlWriter.writeElement("PatientIndex", String.valueOf(checkInData.getPatient().getIndex()));
        // isFromAppointment is checked before isCheckedIn: from an appointment gives "3",
        // otherwise checked in gives "2", otherwise "1".
        String selfArrivalMechanism = checkInData.isFromAppointment() ? "3" : checkInData.isCheckedIn() ? "2" : "1";
        xmlWriter.writeElement("SelfArrivalMechanism", selfArrivalMechanism);
        xmlWriter.endTag("CheckInAppointmentRequest");
        xmlWriter.endDocument();
        return xmlWriter.toString();
    }
}
