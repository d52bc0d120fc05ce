package epic.mychart.android.library.customactivities;

import epic.mychart.android.library.webapp.WebViewInterface;

class ContinueLaterListener implements WebViewInterface.BooleanListener
{
	final JavaScriptWebViewActivity activity;

	ContinueLaterListener(JavaScriptWebViewActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onTrue()
	{
		// Click the continue later button; close the window if it is missing.
		String codeSb = "javascript:(function(){" +
			"try{" +
			"document.getElementsByClassName('button continuelater')[0].click();" +
			"}catch(err){Android.closeWindow();}" +
			"})()";
		activity.evaluateScript(codeSb);
	}

	@Override
	public void onFalse()
	{
		// Log the user out.
		activity.runOnUiThread(new ContinueLaterRunnable(this));
	}
}
