package epic.mychart.android.library.community;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

/**
 * A listener for the button that cancels a sslerror's handling on WebCommunityManageMyAccountsActivity.
 */

class ManageAccountsSslCancelListener implements DialogInterface.OnClickListener {
    final WebCommunityManageMyAccountsActivity activity;
    final SslErrorHandler sslHandler;

    /**
     * Basic constructor.
     * @param activity The WebCommunityManageMyAccountsActivity that has the sslErrorHandler
     * @param sslHandler The sslErrorHandler from WebCommunityManageMyAccountsActivity
     */
    ManageAccountsSslCancelListener(WebCommunityManageMyAccountsActivity activity, SslErrorHandler sslHandler) {
        this.activity = activity;
        this.sslHandler = sslHandler;
    }

    /**
     * Handles the SSL error by cancelling the connection.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cancelling leaves the page unloaded; the activity reference is held but not used here.
        sslHandler.cancel();
    }
}
