package com.brivitra.patientengagement.shareeverywhere;

import android.view.View;

/**
 * Forwards taps on the request button to the fragment, which disables the button and opens the
 * accessor-name dialog.
 */
class RequestTokenClickListener implements View.OnClickListener {

    final ShareEverywhereFragment fragment;

    RequestTokenClickListener(ShareEverywhereFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onClickRequestShareTokenButton();
    }
}
