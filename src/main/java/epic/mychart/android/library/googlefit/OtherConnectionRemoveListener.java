package epic.mychart.android.library.googlefit;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import epic.mychart.android.library.customobjects.ServerResponse;

/**
 * Listener that receives notification whenever a server call is completed and an other device connection is removed.
 */
class OtherConnectionRemoveListener implements GoogleFitManager.LinkCallback {
    final List otherConnections;
    final LinkedDevice device;
    final GoogleFitLinksFragment fragment;

    OtherConnectionRemoveListener(GoogleFitLinksFragment fragment, List otherConnections, LinkedDevice device) {
        this.fragment = fragment;
        this.otherConnections = otherConnections;
        this.device = device;
    }

    /**
     * When the server call has completed successfully, the connection is removed from the list. If
     * there are no more other devices to be managed, then the section header for the container of
     * other connections is hidden.
     */
    @Override
    public void onSucceeded(String linkId) {
        // The list is changed in place, and a copy is put into the result intent so the caller
        // gets the remaining connections.
        otherConnections.remove(device);
        fragment.resultIntent.putParcelableArrayListExtra("epic.mychart.android.library.googlefit.GoogleFitLinksFragment#KEY_OTHER_CONNECTIONS", new ArrayList<>(otherConnections));
        fragment.getActivity().setResult(Activity.RESULT_OK, fragment.resultIntent);
        // The header is hidden only once the last connection is gone. On error the list and header
        // are left unchanged.
        if (otherConnections.isEmpty()) {
            fragment.linkedDevicesHeader.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing upon failure.
     * @param response The server response
     */
    @Override
    public void onError(ServerResponse response) { }
}
