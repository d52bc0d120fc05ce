/*
 * Posted to the UI thread by ScriptCallbackListener.onFalse; logs out and finishes the activity it
 * reaches through that listener.
 */
package epic.mychart.android.library.customactivities;

class ContinueRunnable implements Runnable
{
	final ScriptCallbackListener listener;

	ContinueRunnable(ScriptCallbackListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void run()
	{
		listener.activity.logoutAndFinish();
	}
}
