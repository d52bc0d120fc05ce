/*
 * Runs on the UI thread, posted by WebViewListener when no popup is open: it moves the symptom
 * checker WebView back one page and clears the activity's back-press flag, or, with no history,
 * falls back to the activity's previous-step check.
 */
package epic.mychart.android.library.symptomchecker;

/**
 * {@link Runnable} to manage backwards navigation within the WebView
 */
class BackNavigationTask implements Runnable {
    final WebViewListener parentListener;

    BackNavigationTask(WebViewListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public void run() {
        if (parentListener.activity.webView.canGoBack()) {
            parentListener.activity.webView.goBack();
            parentListener.activity.backPressHandled.set(false);
        } else {
            parentListener.activity.checkPreviousStepVisible();
        }
    }
}
