/*
 * Gates the goals feature and hands callers a fragment listing the patient's goals.
 * accessResultForGoals checks authentication, then whether clinical info is enabled, then whether
 * goals review is enabled. makeGoalsFragment switches on that result. When access is allowed it
 * requests goals from the server and answers later through the listener; every other result is
 * reported to onFailed straight away.
 */
package epic.mychart.android.library.api.springboard;

import androidx.fragment.app.Fragment;

import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.api.general.WPError;
import epic.mychart.android.library.clinical.ClinicalInfoService;
import epic.mychart.android.library.clinical.Goal;
import epic.mychart.android.library.springboard.GoalsFragment;
import epic.mychart.android.library.utilities.AuthState;

import java.util.List;

public class WPAPIGoals {
    private WPAPIGoals() {}

    /**
     * Interface for getting the fragment in callback
     */
    public interface IWPOnCreateGoalsFragmentListener {
        /**
         * May receive null, which means the request succeeded but returned no goals.
         */
        void onCreated(Fragment fragment);
        void onFailed(WPError error);
    }

    /**
     * Gets the access result for Goal feature
     */
    public static WPAccessResult accessResultForGoals() {
        // The order of checks decides which reason is reported: a signed-in user with clinical
        // info off gets MISSING_SERVER_UPDATE even if goals review is also off.
        if (!AuthState.isAuthenticated()) {
            return WPAccessResult.NOT_AUTHENTICATED;
        }
        if (!ClinicalInfoService.isClinicalInfoEnabled()) {
            return WPAccessResult.MISSING_SERVER_UPDATE;
        }
        if (!ClinicalInfoService.isGoalsReviewEnabled()) {
            return WPAccessResult.MISSING_SECURITY;
        }
        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Creates a GoalsFragment and passes it to onCreated of the provided listener, or null if there
     * are no goals. On failure, passes a WPError to onFailed of the provided listener.
     */
    public static void makeGoalsFragment(final IWPOnCreateGoalsFragmentListener listener) {
        // Only the ACCESS_ALLOWED branch is asynchronous; the listener is called later from the
        // service callback, not before this method returns.
        switch (accessResultForGoals()) {
            case ACCESS_ALLOWED:
                ClinicalInfoService.requestGoals("", new ClinicalInfoService.GoalsCallback() {
                    @Override
                    public void onGetGoals(List<Goal> goals, boolean isForRefresh) {
                        // An empty list yields onCreated(null) rather than an empty fragment;
                        // isForRefresh is not used here.
                        if (goals.isEmpty()) {
                            listener.onCreated(null);
                            return;
                        }
                        GoalsFragment goalsFragment = GoalsFragment.newInstance(goals);
                        listener.onCreated(goalsFragment);
                    }

                    @Override
                    public void onNotGetGoals() {
                        // Any server failure is reported as GENERIC_FAILURE with no further
                        // detail.
                        listener.onFailed(new WPError("Server error occurs while getting goals", WPError.WPErrorType.GENERIC_FAILURE));
                    }
                });
                break;

            case NOT_AUTHENTICATED:
                listener.onFailed(new WPError("User not logged in", WPError.WPErrorType.NOT_AUTHENTICATED));
                break;
            case MISSING_SERVER_UPDATE:
                listener.onFailed(new WPError("Server not updated to use Goals feature", WPError.WPErrorType.MISSING_SERVER_UPDATE));
                break;
            // Reached for MISSING_SECURITY, the only other value accessResultForGoals returns.
            default:
                listener.onFailed(new WPError("Goals security point is missing", WPError.WPErrorType.MISSING_SECURITY));
        }
    }
}
