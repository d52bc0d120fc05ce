/*
 * Asks the page, through evaluateJavascript, whether jQuery has a mobile_back handler bound on
 * window, and passes the answer to MobileBackValueCallback.
 */
package epic.mychart.android.library.customactivities;

class MobileBackCheckRunnable implements Runnable
{
	final JavaScriptWebViewActivity activity;

	MobileBackCheckRunnable(JavaScriptWebViewActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		// The script returns the string "true" only when such a handler exists and otherwise
		// returns nothing.
		String codeSb = "(function(){" +
			"if($._data(window, \"events\") && $._data(window, \"events\")['mobile_back']) {" +
			"return \"true\"" +
			"}" +
			"})();";
		activity.webView.evaluateJavascript(codeSb, new MobileBackValueCallback(this));
	}
}
