package epic.mychart.android.library.api.springboard;

import androidx.fragment.app.Fragment;

import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.api.general.WPError;
import epic.mychart.android.library.clinical.ClinicalInfoService;
import epic.mychart.android.library.components.ComponentHostFragment;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.sharedmodel.Provider;
import epic.mychart.android.library.springboard.CareTeam;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.AuthState;

import java.util.List;

/**
 * View util class for the logged in patient's clinical info
 */
public class WPAPICareTeam {

    // The notification that tells interested parties that the the Care Team has changed
    // for the current logged in patient.
    public static final String CARE_TEAM_WIDGET_NEED_RELOADED =
            "epic.mychart.android.library.utilities.CARE_TEAM_WIDGET_NEED_RELOADED";

    /**
     * Static utility holder; not meant to be instantiated.
     */
    private WPAPICareTeam() {}

    /**
     * Interface for getting the fragment in callback
     */
    public interface IWPOnCreateCareTeamFragmentListener {
        void onCreated(Fragment fragment);
        void onFailed(WPError error);
    }

    /**
     * Gets the access result for care team feature
     */
    public static WPAccessResult accessResultForCareTeam() {
        if (!AuthState.isAuthenticated()) {
            return WPAccessResult.NOT_AUTHENTICATED;
        }
        // Checks run in a fixed order, so the first failing gate decides the result:
        // authentication, then server support, then security.
        if (!ClinicalInfoService.isClinicalInfoEnabled()) {
            return WPAccessResult.MISSING_SERVER_UPDATE;
        }
        if (!ClinicalInfoService.isProviderWidgetEnabled()) {
            return WPAccessResult.MISSING_SECURITY;
        }
        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Gets the MyChartNow feature name for Care Team.
     */
    public static String getMyChartNowFeatureName() {
        return SpringboardFeature.CARE_TEAM.getActivityDescriptor();
    }

    /**
     * Creates a fragment showing the user's Care Team and passes it to onCreated of the provided
     * listener, or null if there are no providers. On failure, passes a WPError to onFailed.
     */
    public static void makeCareTeamFragment(final IWPOnCreateCareTeamFragmentListener listener) {
        // Each non-allowed result is reported through onFailed synchronously, before this method
        // returns.
        switch (accessResultForCareTeam()) {
            case ACCESS_ALLOWED:
                ClinicalInfoService.requestCareTeam(new ClinicalInfoService.CareTeamCallback() {
                    @Override
                    public void onGetCareTeam(List<Provider> providers, List<OrganizationInfo> organizations) {
                        // An empty provider list is a success with a null fragment, not a failure;
                        // listeners must handle null.
                        if (providers.isEmpty()) {
                            listener.onCreated(null);
                            return;
                        }
                        CareTeam careTeam = CareTeam.newInstance(providers, organizations);
                        listener.onCreated(ComponentHostFragment.newInstance(careTeam));
                    }

                    @Override
                    public void onNotGetCareTeam() {
                        // Reached only after access was allowed, so it is reported as a generic
                        // failure rather than an access error.
                        listener.onFailed(new WPError("Server error occurs while getting providers", WPError.WPErrorType.GENERIC_FAILURE));
                    }
                });
                break;
            case NOT_AUTHENTICATED:
                listener.onFailed(new WPError("User not logged in", WPError.WPErrorType.NOT_AUTHENTICATED));
                break;
            case MISSING_SERVER_UPDATE:
                listener.onFailed(new WPError("Server not updated to use Care Team feature", WPError.WPErrorType.MISSING_SERVER_UPDATE));
                break;
            // Only MISSING_SECURITY can reach here given accessResultForCareTeam, so it is
            // reported as a missing security point.
            default:
                listener.onFailed(new WPError("Care Team security point is missing", WPError.WPErrorType.MISSING_SECURITY));
        }
    }
}
