package epic.mychart.android.library.customactivities;

import android.net.Uri;

import epic.mychart.android.library.webapp.WebViewInterface;

class WebAppNavigationListener implements WebViewInterface.UriPathListener
{
	final JavaScriptWebViewActivity activity;

	WebAppNavigationListener(JavaScriptWebViewActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onEmptyUriPath()
	{
		// An empty path closes the activity instead of navigating.
		activity.finish();
	}

	@Override
	public void onUriPath(String uriPath)
		{
			// Load the URI path into the WebView using the scheme and host of the base URL.
			Uri uri = Uri.parse(activity.baseUrl);
			activity.evaluateScript(uri.getScheme() + "://" + uri.getHost() + uriPath);
		}
}
