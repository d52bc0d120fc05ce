/*
 * Shows HTML instructions in a single WebView child that is created on the first load and reused
 * afterwards. loadInstructions wraps the instructions into a full HTML document, passing whether
 * the layout is right-to-left, and loads it as text/html data. The WebView fills the width and
 * wraps its content height, with scrollbars and zoom disabled and link clicks handled by
 * InstructionsWebViewClient.
 */
package com.brivitra.patientengagement.happeningsoon.inpatient.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.utilities.HtmlUtil;
import com.brivitra.patientengagement.core.utilities.WebUtil;

/**
 * LinearLayout made to display instructions in HTML format
 */
public class AppointmentInstructionsHTMLView extends LinearLayout {

    WebView webView;

    EncounterContext encounterContext;

    public AppointmentInstructionsHTMLView(Context context) {
        super(context);
    }

    public void loadInstructions(String instructions, EncounterContext encounterContext) {
        this.encounterContext = encounterContext;
        // The WebView is created only once per view, so repeated loads replace its content instead
        // of stacking more WebViews.
        if (webView == null) {
            createWebView();
        }

        // With no Resources available, the layout is treated as left-to-right.
        boolean isRTL = getResources() != null && getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        String htmlDocument = HtmlUtil.buildHtmlDocument(this.getContext(), instructions, isRTL);
        webView.loadData(WebUtil.prepareHtmlForLoadData(htmlDocument), "text/html", null);
    }

    private void createWebView() {
        WebView webView = new WebView(this.getContext());
        this.addView(webView);
        this.webView = webView;

        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        webView.setLayoutParams(layoutParams);

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setSupportZoom(false);

        webView.setWebViewClient(new InstructionsWebViewClient(this));
    }

}
