/*
 * When the page has a mobile_back handler it is triggered in the page; otherwise the activity goes
 * back or exits.
 */
package epic.mychart.android.library.customactivities;

import android.webkit.ValueCallback;

import epic.mychart.android.library.utilities.TextHelper;

class MobileBackValueCallback implements ValueCallback<String>
{
	final MobileBackCheckRunnable checkRunnable;

	MobileBackValueCallback(MobileBackCheckRunnable checkRunnable)
	{
		this.checkRunnable = checkRunnable;
	}

	@Override
	public void onReceiveValue(String value)
	{
		// evaluateJavascript delivers a JSON-encoded result, so a returned string keeps its
		// quotes; any other value, including null or empty, counts as no handler.
		if (TextHelper.isNullOrEmpty(value) || !value.equals("\"true\""))
		{
			checkRunnable.activity.goBackOrExit();
		}
		else
		{
			checkRunnable.activity.evaluateScript("javascript:(function(){$afe.jq(window).trigger(\"mobile_back\");})()");
		}
	}
}
