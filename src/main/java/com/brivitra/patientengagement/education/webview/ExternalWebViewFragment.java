/*
 * Shows one external URL in a WebView and keeps navigation within the allowed hosts passed to
 * newInstance. onCreate reads the URL and host list from the arguments, and onCreateView builds
 * the WebView with an ExternalWebViewClient that calls back into this fragment's WebViewEvents
 * methods. The back and forward menu items are enabled from the WebView history at each page start
 * and finish. URIs the client will not load in place go to an external app, either directly or
 * after the user confirms in an ExternalJumpDialogFragment, whose answer arrives in
 * onActionConfirmed. A load failure, a missing URL or a missing host list is reported through the
 * CloseListener.
 */
package com.brivitra.patientengagement.education.webview;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.mychartweb.ExternalJumpDialogFragment;
import com.brivitra.patientengagement.core.mychartweb.FileDownloadArgs;
import com.brivitra.patientengagement.education.R;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * WebView screen for external resources. Allowed websites are opened in the fragment.
 * PDFs and other resources are opened in an external application; disallowed websites
 * are opened externally after the user confirms.
 */
public class ExternalWebViewFragment extends Fragment implements ExternalWebViewClient.WebViewEvents, ExternalJumpDialogFragment.Listener {

    /**
     * Notifies listener when the WebView fails to load.
     */
    public interface CloseListener {
        /**
         * Called from onLoadFailed, which runs on main-frame load errors, on the page timeout, and
         * when onCreateView cannot set up the WebView.
         */
        void onClose();
    }

    /**
     * Places a WebView custom view, such as fullscreen video, over the whole activity window and
     * removes it again, keeping at most one such view at a time.
     */
    private class FullscreenChromeClient extends WebChromeClient {
        private View customView;
        private CustomViewCallback customViewCallback;


        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A custom view that is still attached is removed first, so two are never stacked in
            // the window.
            if (customView != null) {
                ((ViewGroup) customView.getParent()).removeView(customView);
            }
            if (getActivity() == null) {
                return;
            }
            // Callback and view are kept so onHideCustomView can detach the view and tell the
            // WebView it is hidden.
            customViewCallback = callback;
            customView = view;
            // FLAG_FULLSCREEN hides the status bar, and addContentView layers the view above the
            // existing content rather than replacing it.
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().addContentView(customView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
        }

