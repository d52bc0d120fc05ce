/*
 * Continues login once the request for two-factor information returns. The component API builds an
 * Intent for the two-factor screen from the stored user context and the returned information.
 * LoginHelper.launchIntent then starts it with the workflow request, request code and auto-login
 * flag captured at construction, the same values the other workflow callbacks in this package
 * carry. The only work done here is on successful completion.
 */
package epic.mychart.android.library.prelogin;

import android.content.Context;
import android.content.Intent;

import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;

/**
 * A listener to handle when the web service call for getting 2FA info has completed.
 */
final class TwoFactorCompleteCallback implements OnWebServiceCompleteListener<IAuthenticationComponentAPI.ITwoFactorInformation> {
    final IAuthenticationComponentAPI api;
    final Context context;
    final UserContext userContext;
    final LoginHelper.AuthWorkflowContext request;
    final int requestCode;
    final boolean autoLogin;

    TwoFactorCompleteCallback(IAuthenticationComponentAPI api, Context context, UserContext userContext, LoginHelper.AuthWorkflowContext request,
                              int requestCode, boolean autoLogin) {
        this.api = api;
        this.context = context;
        this.userContext = userContext;
        this.request = request;
        this.requestCode = requestCode;
        this.autoLogin = autoLogin;
    }

    @Override
    public void onWebServiceComplete(IAuthenticationComponentAPI.ITwoFactorInformation epTwoFactorInformation) {
        Intent displayIntent = api.getTwoFactorIntent(context, userContext, epTwoFactorInformation);
        // What happens after the two-factor screen is left to LoginHelper.launchIntent, which
        // receives the same request, request code and auto-login flag.
        LoginHelper.launchIntent(context, displayIntent, request, requestCode, autoLogin);
    }
}
