/*
 * TimerTask.run executes on the timer's background thread, so showing the loading mask is handed
 * to the UI thread through ShowSpinnerRunnable.
 */
package epic.mychart.android.library.customactivities;

import java.util.TimerTask;

class DelayedShowTask extends TimerTask
{
	final JavaScriptWebViewActivity activity;

	DelayedShowTask(JavaScriptWebViewActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		// Show the loading mask.
		activity.runOnUiThread(new ShowSpinnerRunnable(this));
	}
}
