/*
 * On true, wraps the activity's cancel-workflow script in an immediately invoked function and runs
 * it in the page; on false, posts ContinueRunnable to log out and finish.
 */
package epic.mychart.android.library.customactivities;

import epic.mychart.android.library.webapp.WebViewInterface;

class ScriptCallbackListener implements WebViewInterface.BooleanListener
{
	final JavaScriptWebViewActivity activity;

	ScriptCallbackListener(JavaScriptWebViewActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onTrue()
	{
		// Run the cancel workflow script.
		activity.evaluateScript("javascript:(function(){" + activity.getCancelWorkflowScript() + "})()");
	}

	@Override
	public void onFalse()
	{
		activity.runOnUiThread(new ContinueRunnable(this));
	}
}
