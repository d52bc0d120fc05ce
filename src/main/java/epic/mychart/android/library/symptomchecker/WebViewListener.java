package epic.mychart.android.library.symptomchecker;

import epic.mychart.android.library.webapp.WebViewInterface;

/**
 * Handles the result of the popup check in the symptom checker page.
 */
class WebViewListener implements WebViewInterface.BooleanListener {
    final SymptomCheckerWebViewActivity activity;

    WebViewListener(SymptomCheckerWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTrue() {
        // Clicks any visible overlays to close them; if the script throws, the page's close-window
        // bridge runs instead.
        String child = "javascript:(function(){try{$(\".lightbox_overlay:visible\").each(function(index){$(this).click();});}catch(err){Android.closeWindow();}})()";
        activity.evaluateScript(child);
    }

    @Override
    public void onFalse() {
        // Go back in the web history, or fall back when there is none.
        activity.runOnUiThread(new BackNavigationTask(this));
    }
}
