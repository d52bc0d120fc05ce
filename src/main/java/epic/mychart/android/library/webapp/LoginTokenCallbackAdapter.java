/*
 * Second step of the token chain: takes the raw XML that LoginTokenCallback forwards, parses it as
 * a GetLoginTokenResponse, and reports either outcome to the UrlCreationListener held by the
 * owning TokenRequestListener.
 */
package epic.mychart.android.library.webapp;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.XmlUtils;

/**
 * The LoginTokenCallbackAdapter class deserializes the GetLoginToken response and passes it to the UrlCreationListener.
 */
class LoginTokenCallbackAdapter implements WebAppHelper.UrlCallback
{

    /**
     * The listener is reached through owner.callback without a null check, so that field must be
     * set.
     */
    final TokenRequestListener owner;

    LoginTokenCallbackAdapter(TokenRequestListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String result, boolean isExternal) {
        // deserialize
        GetLoginTokenResponse response =
            XmlUtils.parseObject(result, "GetMyChartLoginTokenResponse", GetLoginTokenResponse.class);

        // isExternal is not used on this path.
        owner.callback.onUrlCreated(response);
    }

    @Override
    public void onFailure(ServerResponse error) {
        owner.callback.onUrlCreationFailed(error);
    }
}
