/*
 * Ends the sync started by ReadingsFetchCallback, using that owner's fragment, finishActivity flag
 * and anchor view. It first clears syncing and refreshes the linked state. On success it flags a
 * readings reload in the result intent, saves each reading note, and shows a success message. On
 * failure it picks a message by result type. Last, ready is reset on every path, and the activity
 * is finished if that was requested.
 */
package epic.mychart.android.library.googlefit;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.dialogs.DialogUtils;

import java.util.Iterator;
import java.util.Map;

/**
 * Listener that receive notifications on completion of the task to synchronize in-memory readings
 * to a Google Fit account.
 */
class ReadingsSyncResultCallback implements GoogleFitManager.SyncResultListener {
    final Map readingNotes;
    final ReadingsFetchCallback owner;

    ReadingsSyncResultCallback(ReadingsFetchCallback owner, Map readingNotes) {
        this.owner = owner;
        this.readingNotes = readingNotes;
    }

    /**
     * Displays a message to the user to indicate the sync completion status.
     * @param result The outcome of the sync operation.
     */
    @Override
    public void onSyncResult(SyncResult result) {
        owner.fragment.syncing = false;
        owner.fragment.refreshLinkedState();
        if (!owner.finishActivity) {
            owner.fragment.syncingView.setVisibility(View.GONE);
            owner.fragment.linksRoot.setVisibility(View.VISIBLE);
        }

        int message;
        if (result == SyncResult.SUCCESS) {
            owner.fragment.resultIntent.putExtra("epic.mychart.android.library.googlefit.GoogleFitLinksFragment#KEY_RELOAD_READINGS", true);
            owner.fragment.getActivity().setResult(Activity.RESULT_OK, owner.fragment.resultIntent);

            // The map is raw, so casts are needed: keys are Integer row template ids and values
            // are note strings, each saved under the linked user id.
            Iterator<Integer> keys = (Iterator<Integer>)readingNotes.keySet().iterator();
            while(keys.hasNext()) {
                int rowTemplateId = keys.next();
                ReadingNoteSaver.saveNote(owner.fragment.linkedUserId, rowTemplateId, (String)readingNotes.get(rowTemplateId));
            }

            String successMessage = owner.fragment.getString(R.string.wp_google_fit_sync_now_message, MyChartManager.getApplicationName(owner.fragment.getContext()));
            if (!owner.finishActivity && owner.anchorView != null) {
                Snackbar.make(owner.anchorView, successMessage, Snackbar.LENGTH_LONG).show();
            } else {
                Toast.makeText(owner.fragment.getContext(), successMessage, Toast.LENGTH_LONG).show();
            }
        } else {
            switch (result) {
                case TIMEOUT:
                    message = R.string.wp_google_fit_sync_fail_timeout;
                    break;
                // Besides the message, a disconnect triggers onSyncWithAccount, the same call the
                // disconnect confirmation dialog makes.
                case DISCONNECTED:
                    message = R.string.wp_google_fit_disconnected_another_device;
                    owner.fragment.onSyncWithAccount();
                    break;
                default:
                    message = R.string.wp_google_fit_sync_fail_server_error;
                    break;
            }

            // A dialog belongs to the activity that is about to finish, so the finishing path uses
            // a Toast instead.
            if (owner.finishActivity) {
                Toast.makeText(owner.fragment.getContext(), message, Toast.LENGTH_LONG).show();
            } else {
                DialogUtils.showAlertDialog(owner.fragment.getContext(), message);
            }
        }

        owner.fragment.ready = false;
        if (owner.finishActivity) {
            owner.fragment.getActivity().finish();
        }
    }
}
