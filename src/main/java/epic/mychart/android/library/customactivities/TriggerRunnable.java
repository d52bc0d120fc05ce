/*
 * Runs the activity's static mobile-back check for the activity held by its JavaScriptTimerTask.
 */
package epic.mychart.android.library.customactivities;

class TriggerRunnable implements Runnable
{
	final JavaScriptTimerTask task;

	TriggerRunnable(JavaScriptTimerTask task)
	{
		this.task = task;
	}

	@Override
	public void run()
	{
		JavaScriptWebViewActivity.checkMobileBack(task.activity);
	}
}
