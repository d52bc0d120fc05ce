package com.brivitra.patientengagement.education.webview;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {
    final ExternalWebViewFragment fragment;

    BackKeyListener(ExternalWebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Any key event with any action is treated as back while there is history, so both key
        // down and key up each trigger goBack. With no history the key is passed on.
        if (fragment.webView != null && fragment.webView.canGoBack()) {
            fragment.webView.goBack();
            return true;
        } else {
            return false;
        }
    }
}