        @Override
        public void onHideCustomView() {
            // Nothing to undo when no custom view is shown or the fragment is no longer attached.
            if (customView == null || getActivity() == null) {
                return;
            }
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ((ViewGroup) customView.getParent()).removeView(customView);
            customView = null;
            // The WebView is told the view is gone, and clearing the callback prevents a second
            // notification for the same view.
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
            }
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            // Returning null matches the base class, so the WebView uses its own default poster.
            return null;
        }
    }
    /**
     * Argument keys written by newInstance and read in onCreate.
     */
    private static final String KEY_URL = "ExternalWebViewFragment.KEY_URL";
    private static final String KEY_ALLOWED_HOSTS = "ExternalWebViewFragment.KEY_ALLOWED_HOSTS";

    /**
     * Null when the argument is missing, in which case onCreateView reports a failed load instead
     * of building the view.
     */
    private List<String> allowedHosts;
    private Uri url;
    private CloseListener closeListener;

    /**
     * Set in onCreateOptionsMenu and null before the menu exists, which is why
     * updateNavigationButtons checks them.
     */
    private MenuItem forwardItem;
    private MenuItem backItem;

    /**
     * Package-private so BackKeyListener can walk the history; null until onCreateView finds it in
     * the layout.
     */
    WebView webView;

    /**
     * Enables each menu item only when the WebView has history in that direction; runs on every
     * page start and finish.
     */
    private void updateNavigationButtons() {
        if (backItem != null) {
            boolean enabled = webView != null && webView.canGoBack();
            backItem.setEnabled(enabled);
        }

        if (forwardItem != null) {
            boolean enabled = webView != null && webView.canGoForward();
            forwardItem.setEnabled(enabled);
        }
    }

    /**
     * Opens the URI with ACTION_VIEW in whatever app handles it, or shows a toast when no app
     * does; a null URI or a detached fragment does nothing.
     */
    private void launchExternalBrowser(Uri url) {
        if (url == null || getActivity() == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, url);
        // NEW_TASK is set because the intent is launched from outside the app's own task flow. No
        // URI permissions are granted to the receiving app.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Resolving first avoids the ActivityNotFoundException that startActivity throws when no
        // app can handle the URI, for example an unrecognised custom scheme.
        List<ResolveInfo> browserHandlers = getActivity().getPackageManager().queryIntentActivities(intent, 0);
        if (browserHandlers != null && browserHandlers.size() > 0) {
            getActivity().startActivity(intent);
        } else {
            Toast.makeText(getActivity(), R.string.wp_generic_missingapplicationbrowser, Toast.LENGTH_LONG).show();
        }
    }

    private void showExternalJumpDialog(Uri url) {
        // Prompt the user to confirm the jump and then jump out to a browser if applicable.
        if (this.getFragmentManager() == null) {
            return;
        }
        // The dialog gets this fragment as its target, and this fragment implements the dialog's
        // Listener; onActionConfirmed then opens the URI for LAUNCH_APP.
        ExternalJumpDialogFragment jumpDialog = ExternalJumpDialogFragment
                .newInstance(ExternalJumpDialogFragment.Action.LAUNCH_APP, url, null);
        jumpDialog.setTargetFragment(this, 0);
        jumpDialog.show(this.getFragmentManager(), null);
    }

    /**
     * Without a close listener the failure is dropped and the screen stays as it is.
     */
    @Override
    public void onLoadFailed() {
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    @Override
    public void onPageStart(String url) {
        updateNavigationButtons();
    }

    @Override
    public void openExternal(Uri url) {
        launchExternalBrowser(url);
    }

    /**
     * PDFs on allowed hosts are not rendered here; they take the same external path as other apps.
     */
    @Override
    public void openPdf(Uri url) {
        openExternal(url);
    }

    @Override
    public void onPageFinish(String url) {
        updateNavigationButtons();
    }

    /**
     * The root view must be focusable and focused to receive key events, so the back key reaches
     * BackKeyListener and steps back through WebView history before leaving the screen.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getView() != null) {
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener(new BackKeyListener(this));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing key leaves its field null, which onCreateView treats as a failed load.
        if (getArguments() != null) {
            if (getArguments().containsKey(KEY_URL)) {
                url = getArguments().getParcelable(KEY_URL);
            }
            if (getArguments().containsKey(KEY_ALLOWED_HOSTS)) {
                allowedHosts = getArguments().getStringArrayList(KEY_ALLOWED_HOSTS);
            }
        }

        // Without this, onCreateOptionsMenu is never called and the navigation items are never
        // set.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is inflated only when the back item is not already present, so a second call
        // does not add duplicate items.
        backItem = menu.findItem(R.id.wp_education_web_menu_back);
        if (backItem == null) {
            inflater.inflate(R.menu.wp_education_web_menu, menu);
            backItem = menu.findItem(R.id.wp_education_web_menu_back);
        }
        forwardItem = menu.findItem(R.id.wp_education_web_menu_forward);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.wp_education_external_webview, container, false);
        webView = (WebView) view.findViewById(R.id.wp_education_external_webview_webview);
        // If the layout lacks the WebView, the fragment gets no view at all.
        if (webView == null) {
            return null;
        }

        if (allowedHosts == null) {
            onLoadFailed();
            return null;
        }

        // The client gets this fragment as its listener, so every navigation decision comes back
        // to the WebViewEvents methods here.
        webView.setWebViewClient(new ExternalWebViewClient(this, allowedHosts));
        webView.setWebChromeClient(new FullscreenChromeClient());
        WebSettings webSettings = webView.getSettings();
        // JavaScript is on for the loaded sites; compatibility mode lets a secure page load some
        // http content such as images; overview mode with a wide viewport fits the page to the
        // screen width; pinch zoom works without on-screen buttons.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        // A saved state restores the WebView's history and page instead of reloading the argument
        // URL, so only a fresh start needs the URL.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else {
            if (url != null) {
                webView.loadUrl(url.toString());
            } else {
                onLoadFailed();
                return null;
            }
        }

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Back and forward are consumed even when there is no history; the launch item opens the
        // page now shown, not the starting URL, and falls through to return false like unmatched
        // items.
        if (item.getItemId() == R.id.wp_education_web_menu_back) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            }
            return true;
        } else if (item.getItemId() == R.id.wp_education_web_menu_forward) {
            if (webView != null && webView.canGoForward()) {
                webView.goForward();
            }
            return true;
        } else if (item.getItemId() == R.id.wp_education_web_menu_launch_external) {
            if (webView != null) {
                String currentUrl = webView.getUrl();
                launchExternalBrowser(currentUrl != null ? Uri.parse(currentUrl) : null);
            }
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
            // Writing the WebView state into the same bundle lets onCreateView restore the history
            // after the fragment is recreated.
            webView.saveState(outState);
        }
    }

    /**
     * Create a new ExternalWebViewFragment with the specified url and allowed hosts.
     * Any resource not matching an allowed host will be opened outside of this fragment.
     * @param url The URL to be loaded
     * @param allowedHosts ArrayList of hosts whose resources can be loaded in this fragment
     * @return A new ExternalWebViewFragment
     */
    public static ExternalWebViewFragment newInstance(Uri url, ArrayList<String> allowedHosts) {
        ExternalWebViewFragment fragment = new ExternalWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_URL, url);
        // The list is stored as given; a null list reaches onCreate as null, and the fragment then
        // reports a failed load when its view is created.
        bundle.putStringArrayList(KEY_ALLOWED_HOSTS, allowedHosts);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void confirmExternal(Uri url) {
        // Disallowed hosts and .txt links reach here from the client and are opened only after the
        // user confirms.
        showExternalJumpDialog(url);
    }

    @Override
    public void onActionConfirmed(ExternalJumpDialogFragment.Action action, Uri uri, FileDownloadArgs extra) {
        // Only LAUNCH_APP, the action this fragment requests, opens a browser; any other action is
        // ignored.
        if (action == ExternalJumpDialogFragment.Action.LAUNCH_APP) {
            launchExternalBrowser(uri);
        }
    }

    @Override
    public void onLaunchAppUri(Uri uri) {
        // Do nothing
    }

    /**
     * Sets the close listener.
     * @param closeListener Listener to be notified when the WebView fails to load.
     */
    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }
}
