package epic.mychart.android.library.location.arrival;

import android.content.Intent;
import android.os.Bundle;

import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Services.CheckInAppointmentResponse;
import epic.mychart.android.library.appointments.WebCheckInOnlineActivity;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.location.ArrivalMonitor;
import epic.mychart.android.library.location.models.CheckInData;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.webapp.WebAppHelper;

/**
 * Fragment class representing the final step of the App Initiated Check In workflow.
 */
public class CheckInResultFragment extends ArrivalInfoFragment {
    /**
     * Set once the positive button is handled; onDestroy reads it to skip restarting monitoring a
     * second time.
     */
    private boolean actionTaken;
    /**
     * Kept across recreation through onSaveInstanceState so the overlay animation only plays the
     * first time the screen is shown.
     */
    private boolean hasAnimated;

    /**
     * Finishes the current activity and leaves the prompt screen.
     */
    private void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Retrieves the {@link CheckInData} from this fragment's Bundle.
     *
     * @return {@link CheckInData}
     */
    private CheckInData getCheckInData() {
        // With no arguments the host is asked to dismiss its overlay and null comes back; callers
        // must handle null.
        if (getArguments() == null) {
            host.dismissOverlay();
            return null;
        }
        return getArguments().getParcelable("checkInData");
    }

    /**
     * Retrieves the {@link CheckInAppointmentResponse} from this fragment's Bundle.
     *
     * @return {@link CheckInAppointmentResponse}
     */
    private CheckInAppointmentResponse getCheckInResponse() {
        if (getArguments() == null) {
            host.dismissOverlay();
            return null;
        }
        return getArguments().getParcelable("checkInResponse");
    }

