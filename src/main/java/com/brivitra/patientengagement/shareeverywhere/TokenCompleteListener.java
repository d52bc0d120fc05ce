package com.brivitra.patientengagement.shareeverywhere;

import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;

/**
 * The accessor name is passed back as the third argument, not as the share token.
 */
class TokenCompleteListener implements OnWebServiceCompleteListener<ShareEverywhereToken> {

    final ShareEverywhereFragment fragment;
    final String accessorName;

    TokenCompleteListener(ShareEverywhereFragment fragment, String accessorName) {
        this.fragment = fragment;
        this.accessorName = accessorName;
    }

    @Override
    public void onWebServiceComplete(ShareEverywhereToken result) {
        fragment.onObtainedShareToken(result.getShareToken(), result.getExpiration(), this.accessorName);
    }
}
