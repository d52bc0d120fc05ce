/*
 * Connects a MyChart page in a WebView with the native screen in both directions. Package-level
 * methods run fixed JavaScript snippets through evaluateScript, which wraps each snippet in a
 * function and runs it on the UI thread. Check methods turn the reported result into a Boolean
 * with isTruthyResult, while click and trigger methods pass a null callback and discard the
 * result. Methods marked @JavascriptInterface are called by the page itself and forward to the
 * Listener.
 */
package com.brivitra.patientengagement.core.mychartweb;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Toast;

import com.brivitra.patientengagement.core.utilities.StringUtils;

@SuppressWarnings ("WeakerAccess") class MyChartJavascriptInterface {

    // Receives the calls the page makes through the @JavascriptInterface methods below.
    interface Listener {

        void onWebViewActive();

        void onCloseRequested();

    }

    private final WebView webView;
    private final Activity activity;
    private final Listener listener;

    // Returns the page's logout link from its makeLink helper, or an empty string if that helper
    // is absent or throws.
    private final String logoutLinkScript = "try { return makeLink('Home/Logout'); } catch(err) { return ''; }";
    // True when jQuery's internal event data shows at least one handler bound to the window's
    // mobile_back event, which tells the caller that triggerMobileBack has something to run.
    private final String mobileBackCheckScript = "if($._data(window, \"events\") && $._data(window, \"events\")['mobile_back']) " +
                                                 "{return true;}" +
                                                 "return false;";
    private final String mobileBackTriggerScript = "$afe.jq(window).trigger(\"mobile_back\");";
    // Returns 1 if any visible previous-step button is not display:none, else 0; the catch also
    // yields 0 when jQuery is missing.
    private final String previousStepVisibleScript = "try {" +
                                                     "var n=0;" +
                                                     "$('.button.previousstep').filter(':visible').each( function() {" +
                                                     "if($(this).css('display')!=='none') " +
                                                     "{n=1;return;}" +
                                                     "});" +
                                                     "return n;" +
                                                     "} catch(err) {return 0;}";
    // Clicks only the first visible, displayed previous-step button; returning false from the each
    // callback stops the loop after that click.
    private final String clickPreviousStepScript = "try {" +
                                                   "$('.button.previousstep').filter(':visible').each( function() {" +
                                                   "if($(this).css('display')==='none') " +
                                                   "{return;}" +
                                                   "$(this).click();return false;" +
                                                   "});" +
                                                   "} catch(err) {return false;}" +
                                                   "return true;";
    // Returns a count, so any positive number reads as true through isTruthyResult.
    private final String popupCountScript = "return document.getElementsByClassName('Popup').length;";
    private final String closeLightboxScript = "try {$('.lightbox_overlay:visible').each(function(index) {$(this).click();});} catch(err) { return false;}return true;";
    private final String cancelWorkflowCountScript = "return document.getElementsByClassName('button cancelworkflow').length;";
    // Clicks the first cancel-workflow button; when there is none, indexing gives undefined, the
    // click call throws and the catch returns false.
    private final String clickCancelWorkflowScript = "try {document.getElementsByClassName('button cancelworkflow')[0].click();} catch(err) {return false;}return true;";
    private final String continueLaterCountScript = "return document.getElementsByClassName('button continuelater').length;";
    private final String clickContinueLaterScript = "try {document.getElementsByClassName('button continuelater')[0].click();} catch(err) {return false;}return true;";

    MyChartJavascriptInterface(Activity activity, WebView webView, Listener listener) {
        this.activity = activity;
        this.webView = webView;
        this.listener = listener;
    }

    void closeLightboxes() {
        evaluateScript(closeLightboxScript, null);
    }

    // Resolves asynchronously; the callback gets true only when the page has a mobile_back
    // handler.
    void checkMobileBack(final ValueCallback<Boolean> valueCallback) {
        evaluateScript(mobileBackCheckScript, new ValueCallback<String>() {
            @Override public void onReceiveValue(String value) {
                valueCallback.onReceiveValue(isTruthyResult(value));
            }
        });
    }

    // Lets page scripts call closeWindow with no argument; it behaves like the one-argument form
    // without a toast.
    @JavascriptInterface public void closeWindow() {
        closeWindow(null);
    }

    // Shows the page's text as a short toast first when it is not blank, then asks the listener to
    // close.
    @JavascriptInterface public void closeWindow(String popupText) {
        if (!StringUtils.isBlank(popupText)) {
            Toast.makeText(activity, popupText, Toast.LENGTH_SHORT).show();
        }
        listener.onCloseRequested();
    }

    // Example: a page with two Popup elements reports "2", which isTruthyResult maps to true; a
    // page with none reports "0", which maps to false.
    void checkPopup(final ValueCallback<Boolean> valueCallback) {
        evaluateScript(popupCountScript, new ValueCallback<String>() {
            @Override public void onReceiveValue(String value) {
                valueCallback.onReceiveValue(isTruthyResult(value));
            }
        });
    }

    void checkPreviousStep(final ValueCallback<Boolean> valueCallback) {
        evaluateScript(previousStepVisibleScript, new ValueCallback<String>() {
            @Override public void onReceiveValue(String value) {
                valueCallback.onReceiveValue(isTruthyResult(value));
            }
        });
    }

    void checkCancelWorkflow(final ValueCallback<Boolean> valueCallback) {
        evaluateScript(cancelWorkflowCountScript, new ValueCallback<String>() {
            @Override public void onReceiveValue(String value) {
                valueCallback.onReceiveValue(isTruthyResult(value));
            }
        });
    }

    void clickCancelWorkflow() {
        evaluateScript(clickCancelWorkflowScript, null);
    }

    void checkContinueLater(final ValueCallback<Boolean> valueCallback) {
        evaluateScript(continueLaterCountScript, new ValueCallback<String>() {
            @Override public void onReceiveValue(String value) {
                valueCallback.onReceiveValue(isTruthyResult(value));
            }
        });
    }

    void clickContinueLater() {
        evaluateScript(clickContinueLaterScript, null);
    }

    void clickPreviousStep() {
        evaluateScript(clickPreviousStepScript, null);
    }

    void triggerMobileBack() {
        evaluateScript(mobileBackTriggerScript, null);
    }

    // The callback receives the raw value string as WebView reports it, with no truthiness
    // conversion; WebView encodes results as JSON, so a string result arrives quoted.
    void getLogoutLink(ValueCallback<String> callback) {
        evaluateScript(logoutLinkScript, callback);
    }

    // Called by the page once it is running inside the WebView.
    @JavascriptInterface public void webViewIsActive() {
        listener.onWebViewActive();
    }

    // Tells the page that downloads are supported.
    @JavascriptInterface public boolean webViewDownloadEnabled() {
        return true;
    }

    // Wrapping the snippet in an immediately invoked function makes its top-level return
    // statements legal. runOnUiThread is needed because WebView calls must be made on the UI
    // thread. A null callback discards the result.
    private void evaluateScript(final String script, final ValueCallback<String> callback) {
        activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                String scriptCall = "(function(){" + script + "})();";
                webView.evaluateJavascript(scriptCall, callback);
            }
        });
    }

    // Maps null, "false", "0", "null" and the empty string to false, and anything else to true,
    // such as "1", "3" or "true".
    private boolean isTruthyResult(String result) {
        boolean res = true;
        if (result == null || result.equals("false")
                || result.equals("0") || result.equals("null") || result.equals("")) {
            res = false;
        }
        return res;
    }

}
