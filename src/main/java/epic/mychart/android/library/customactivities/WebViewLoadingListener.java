/*
 * Keeps the activity's allowBack flag in step with a boolean reported from the page: true enables
 * back and false disables it. The options menu is refreshed only when the flag actually changes.
 */
package epic.mychart.android.library.customactivities;

import epic.mychart.android.library.webapp.WebViewInterface;

class WebViewLoadingListener implements WebViewInterface.BooleanListener
{
	final JavaScriptWebViewActivity activity;

	WebViewLoadingListener(JavaScriptWebViewActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onTrue()
	{
        if (!activity.allowBack) {
            activity.allowBack = true;
            activity.refreshOptionsMenu();
        }
	}

	@Override
	public void onFalse()
	{
        if(activity.allowBack) {
            activity.allowBack = false;
            activity.refreshOptionsMenu();
        }
    }
}
