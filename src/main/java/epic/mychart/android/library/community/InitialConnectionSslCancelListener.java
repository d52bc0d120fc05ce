package epic.mychart.android.library.community;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

/**
 * A listener for the button that cancels a sslerror's handling on WebCommunityInitialConnectionActivity.
 */

class InitialConnectionSslCancelListener implements DialogInterface.OnClickListener {
    final WebCommunityInitialConnectionActivity activity;
    final SslErrorHandler sslHandler;

    /**
     * Basic constructor.
     * @param activity The WebCommunityInitialConnectionActivity that has the sslErrorHandler
     * @param sslHandler The sslErrorHandler from WebCommunityInitialConnectionActivity
     */
    InitialConnectionSslCancelListener(WebCommunityInitialConnectionActivity activity, SslErrorHandler sslHandler) {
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
