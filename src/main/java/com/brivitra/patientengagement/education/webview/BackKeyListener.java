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
        // The back key is treated as back while there is history; goBack runs once, on key up,
        // and the key down is consumed. Other keys, or no history, are passed on.
        if (keyCode == KeyEvent.KEYCODE_BACK && fragment.webView != null && fragment.webView.canGoBack()) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                fragment.webView.goBack();
            }
            return true;
        } else {
            return false;
        }
    }
}
