/*
 * Receives the Firebase instance ID result that RegistrationIntentService requests when its work
 * carried no token. A non-empty token is passed back to the service to be registered with the
 * server.
 */
package epic.mychart.android.library.pushnotifications;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.InstanceIdResult;

import epic.mychart.android.library.utilities.TextHelper;

class TokenRegistrationListener implements OnSuccessListener<InstanceIdResult> {
    final RegistrationIntentService service;

    TokenRegistrationListener(RegistrationIntentService service){
        this.service = service;
    }

    @Override
    public void onSuccess(@NonNull InstanceIdResult instanceIdResult) {
        String token = instanceIdResult.getToken();
        if(!TextHelper.isNullOrEmpty(token))
        {
            service.registerToken(token);
        }
        else
        {
            // An empty token is reported as not sent, the same way as a missing Firebase app.
            service.updateTokenSentStatus(false);
        }
    }
}
