/*
 * Timer task that, each time it fires on the timer's thread, posts a TriggerRunnable wrapping
 * itself onto the activity's UI thread.
 */
package epic.mychart.android.library.customactivities;

import java.util.TimerTask;

class JavaScriptTimerTask extends TimerTask {

    JavaScriptTimerTask(JavaScriptWebViewActivity javaScriptWebViewActivity) {
        activity = javaScriptWebViewActivity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new TriggerRunnable(this));
    }

    final JavaScriptWebViewActivity activity;
}
