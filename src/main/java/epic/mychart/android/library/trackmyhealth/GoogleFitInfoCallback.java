/*
 * Handles the loaded Google Fit link info for the flowsheet list. It stores the info on the
 * fragment and reconciles this device's server link with whether sync runs locally. It then either
 * finishes loading the list or opens a flowsheet editor. When a relink alert is shown, finishing
 * is deferred to RelinkDialogListener.onDismiss, which reads back this callback's fragment and
 * addOnEmpty.
 */
package epic.mychart.android.library.trackmyhealth;

import android.view.View;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.dialogs.DialogUtils;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.googlefit.GoogleFitInfo;
import epic.mychart.android.library.googlefit.GoogleFitManager;
import epic.mychart.android.library.googlefit.LinkedDevice;
import epic.mychart.android.library.utilities.PreferenceStore;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.ThisDeviceStore;

class GoogleFitInfoCallback implements GoogleFitManager.LoadInfoCallback {

    final FlowsheetListFragment fragment;
    /**
     * When true, the editor for the first active flowsheet opens instead of the list being
     * revealed; onLoaded and onError both fall back this way.
     */
    final boolean addOnEmpty;

    GoogleFitInfoCallback(FlowsheetListFragment f, boolean on) {
        fragment = f;
        addOnEmpty = on;
    }

    @Override
    public void onLoaded(GoogleFitInfo out) {
        fragment.googleFitInfo = out;
        boolean thisDeviceLinked = false;
        // This device's entry is removed inside the loop, but the break that follows means the
        // shifted indices are never read. Afterwards the list holds only other devices, which is
        // what getGoogleFitTitleResId counts.
        for (int i = 0; i < fragment.googleFitInfo.getLinkedDevices().size(); i++) {
            if (ThisDeviceStore.getOrCreateDeviceId().equals(((LinkedDevice) fragment.googleFitInfo.getLinkedDevices().get(i)).getId())) {
                // This device is linked to the user
                thisDeviceLinked = true;
                fragment.googleFitInfo.getLinkedDevices().remove(i);
                if (!fragment.googleFitClient.isSyncEnabled()) {
                    // Sync is not enabled on this device, so remove this device from the user's linked devices list.
                    GoogleFitManager.unlinkExternalAccount(ThisDeviceStore.getOrCreateDeviceId(), null);
                    PreferenceStore.removeSystemValue("epic.mychart.android.library.trackmyhealth#KEY_GOOGLE_FIT_LINKED_USER");
                }
                break;
            }
        }
        // Together with the unlink above, this keeps the server's link list and local sync in
        // agreement in both directions.
        if (!thisDeviceLinked && fragment.googleFitClient.isSyncEnabled()) {
            // Stop Google Fit sync, since it shouldn't be running
            fragment.googleFitClient.cancelSync();
        }
        if (out.isAllowExternalLinking() && fragment.syncGoogleFitRows()) {
            String keyId = PreferenceStore.getSystemString("epic.mychart.android.library.trackmyhealth#KEY_GOOGLE_FIT_LINKED_USER", "");
            // The relink alert appears only when sync is off locally and the stored key equals the
            // default key joined with the current account id. In that case onLoadComplete runs
            // from the dialog's dismissal rather than from here.
            if (!fragment.googleFitClient.isSyncEnabled() && keyId.equals(CustomStrings.getDefaultKey() + Session.getAccountId())) {
                // Erase the old key and show an alert to relink.
                PreferenceStore.removeSystemValue("epic.mychart.android.library.trackmyhealth#KEY_GOOGLE_FIT_LINKED_USER");
                DialogUtils.showYesNoAlert(fragment.getContext(), 0, R.string.wp_google_fit_upgrade_app_relink, R.string.wp_google_fit_upgrade_app_relink_positive, R.string.wp_google_fit_upgrade_app_relink_negative, new RelinkDialogListener(this));
            } else {
                fragment.onLoadComplete(addOnEmpty);
            }
        } else {
            // Reached when external linking is not allowed or syncGoogleFitRows() returns false;
            // onLoadComplete is not called on this path.
            if (addOnEmpty) {
                fragment.listener.openFlowsheetEditor((Flowsheet) fragment.activeFlowsheets.get(0), null, null, null, null, fragment.showLinksFirst);
            } else {
                fragment.loadingView.setVisibility(View.GONE);
                fragment.recyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onError(ServerResponse e) {
        if (addOnEmpty) {
            fragment.listener.openFlowsheetEditor((Flowsheet) fragment.activeFlowsheets.get(0), null, null, null, null, fragment.showLinksFirst);
        } else {
            fragment.loadingView.setVisibility(View.GONE);
            fragment.recyclerView.setVisibility(View.VISIBLE);
        }
    }
}
