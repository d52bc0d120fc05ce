/*
 * Handles the string result of the check-in request that CheckInPromptFragment.submitCheckIn
 * starts. On success it asks the home page component to refresh, dismisses the loading dialog and
 * parses the XML into a CheckInAppointmentResponse. An ERROR next step adds the appointment's CSN
 * to the stored blacklist set and shows an alert; any other step tells the check-in listener and
 * moves to the result screen. A parse failure and a server error both report ERROR, stop
 * monitoring for the CSN, may show a toast and finish the activity. Every branch reads the prompt
 * fragment's check-in data.
 */
package epic.mychart.android.library.location.arrival;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IHomePageComponentAPI;
import com.brivitra.patientengagement.core.ui.LoadingDialog;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.geolocation.IWPAppointment;
import epic.mychart.android.library.api.user.WPAPIUserManager;
import epic.mychart.android.library.appointments.Services.CheckInAppointmentResponse;
import epic.mychart.android.library.appointments.Services.StringResultListener;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.location.AppointmentArrivalMonitoringManager;
import epic.mychart.android.library.location.ArrivalMonitor;
import epic.mychart.android.library.utilities.PreferenceStore;
import epic.mychart.android.library.utilities.XmlUtils;

import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.io.IOException;
import java.util.Set;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Callback used to handle the result of a check in api call.
 */
class CheckInResponseCallback implements StringResultListener {
    final CheckInPromptFragment fragment;

    /**
     * Initializes a new instance of the {@link CheckInResponseCallback} with the provided fragment.
     */
    CheckInResponseCallback(CheckInPromptFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(String result) {
        // Refresh the home page.
        IHomePageComponentAPI homePageApi = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.HomePage, IHomePageComponentAPI.class);
        // The refresh is skipped when the provider returns no home page API.
        if (homePageApi != null) {
            homePageApi.refreshHome(fragment.getContext());
        }

        // Close the loading dialog since the request is over.
        LoadingDialog.dismissFragmentDialog(fragment);

        // Navigate to the result fragment.
        try {
            CheckInAppointmentResponse checkInAppointmentResponse = new CheckInAppointmentResponse();

            // Reads the element named CheckInAppointmentResponse; malformed XML throws into the
            // catch below, which takes the same exit as onError.
            checkInAppointmentResponse.parse(XmlUtils.createPullParser(result), "CheckInAppointmentResponse");

            // If an error happened, do not navigate to the result fragment.
            if (checkInAppointmentResponse.getPatientNextStep() == CheckInAppointmentResponse.PatientNextStep.ERROR) {
                // The stored set is read, gets this CSN added, and is written back under the same
                // key, so a repeated CSN leaves the set unchanged.
                Set<String> blacklist = PreferenceStore.getStringSetValue("wp_arrival_blacklist");
                blacklist.add(fragment.getCheckInData().getCsn());
                PreferenceStore.setSystemStringSet("wp_arrival_blacklist", blacklist);

                ArrivalMonitor.CheckInListener listener = ArrivalMonitor.getCheckInListener();
                if (listener != null) {
                    listener.didFinishCheckInWorkflow(IWPAppointment.WPAppointmentArrivalStatus.ERROR);
                }

                // If we got an error, display an alert dialog that says something went wrong.
                AlertDialog.Builder alert = new AlertDialog.Builder(fragment.getContext());
                alert.setTitle(fragment.getString(R.string.wp_generic_failure_title));
                alert.setMessage(fragment.getString(R.string.wp_appointment_arrival_check_in_error))
                     .setPositiveButton(fragment.getString(R.string.wp_generic_ok), new DismissClickListener(this));
                // The OK button only dismisses the dialog; this branch neither navigates nor
                // finishes the activity, so the prompt stays underneath.
                alert.create().show();
            } else {
                ArrivalMonitor.CheckInListener listener = ArrivalMonitor.getCheckInListener();
                if (listener != null) {
                    // A next step other than FRONT_DESK or SIT_DOWN sends no listener event here,
                    // but the result screen is still shown below.
                    if (checkInAppointmentResponse.getPatientNextStep() == CheckInAppointmentResponse.PatientNextStep.FRONT_DESK) {
                        listener.didFinishCheckInWorkflow(IWPAppointment.WPAppointmentArrivalStatus.SIGNED_IN);
                    } else if (checkInAppointmentResponse.getPatientNextStep() == CheckInAppointmentResponse.PatientNextStep.SIT_DOWN) {
                        listener.didFinishCheckInWorkflow(IWPAppointment.WPAppointmentArrivalStatus.CHECKED_IN);
                    }
                }

                // Replaces the prompt with a CheckInResultFragment built from the same check-in
                // data and this parsed response.
                fragment.navigateToResult(checkInAppointmentResponse);
            }
        } catch (XmlPullParserException|IOException e) {
            ArrivalMonitor.CheckInListener listener = ArrivalMonitor.getCheckInListener();
            if (listener != null) {
                listener.didFinishCheckInWorkflow(IWPAppointment.WPAppointmentArrivalStatus.ERROR);
            }

            // Unlike the ERROR branch above, a parse failure stops monitoring for the
            // appointment's CSN instead of blacklisting it.
            AppointmentArrivalMonitoringManager.stopMonitoringForUser(fragment.getContext(), fragment.getCheckInData().getCsn());

            // The server error toast appears only when the user is not fully authenticated;
            // otherwise the activity closes without a message.
            if (WPAPIUserManager.getAuthenticationStatus() != WPAPIUserManager.AuthenticationStatus.FULLY_AUTHENTICATED) {
                Toast.makeText(fragment.getContext(), R.string.wp_generic_servererror, Toast.LENGTH_LONG).show();
            }
            fragment.finishActivity();
        }
    }

    @Override
    public void onError(ServerResponse serverResponse) {
        ArrivalMonitor.CheckInListener listener = ArrivalMonitor.getCheckInListener();
        if (listener != null) {
            listener.didFinishCheckInWorkflow(IWPAppointment.WPAppointmentArrivalStatus.ERROR);
        }

        // The dialog is dismissed before monitoring stops and the activity finishes, because this
        // path returns straight from the request with the dialog still open.
        LoadingDialog.dismissFragmentDialog(fragment);
        AppointmentArrivalMonitoringManager.stopMonitoringForUser(fragment.getContext(), fragment.getCheckInData().getCsn());

        if (WPAPIUserManager.getAuthenticationStatus() != WPAPIUserManager.AuthenticationStatus.FULLY_AUTHENTICATED) {
            Toast.makeText(fragment.getContext(), R.string.wp_generic_servererror, Toast.LENGTH_LONG).show();
        }
        fragment.finishActivity();
    }
}
