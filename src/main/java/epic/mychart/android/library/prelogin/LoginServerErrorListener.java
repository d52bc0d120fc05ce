/*
 * Reports any web service failure as a LoginServerError auth error to the owning workflow context,
 * passing along the request code it was built with; the exception itself is not examined.
 */
package epic.mychart.android.library.prelogin;

import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

final class LoginServerErrorListener implements OnWebServiceErrorListener {
    final LoginHelper.AuthWorkflowContext owner; final int requestCode;
    LoginServerErrorListener(LoginHelper.AuthWorkflowContext owner, int requestCode) {
        this.owner = owner; this.requestCode = requestCode;
    }
    @Override
    public void onWebServiceError(WebServiceFailedException e) {
        LoginHelper.showAuthError(owner,
                LoginHelper.AuthError.LoginServerError, requestCode);
    }
}
