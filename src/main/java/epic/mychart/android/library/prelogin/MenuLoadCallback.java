/*
 * Connects a menu load to the login workflow. If the load fails, it reports LoginServerError for
 * the stored request code; if it succeeds, it passes control to LoginHelper.handleMenusLoaded
 * before completing the request.
 */
package epic.mychart.android.library.prelogin;

import android.app.Activity;
import android.content.Context;

import com.brivitra.patientengagement.homepage.menu.webservice.MenusLiveModel;

/**
 * A callback to detect when a menu object load has completed.
 */
final class MenuLoadCallback extends MenusLiveModel {

    final Context context;
    final LoginHelper.AuthWorkflowContext request;
    final int requestCode;

    MenuLoadCallback(Context context, LoginHelper.AuthWorkflowContext request, int requestCode) {
        this.context = context;
        this.request = request;
        this.requestCode = requestCode;
    }

    @Override
    public void onMenuLoadFailed() {
        LoginHelper.reportFailure(request, LoginHelper.AuthError.LoginServerError, requestCode);
    }

    @Override
    public void onMenuLoadSucceeded() {
        // After the menus are handled, the request finishes as though an activity had returned
        // RESULT_OK with no data Intent, so the workflow continues through its usual
        // onActivityResult path.
        LoginHelper.handleMenusLoaded(context);
        //Simulate success
        request.onActivityResult(requestCode, Activity.RESULT_OK, null);
    }
}
