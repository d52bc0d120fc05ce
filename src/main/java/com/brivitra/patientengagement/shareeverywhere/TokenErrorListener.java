package com.brivitra.patientengagement.shareeverywhere;

import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

/**
 * Routes a failed token request to the fragment. The fragment dismisses the loading dialog, shows
 * the host's error or a generic toast, and re-enables the request button.
 */
class TokenErrorListener implements OnWebServiceErrorListener {

    final ShareEverywhereFragment fragment;

    TokenErrorListener(ShareEverywhereFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onWebServiceError(WebServiceFailedException exception) {
        fragment.onFailedToObtainShareToken(exception);
    }
}
