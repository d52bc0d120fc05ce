/*
 * WebViewClient used by the instructions view. Returning true from shouldOverrideUrlLoading
 * reports each navigation as handled, which keeps the WebView on the loaded instructions document.
 */
package com.brivitra.patientengagement.happeningsoon.inpatient.views;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class InstructionsWebViewClient extends WebViewClient {

    final AppointmentInstructionsHTMLView view;

    InstructionsWebViewClient(AppointmentInstructionsHTMLView view) {
        this.view = view;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Links inside the instructions are not followed.
        return true;
    }

}
