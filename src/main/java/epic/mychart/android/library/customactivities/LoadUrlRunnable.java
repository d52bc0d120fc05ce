/*
 * Loads a URL into the activity's web view and resets backPressHandled, so the next back press on
 * the new page is handled from scratch.
 */
package epic.mychart.android.library.customactivities;

class LoadUrlRunnable implements Runnable
{
	final JavaScriptWebViewActivity activity;
	final String url;

	LoadUrlRunnable(JavaScriptWebViewActivity activity, String url)
	{
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void run()
	{
		activity.webView.loadUrl(url);
        activity.backPressHandled.set(false);
	}
}
