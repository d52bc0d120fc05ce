package epic.mychart.android.library.googlefit;

import android.app.Activity;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.PreferenceStore;

/**
 * Listener that receives notification whenever a server unlinking procedure is completed.
 * On failure the fragment is notified of the failed web service task.
 */
class AccountUnlinkCallback implements GoogleFitManager.LinkCallback {
    final GoogleFitLinksFragment fragment;

    AccountUnlinkCallback(GoogleFitLinksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(ServerResponse response) {
        fragment.onWebServiceTaskFailed(response, true);
    }

    @Override
    public void onSucceeded(String linkId) {
        // The link id and stored linked user are cleared so later code sees no link.
        fragment.linkedUserId = null;
        PreferenceStore.removeSystemValue("epic.mychart.android.library.trackmyhealth#KEY_GOOGLE_FIT_LINKED_USER");

        // Mark as disconnected/disabled
        fragment.fitInfo.getLinkInformation().setPatientLinked(false);
        fragment.fitInfo.getLinkInformation().setDeviceLinked(false);

        // A status of -1 marks disconnected, matching 1 for connected in LinkConnectCallback.
        fragment.resultIntent.putExtra("epic.mychart.android.library.googlefit.GoogleFitLinksFragment#KEY_CONNECTION_STATUS", -1);
        fragment.getActivity().setResult(Activity.RESULT_OK, fragment.resultIntent);
    }
}
