package com.brivitra.patientengagement.core.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.IComponentFragment;
import com.brivitra.patientengagement.core.model.WebUrl;

/**
 * Shows the page of a WebUrl inside the app, as a drilldown of a component host.
 */
public class WebViewHostFragment extends Fragment implements IComponentFragment {

    private static final String ARG_WEB_URL = "WebViewHostFragment.ARG_WEB_URL";

    private WebView webView;

    public static WebViewHostFragment newInstance(WebUrl url) {
        WebViewHostFragment fragment = new WebViewHostFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_WEB_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        // Links followed from the page stay in this view.
        webView.setWebViewClient(new WebViewClient());
        WebUrl url = getArguments() != null ? (WebUrl) getArguments().getParcelable(ARG_WEB_URL) : null;
        if (url != null) {
            webView.loadUrl(url.getUrl());
        }
        return webView;
    }

    @Override
    public void refresh() {
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    public boolean hasUnsavedChanges() {
        return false;
    }
}
