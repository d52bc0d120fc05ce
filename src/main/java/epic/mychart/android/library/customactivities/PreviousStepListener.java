/*
 * On true, clicks a visible previous-step button, and closes the window if the script throws; on
 * false, asks the activity to check for a cancel workflow.
 */
package epic.mychart.android.library.customactivities;

import epic.mychart.android.library.webapp.WebViewInterface;

class PreviousStepListener implements WebViewInterface.BooleanListener
{
	final JavaScriptWebViewActivity activity;

	PreviousStepListener(JavaScriptWebViewActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onTrue()
	{
		// Click the visible previous step button, if any.
		String codeSb = "javascript:(function(){" +
			"try{" +
			"$('.button.previousstep').filter(':visible').each(function(){" +
			"if($(this).css('display')==='none'){return;}" +
			"$(this).click();" +
			"return false;});" +
			"}catch(err){Android.closeWindow();}" +
			"})()";
		// Inside the script, returning false from each() stops the loop after the first click, so
		// at most one button is pressed, and elements whose display is none are skipped.
		activity.evaluateScript(codeSb);
	}

	@Override
	public void onFalse()
	{
		activity.checkCancelWorkflowPresent();
	}
}
