/*
 * Holds the activity so that run, when the posted task runs, can pass it to the static
 * JavaScriptWebViewActivity.checkMobileBack, which does the back handling.
 */
package epic.mychart.android.library.customactivities;

/**
 * Handles a back press on the UI thread: the page may handle it, otherwise the web view goes back
 * or the activity closes.
 */
class PostBackPressedRunnable implements Runnable
{
	final JavaScriptWebViewActivity activity;

	PostBackPressedRunnable(JavaScriptWebViewActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		JavaScriptWebViewActivity.checkMobileBack(activity);
	}
}
