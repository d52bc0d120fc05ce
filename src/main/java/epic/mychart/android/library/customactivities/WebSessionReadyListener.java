/*
 * Sets up the activity's web view once the web session manager reports completion, whether or not
 * it succeeded.
 */
package epic.mychart.android.library.customactivities;

import com.brivitra.patientengagement.core.mychartweb.WebSessionManager;

class WebSessionReadyListener implements WebSessionManager.IWebSessionEventListener
{
	final JavaScriptWebViewActivity activity;

	WebSessionReadyListener(JavaScriptWebViewActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onComplete(boolean success)
	{
		activity.setupWebView();
	}
}
