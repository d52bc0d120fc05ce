/*
 * Runs on the UI thread for DelayedShowTask: it clears the web view fade and makes the activity's
 * loading container visible.
 */
package epic.mychart.android.library.customactivities;

import android.view.View;

class ShowSpinnerRunnable implements Runnable
{
	final DelayedShowTask task;

	ShowSpinnerRunnable(DelayedShowTask task)
	{
		this.task = task;
	}

	@Override
	public void run()
	{
		task.activity.setWebViewFaded(false);
		task.activity.loadingContainer.setVisibility(View.VISIBLE);
	}
}
