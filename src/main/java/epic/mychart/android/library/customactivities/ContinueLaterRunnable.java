/*
 * Posted to the UI thread by ContinueLaterListener.onFalse; logs the user out through that
 * listener's activity.
 */
package epic.mychart.android.library.customactivities;

class ContinueLaterRunnable implements Runnable
{
	final ContinueLaterListener listener;

	ContinueLaterRunnable(ContinueLaterListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void run()
	{
		listener.activity.logout();
	}
}
