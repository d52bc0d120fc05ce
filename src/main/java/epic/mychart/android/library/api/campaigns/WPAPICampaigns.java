package epic.mychart.android.library.api.campaigns;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.api.general.WPError;
import epic.mychart.android.library.api.patient.IWPPatient;
import epic.mychart.android.library.campaigns.CampaignCard;
import epic.mychart.android.library.campaigns.CampaignService;
import epic.mychart.android.library.campaigns.PatientCampaignsFragment;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.Session;

import java.util.List;

/**
 * <p><b><em>WPAPICampaigns</em></b></p>
 * <p>
 * A class for integrating Common API access for Campaigns.
 */
public class WPAPICampaigns {

    /**
     * The Intent Filter used to send this Broadcast to MyChart's main Activity for a campaign_info update.
     * Uses extra field {@code patient_intent_index_key}.
     */
    public final static String PATIENT_CAMPAIGNS_REFRESH = "WPCampaigns.PatientCampaignsRefresh";

    //Private constructor
    private WPAPICampaigns() {}

    /**
     * Get result of whether the user has access to the campaigns feature. The result explains the reason behind the
     * access result, and can be used to determine whether a {@code null} result from
     * {@link #getCampaignsController} was caused by the user's access or by an error.
     *
     * @return The access result.
     */
    public static WPAccessResult accessResultForCampaigns() {
        // Authentication is tested before the campaigns setting, so a logged-out user always gets
        // NOT_AUTHENTICATED. No security check is made here, unlike the other features.
        if (!AuthState.isAuthenticated()) {
            return WPAccessResult.NOT_AUTHENTICATED;
        } else if (!CampaignService.isCampaignsEnabled()) {
            return WPAccessResult.MISSING_SERVER_UPDATE;
        }
        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Attempts to create a Campaign Controller of type PatientCampaignsFragment
     * Returns a Fragment in onCreated if success, null if no campaigns and no error, error if an error occurs
     *
     * @param listener - an object that implements {@code IWPCreateCampaignsFragmentListener} interface
     */
    public static void getCampaignsController(final IWPCreateCampaignsFragmentListener listener) {
        //Decides whether or not to allow access to the Campaign Cards fragment, then passes result to listener
        WPAccessResult access = accessResultForCampaigns();
        // The switch only handles the three results accessResultForCampaigns can return; any other
        // value would leave the listener without a callback.
        switch (access) {
            case ACCESS_ALLOWED:
                //Local index of current user
                int usernameIndex = Session.getLocalUserIndex();
                //Load all visible Campaigns and create the Fragment, if there are any Campaigns
                CampaignService.loadCampaigns(usernameIndex, new CampaignService.CampaignCardsCallback() {
                    @Override
                    public void onLoadCampaignsCompleted(List<CampaignCard> loadedCardsList) {
                        // An empty list is not treated as a failure: onCreated is called with
                        // null, which is how callers tell "no campaigns" apart from an error.
                        if (loadedCardsList.isEmpty()) {
                            listener.onCreated(null);
                        } else {
                            // The patient is read from the session when loading finishes, not when
                            // the request began, so a patient switch during the load changes which
                            // patient the fragment is built for.
                            PatientCampaignsFragment fragment = PatientCampaignsFragment.newInstance(Session.getCurrentPatientAccess(), loadedCardsList);
                            listener.onCreated(fragment);
                        }
                    }

                    @Override
                    public void onLoadCampaignsFailed() {
                        // All load failures map to GENERIC_FAILURE, because the failure callback
                        // carries no detail to pass on.
                        WPError wpError = new WPError("Server error occurred while loading campaigns", WPError.WPErrorType.GENERIC_FAILURE);
                        listener.onFailed(wpError);
                    }
                });
                break;
            case NOT_AUTHENTICATED:
                //If user is not authenticated, return error that is not loaded
                WPError notAuthenticatedError = new WPError("User not logged in", WPError.WPErrorType.NOT_AUTHENTICATED);
                listener.onFailed(notAuthenticatedError);
                break;
            case MISSING_SERVER_UPDATE:
                //If server does not support Campaigns, return WPError that is not updated
                WPError notUpdatedError = new WPError("Server not updated to use the Campaigns feature", WPError.WPErrorType.MISSING_SERVER_UPDATE);
                listener.onFailed(notUpdatedError);
                break;
        }
    }

    /**
     * Allows the host app to audit Campaigns as they are seen, if they are visible.
     * @param fragment The Fragment that contains the visible Campaigns.
     */
    public static void auditVisibleCampaigns(Fragment fragment){
        // Fragments of any other type are ignored silently, so passing the wrong fragment is a
        // no-op rather than an error.
        if(fragment instanceof PatientCampaignsFragment){
            ((PatientCampaignsFragment) fragment).auditViewedCampaigns();
        }
    }

    /**
     * Allows the host app to set custom actions for Campaign dismiss events.
     *
     * @param fragment The Fragment which the listener will be attached to.
     * @param listener An object that implements the {@code IWPCampaignsEventListener} interface.
     */
    public static void setCampaignsEventListener(Fragment fragment, final IWPCampaignsEventListener listener){
        // The listener is only attached to a PatientCampaignsFragment. For any other fragment it
        // is dropped without notice.
        if(fragment instanceof PatientCampaignsFragment){
            ((PatientCampaignsFragment) fragment).setDismissedListener(new PatientCampaignsFragment.CampaignsDismissedListener() {
                @Override
                public void onAllCampaignsDismissed() {
                    listener.onAllCampaignsDismissed();
                }
            });
        }
    }

    /**
     * Gets patient object from {@link #PATIENT_CAMPAIGNS_REFRESH} Broadcast if exists in the SDK, returns null if not present
     *
     * @param broadcastIntent - An Intent that may include the {@code patient_intent_index_key} extra.
     * @return The patient fetched from the Campaigns Intent. May return {@code null}.
     */
    public static IWPPatient getPatientFromCampaignsRefreshBroadcast(Intent broadcastIntent) {
        // This key must match the extra name documented on PATIENT_CAMPAIGNS_REFRESH, or the
        // patient will never be found.
        final String IntentIndexKey = "patient_intent_index_key"; //Key to retrieve the patient list

        //Get patient from intent extra of same key
        IWPPatient broadcastPatient;
        // hasExtra is checked first because getIntExtra would return the default 0 and quietly
        // select patient index 0 when the extra is absent.
        if (broadcastIntent.hasExtra(IntentIndexKey)) {
            int patientCombinedIndex = broadcastIntent.getIntExtra(IntentIndexKey, 0);
            broadcastPatient = Session.getPatientAccess(patientCombinedIndex);
        } else {
            broadcastPatient = null;
        }
        return broadcastPatient;
    }

    /**
     * An interface for receiving callbacks when Campaigns are successfully created or there is an error creating them.
     */
    public interface IWPCreateCampaignsFragmentListener{
        /**
         * Called when a Campaigns fragment is successfully created.
         * Campaigns fragments will only be created for patients which have at least one Campaign which is accessible.
         * If the patient has no visible campaigns to show the user, the fragment will be null.
         * @param campaignsFragment The Campaigns fragment for the patient or null if theres no Campaigns.
         */
        void onCreated(Fragment campaignsFragment);
        /**
         * Called when the Campaigns fragment failed to be created.
         * Happens on a server error, when the user is not logged in, or when a server update is needed.
         * @param error The error explaining why the Fragment failed to create
         */
        void onFailed(WPError error);
    }
    /**
     * Callback for dismiss events registered through setCampaignsEventListener.
     */
    public interface IWPCampaignsEventListener{

        void onAllCampaignsDismissed();
    }
}
