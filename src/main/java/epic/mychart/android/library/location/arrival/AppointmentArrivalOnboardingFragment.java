/*
 * Introduces appointment arrival and lets the user go on to the permissions screen or turn it
 * down. The inherited setContent, setImage and setButtonListeners calls lay out the text, picture
 * and buttons. Continue drills down to AppointmentArrivalPermissionsFragment through the inherited
 * host. Decline calls the attached ReminderResponseListener with false, sets RESULT_CANCELED and
 * finishes the activity. Each onStart also calls AppointmentArrivalUtils.enableArrivalMonitoring.
 */
package epic.mychart.android.library.location.arrival;

import android.app.Activity;
import android.content.Context;

import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.session.UserContext;

import epic.mychart.android.library.R;
import epic.mychart.android.library.location.listeners.ReminderResponseListener;
import epic.mychart.android.library.utilities.AppointmentArrivalUtils;

/**
 * Fragment introducing appointment arrival
 */
public class AppointmentArrivalOnboardingFragment extends ArrivalInfoFragment {

    /**
     * Set only in onAttach when the hosting context implements ReminderResponseListener. It stays
     * null otherwise, and finishWithResult then skips the callback but still sets the activity
     * result.
     */
    private ReminderResponseListener arrivalListener;

    /**
     * Shows the screen for enabling permissions
     */
    private void showPermissionsScreen() {
        // With no host to navigate through, the continue tap does nothing, and the screen stays as
        // it is.
        if (host == null) {
            return;
        }

        // Passes on the same UserContext this fragment got, so the permissions screen can read the
        // patient and theme from its own arguments.
        AppointmentArrivalPermissionsFragment permissionsFragment = AppointmentArrivalPermissionsFragment.newInstance(getUserContext());
        host.navigateTo(permissionsFragment, NavigationType.DRILLDOWN);
    }

    /**
     * Declines enabling appointment arrival
     */
    private void declineOnboarding() {
        // Passing false yields RESULT_CANCELED and a false response to the listener.
        finishWithResult(false);
    }

    /**
     * Creates a new instance of the fragment
     */
    public static AppointmentArrivalOnboardingFragment newInstance(UserContext userContext) {
        AppointmentArrivalOnboardingFragment fragment = new AppointmentArrivalOnboardingFragment();
        // Packs the UserContext with the base class helper; getUserContext in bindContent reads it
        // back from these arguments.
        fragment.setArguments(ArrivalInfoFragment.createArguments(userContext));
        return fragment;
    }

    /**
     * Finish with the given result
     * @param enableArrival whether arrival should be enabled
     */
    private void finishWithResult(boolean enableArrival) {
        // When the fragment is no longer in an activity, neither the listener nor the activity
        // result is touched.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (arrivalListener != null) {
            arrivalListener.respondToReminder(enableArrival);
        }

        // For example, true gives RESULT_OK and false gives RESULT_CANCELED. The listener is told
        // first, then the activity finishes.
        activity.setResult(enableArrival ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        activity.finish();
    }

    @Override
    public int getAnnouncementResId() {
        return R.string.wp_appointment_arrival_onboarding_announcement;
    }

    @Override
    void bindContent() {
        // Dereferences user, patient and nickname without null checks, so the fragment needs a
        // full UserContext. The nickname fills the explanation string's format argument.
        String patientNickname = getUserContext().getUser().getPatient().getNickname();

        // Populate the content
        setContent(getString(R.string.wp_appointment_arrival_onboarding_image_text), // Image Text
                getString(R.string.wp_appointment_arrival_onboarding_activity_title), // Title
                getString(R.string.wp_appointment_arrival_onboarding_activity_explanation, patientNickname), // Content
                getString(R.string.wp_appointment_arrival_begin_button), // Continue Button
                null, // No Continue Button Accessibility
                getString(R.string.wp_appointment_arrival_decline_button)); // Decline Button

        setImage(R.drawable.appointmentarrival_onboardingimage);
        // Listener order follows the setContent slots: continue, image text (none here), then
        // decline.
        setButtonListeners(view -> showPermissionsScreen(), // Continue Button Listener
                null, // No Image Text Click Listener
                view -> declineOnboarding()); // Decline/Cancel Button Listener
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The listener is optional; a host that does not implement it still gets the activity
        // result.
        if (context instanceof ReminderResponseListener) {
            arrivalListener = (ReminderResponseListener) context;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not just the first, so it repeats each time the fragment becomes
        // visible again.
        AppointmentArrivalUtils.enableArrivalMonitoring();
    }
}
