/*
 * Finishes the link step for the Google Fit screen. On success it stores the returned link id on
 * the fragment, persists a skip-initial-sync flag and the linked-user key, marks patient and
 * device as linked, reports connection status 1 in the activity result, saves the token and
 * settings, and then shows the first-time prompt. On error it shows the linked rows again and
 * passes the response to the fragment's failure handler.
 */
package epic.mychart.android.library.googlefit;

import android.app.Activity;
import android.view.View;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.utilities.PreferenceStore;
import epic.mychart.android.library.utilities.Session;

/**
 * Listener that receives notification whenever the call to link the Google Fit account is completed.
 */
class LinkConnectCallback implements GoogleFitManager.LinkCallback {
    final GoogleFitLinksFragment fragment;

    LinkConnectCallback(GoogleFitLinksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(ServerResponse response) {
        fragment.linkedRowsRoot.setVisibility(View.VISIBLE);
        fragment.onWebServiceTaskFailed(response, true);
    }

    @Override
    public void onSucceeded(String linkId) {
        // This must be set before saveToken further down, which reads fragment.linkedUserId.
        fragment.linkedUserId = linkId;
        fragment.refreshLinkedState();

        PreferenceStore.setSystemBoolean("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#skipinitialsync", true);
        // The stored value is the default key followed directly by the session account id.
        PreferenceStore.setSystemString("epic.mychart.android.library.trackmyhealth#KEY_GOOGLE_FIT_LINKED_USER", CustomStrings.getDefaultKey() + Session.getAccountId());

        // Mark as linked/enabled
        fragment.fitInfo.getLinkInformation().setPatientLinked(true);
        fragment.fitInfo.getLinkInformation().setDeviceLinked(true);

        // A status of 1 means connected; the unlink callback writes -1 under the same key.
        fragment.resultIntent.putExtra("epic.mychart.android.library.googlefit.GoogleFitLinksFragment#KEY_CONNECTION_STATUS", 1);
        fragment.getActivity().setResult(Activity.RESULT_OK, fragment.resultIntent);

        // Mark the user as ready and store the new Google Fit account token info
        fragment.ready = true;
        GoogleFitManager.saveToken(fragment.getContext(), fragment.linkedUserId, fragment.accessToken, fragment.lastSyncTime);

        // Make sure preferences are saved correctly
        fragment.saveSettings();

        fragment.linkedRowsRoot.setVisibility(View.VISIBLE);

        fragment.showFirstTimePrompt();
    }
}
