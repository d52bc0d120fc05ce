/*
 * Receives the result of the page's close script, ignores the value, and then runs the activity's
 * inherited logout, so closing waits for the script.
 */
package epic.mychart.android.library.symptomchecker;

import android.webkit.ValueCallback;

class CloseScriptCallback implements ValueCallback<String> {
    final SymptomCheckerWebViewActivity activity;

    CloseScriptCallback(SymptomCheckerWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveValue(String value) {
        activity.superLogout();
    }
}
