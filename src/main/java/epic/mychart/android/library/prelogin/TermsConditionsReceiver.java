/*
 * Waits for the local broadcast that ends the terms-and-conditions step and reads whether it
 * completed. It then passes that result, with the stored request, request code and auto-login
 * flag, to LoginHelper.handleTermsResult. The LocalBroadcastManager it holds is used to unregister
 * the receiver after the first broadcast, so it should be the one the receiver was registered
 * with.
 */
package epic.mychart.android.library.prelogin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A BroadcastReceiver to receive the result of a T&C workflow.
 */
final class TermsConditionsReceiver extends BroadcastReceiver {

    final LoginHelper.AuthWorkflowContext request;
    final int requestCode;
    final boolean autoLogin;
    final androidx.localbroadcastmanager.content.LocalBroadcastManager doneCallback;

    TermsConditionsReceiver(LoginHelper.AuthWorkflowContext request, int requestCode, boolean autoLogin, androidx.localbroadcastmanager.content.LocalBroadcastManager doneCallback) {
        this.request = request;
        this.requestCode = requestCode;
        this.autoLogin = autoLogin;
        this.doneCallback = doneCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra counts as not completed, because the default is false.
        boolean success = intent.getBooleanExtra("termsConditionsWorkflowComplete", false);
        LoginHelper.handleTermsResult(context, success, request, requestCode, autoLogin);
        // Unregister this receiver once the result has been handled
        doneCallback.unregisterReceiver(this);
    }
}
