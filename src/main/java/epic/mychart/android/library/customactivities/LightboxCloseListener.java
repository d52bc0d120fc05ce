/*
 * On true, clicks each visible lightbox overlay via jQuery, and closes the window if the script
 * throws; on false, moves on to the activity's previous-step check.
 */
package epic.mychart.android.library.customactivities;

import epic.mychart.android.library.webapp.WebViewInterface;

class LightboxCloseListener implements WebViewInterface.BooleanListener
{
	final JavaScriptWebViewActivity activity;

	LightboxCloseListener(JavaScriptWebViewActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onTrue()
	{
        String codeSb = "javascript:(function(){" +
            "try{" +
            "$(\".lightbox_overlay:visible\").each(function(index){" +
            "$(this).click();" +
            "});" +
            "}catch(err){Android.closeWindow();}" +
            "})()";
        activity.evaluateScript(codeSb);
	}

	@Override
	public void onFalse()
	{
		activity.checkPreviousStepVisible();
	}
}