    /**
     * Initializes a new instance of the {@link CheckInResultFragment} class with the specified user context
     * and {@link CheckInData}.
     *
     * @param userContext The user context used to initialize the base class.
     * @param data The {@link CheckInData} containing information about the location that the patient checked in
     *             at and the patient that checked in.
     * @param response The {@link CheckInAppointmentResponse} containing information about the next steps for the
     *                 patient.
     *
     * @return A newly initialized {@link CheckInResultFragment} with the specified user context and
     * {@link CheckInData}.
     */
    public static CheckInResultFragment newInstance(UserContext userContext, CheckInData data, CheckInAppointmentResponse response) {
        // The check-in data and the server response both travel in the arguments Bundle under
        // fixed keys that the getters read back.
        CheckInResultFragment fragment = new CheckInResultFragment();
        Bundle arguments = ArrivalInfoFragment.createArguments(userContext);
        arguments.putParcelable("checkInData", data);
        arguments.putParcelable("checkInResponse", response);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Handle clicking the positive option on the result screen.
     *
     * @param shouldCheckIn If true, the online check in is opened.
     *                      Otherwise arrival monitoring is restarted.
     */
    private void handleCheckInAction(boolean shouldCheckIn) {
        // Mark the action before finishing so onDestroy does not restart monitoring and broadcast
        // again.
        actionTaken = true;

        if (shouldCheckIn) {
            // Opens web check-in with the appointment's csn and the patient index; getCheckInData
            // is assumed non-null here because bindContent already bailed out on null.
            startActivity(WebCheckInOnlineActivity.createGeofenceIntent(getContext(), getCheckInData().getCsn(), getCheckInData().getPatient().getIndex()));
        } else {
            //If they decline doing the web check in, restart monitoring for arrivals.
            ArrivalMonitor.restartMonitoring(getContext());
            if (getActivity() != null) {
                // Tells local listeners that the arrival status changed after monitoring restarts.
                Intent broadcast = new Intent("APPOINTMENT_ARRIVAL_STATUS_CHANGED");
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(broadcast);
            }
        }

        // Both branches end the activity, which destroys this fragment.
        finishActivity();
    }

    @Override
    void bindContent() {
        CheckInData data = getCheckInData();
        CheckInAppointmentResponse response = getCheckInResponse();

        // Nothing can be shown without both values, so the activity is closed instead of showing a
        // partial screen.
        if (data == null || response == null) {
            // Either the data that we were passed or the response from check in was null.
            finishActivity();
            return;
        }

        int imageToOverlay;

        String description;
        String positiveText = null;
        String title = null;

        //Determine if the patient is eligible for e-checkin (i.e. has a visit in a location with e-checkin and the
        // server returned a status that prompts for e-checkin.)
        boolean shouldPromptForEcheckin = (response.getPromptForEcheckin() && Session.patientAtHasFeature("ECHECKIN", data.getPatient().getIndex()) &&
                WebAppHelper.isMobileOptimizedWeb() && response.getPatientNextStep() != CheckInAppointmentResponse.PatientNextStep.SIT_DOWN);

        // Given the status the server returned, customize the text slightly.
        switch (response.getPatientNextStep()) {
            // The patient is fully checked in, so no e-check-in prompt is possible;
            // shouldPromptForEcheckin already excludes SIT_DOWN.
            case SIT_DOWN:
                imageToOverlay = R.drawable.greencheck_with_shadow;
                description = getString(R.string.wp_appointment_arrival_nextstep_checkedin_message);
                positiveText = getString(R.string.wp_generic_ok);
                title = getString(R.string.wp_appointment_arrival_nextstep_title);
                break;
            // Every status other than SIT_DOWN, including ERROR, uses the "extra steps" layout.
            default:
                imageToOverlay = R.drawable.bluearrow_with_shadow;
                title = getString(R.string.wp_appointment_arrival_next_step_extra_steps_title);
                // All four conditions must hold: the server asks for it, the patient has the
                // ECHECKIN feature, mobile web is available, and the step is not SIT_DOWN.
                if (shouldPromptForEcheckin) {
                    description = getString(R.string.wp_appointment_arrival_next_step_echeckin_message, CustomStrings.getString(getContext(), CustomStrings.StringType.ECheckIn));
                    positiveText = getString(R.string.wp_appointment_arrival_echeckin_yes, CustomStrings.getString(getContext(), CustomStrings.StringType.ECheckIn));
                } else {
                    description = getString(R.string.wp_appointment_arrival_nextstep_default_message);
                    positiveText = getString(R.string.wp_generic_ok);
                }

                break;
        }
        // Set up the text and buttons
        setContent(null, title, !StringUtils.isBlank(response.getPatientNextStepInstructions()) ? response.getPatientNextStepInstructions() : description, positiveText, null, null);

        // Display the calendar
        setImage(R.drawable.calendar_with_shadow);

        // Only animate the overlay image the first time.
        if (hasAnimated) {
            // After recreation the final overlay image is set directly so the animation does not
            // play again.
            setOverlayImage(imageToOverlay);
        } else {
            animateOverlayImage(R.drawable.locationpin_with_shadow, imageToOverlay);
            hasAnimated = true;
        }

        // Define button listeners.
        final boolean checkInOnlineEnabled = shouldPromptForEcheckin;
        // The value is copied into a final local so the lambda captures it. Only a positive button
        // is wired; the other two stay null.
        setButtonListeners(view -> handleCheckInAction(checkInOnlineEnabled), null, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restore saved state, if any.
        if (savedInstanceState != null && savedInstanceState.containsKey(hasAnimatedKey)) {
            // Only restored when the key is present; otherwise the field keeps its default of
            // false and the animation plays.
            hasAnimated = savedInstanceState.getBoolean(hasAnimatedKey);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Leaving the result screen without pressing the button, for example with back, still
        // restarts arrival monitoring and broadcasts the change, the same as declining.
        if (!actionTaken) {
            ArrivalMonitor.restartMonitoring(getContext());
            if (getActivity() != null) {
                Intent broadcast = new Intent("APPOINTMENT_ARRIVAL_STATUS_CHANGED");
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(broadcast);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the animation flag so a configuration change does not replay the animation.
        outState.putBoolean(hasAnimatedKey, hasAnimated);
    }

    // The keys in the bundle.
    protected static final String hasAnimatedKey = "hasAnimatedKey";
}
