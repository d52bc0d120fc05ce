package com.brivitra.patientengagement.core.mychartweb;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IDeepLinkComponentAPI;

/**
 * A delegate class designed to hook into the events of a MyChartWebViewFragment.
 */
public class MyChartWebViewFragmentManager {

    private MyChartWebViewFragment fragment;
    private Bundle extras;

    public MyChartWebViewFragmentManager() {

    }

    public MyChartWebViewFragmentManager(MyChartWebViewFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returns the extras of this manager, creating an empty bundle if none were set.
     *
     * @return the extras
     */
    public Bundle getExtras() {
        // The bundle is created lazily and kept, so callers can put values into the returned
        // bundle and see them on later calls.
        if (extras == null) {
            extras = new Bundle();
        }
        return extras;
    }

    /**
     * Set the extras of a {@link MyChartWebViewFragmentManager}.
     * @param extras the extras
     * @exclude
     */
    public void setExtras(Bundle extras) {
        // A null value is allowed here; the next getExtras call then replaces it with a new empty
        // bundle.
        this.extras = extras;
    }

    /**
     * Opens the given URI as a deep link.
     * <p>
     * Override this method with a custom implementation to redirect elsewhere
     *
     * @param fragment the fragment
     * @param uri the URI provided
     */
    public void openDeepLink(MyChartWebViewFragment fragment, Uri uri) {
        // Deep links are handed to the application-level component; if no such API is registered
        // the link is silently dropped.
        IDeepLinkComponentAPI api = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.Application, IDeepLinkComponentAPI.class);
        if (api != null) {
            // Requires a non-null URI; the fragment context may be null if the fragment is
            // detached, and is passed through as is.
            api.handleDeepLink(fragment.getContext(), null, uri.toString(), null);
        }
    }

    /**
     * Override this method with a custom implementation to redirect off the current page.
     *
     * @param fragment The fragment of the current web view
     * @param uri      The URI that would be loaded if the override didn't occur.
     * @param fromUi   True if the URL is from the UI
     * @return Return true if the host application wants to leave the current WebView
     * and handle the url itself, otherwise return false.
     */
    public boolean shouldOverrideUrl(MyChartWebViewFragment fragment, Uri uri, boolean fromUi) {
        // The workflow query parameter is inspected for its side effects only; the WebView always
        // keeps loading the URL itself.
        handleWorkflowUri(fragment, uri);
        return false;
    }

    private void handleWorkflowUri(MyChartWebViewFragment fragment,
                                   Uri uri) {
        // Opaque URIs such as "mailto:x" have no query component, and getQueryParameter throws on
        // them, so they are skipped first.
        if (uri.isOpaque()) {
            return;
        }

        String workflowResultParameter = uri.getQueryParameter("moworkflow");
        // Both checks are case-insensitive, so "Complete" and "COMPLETE" match; a missing
        // parameter yields null and matches neither.
        if ("complete".equalsIgnoreCase(workflowResultParameter)) {
            onWorkflowComplete(fragment);
        }
        if ("completeandclose".equalsIgnoreCase(workflowResultParameter)) {
            onCompleteAndClose(fragment);
        }
    }

    /**
     * Called when the fragment is part of a workflow that completes successfully
     *
     * @param fragment The fragment of the current web view
     */
    private void onWorkflowComplete(MyChartWebViewFragment fragment) {

    }

    /**
     * Called when the fragment is part of a workflow that completes and is expected to close off the workflow
     *
     * @param fragment The fragment of the current web view
     */
    protected void onCompleteAndClose(MyChartWebViewFragment fragment) {
        // The default ends a completed-and-close workflow through the error close path of the
        // fragment.
        fragment.closeWithError();
    }

    /**
     * Called when the web view is done loading
     *
     * @param fragment The fragment of the current web view
     */
    protected void onLoaded(MyChartWebViewFragment fragment) {
        // Subclasses overriding this replace the default spinner call made after each finished
        // page.
        fragment.showLoading();
    }

    /**
     * Called whenever a page finishes loading
     *
     * @param fragment The fragment of the current web view
     * @param url      the URL of the page that just finished displaying
     */
    public void onPageFinished(MyChartWebViewFragment fragment, String url) {
        // Runs for every finished page, including redirects, not just the first load.
        onLoaded(fragment);
    }

    /**
     * Called whenever a page starts loading
     *
     * @param fragment The fragment of the current web view
     * @param url      the URL of the page that started loading
     */
    public void onPageStarted(MyChartWebViewFragment fragment, String url) {
    }

    /**
     * Called whenever a server error occurs.
     * Default implementation shows a server error message and closes with an error.
     *
     * @param fragment The fragment of the current web view
     */
    public void onServerError(MyChartWebViewFragment fragment) {
        Context context = fragment.getContext();
        Activity activity = fragment.getActivity();
        // The toast needs both a context and a host activity; when detached, only the close below
        // still runs.
        if (context != null && activity != null) {
            // Posted to the UI thread because this callback may arrive from a web service thread.
            activity.runOnUiThread(() -> Toast.makeText(context, R.string.wp_generic_servererror, Toast.LENGTH_SHORT).show());
        }
        // Runs whether or not the message could be shown.
        fragment.closeWithError();
    }

    /**
     * Called when the fragment wants to indicate it should be closed with an error.
     * Default implementation closes with an error.
     *
     * @param fragment The fragment of the current web view
     */
    public void onFailure(MyChartWebViewFragment fragment) {
        fragment.closeWithError();
    }

    /**
     * Called when the fragment wants to indicate the workflow has completed.
     * Default implementation updates the menu item and reloads the content.
     *
     * @param fragment The fragment of the current web view
     */
    public void onComplete(MyChartWebViewFragment fragment) {
        fragment.updateMenuItem();
        // The menu item is updated before the content reload so the reload sees the new menu
        // state.
        reloadContent(fragment);
    }

    /**
     * Called when the UI needs to be reloaded as if the workflow has completed
     * Default implementation hides the loading spinner
     *
     * @param fragment The fragment of the current web view
     */
    protected void reloadContent(MyChartWebViewFragment fragment) {
        fragment.hideLoading();
    }

    public void onDetach(MyChartWebViewFragment fragment) {
    }

    public void onLoginTokenRequested(MyChartWebViewFragment fragment) {
    }

    public void onReceivedError(MyChartWebViewFragment fragment) {
    }

    public void onResume(MyChartWebViewFragment fragment) {
    }
}
