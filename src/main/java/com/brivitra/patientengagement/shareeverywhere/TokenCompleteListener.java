package com.brivitra.patientengagement.shareeverywhere;

import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;

/**
 * The token field holds the accessor name, which is passed back as the third argument, not as the
 * share token.
 */
class TokenCompleteListener implements OnWebServiceCompleteListener<ShareEverywhereToken> {

    final ShareEverywhereFragment fragment;
    final String token;

    TokenCompleteListener(ShareEverywhereFragment fragment, String token) {
        this.fragment = fragment;
        this.token = token;
    }

    @Override
    public void onWebServiceComplete(ShareEverywhereToken result) {
        fragment.onObtainedShareToken(result.getShareToken(), result.getExpiration(), this.token);
    }
}
