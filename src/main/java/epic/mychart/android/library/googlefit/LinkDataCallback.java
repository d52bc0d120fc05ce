package epic.mychart.android.library.googlefit;

import epic.mychart.android.library.R;
import epic.mychart.android.library.dialogs.DialogUtils;

/**
 * Listener that receives notification when the current web service data struct is loaded.
 */
class LinkDataCallback implements epic.mychart.android.library.googlefit.GoogleFitManager.AccountInfoListener {
    final GoogleFitLinksFragment fragment;

    LinkDataCallback(GoogleFitLinksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoaded(LinkInfo linkInfo) {
        // The label is stored as refreshToken and the link id as accessToken, and both are later
        // used by the link flow.
        fragment.refreshToken = linkInfo.getLabel();
        fragment.accessToken = linkInfo.getLinkId();
        fragment.lastSyncTime = linkInfo.getLastSyncTime();
        fragment.updateConnectedState(true, true);
    }

    /**
     * With no link data the screen cannot continue, so the error dialog finishes the activity when
     * closed.
     */
    @Override
    public void onFailed() {
        // Show an error message, and finish the activity once it is dismissed
        DialogUtils.showAlertWithOk(fragment.getContext(), 0, R.string.wp_generic_servererror, 0, new FinishOnDismissListener(this));
    }
}
