/*
 * Forwards each WebView progress update to the owning TitledWebViewActivity after the default
 * WebChromeClient handling, so the activity's onProgressChanged hook sees every value from 0 to
 * 100.
 */
package epic.mychart.android.library.customactivities;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Passes the loading progress of the WebView to its activity.
 */
class TitledWebChromeClient extends WebChromeClient
{
	final TitledWebViewActivity activity;

	TitledWebChromeClient(TitledWebViewActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress)
	{
		super.onProgressChanged(view, newProgress);
		activity.onProgressChanged(view, newProgress);
	}
}
