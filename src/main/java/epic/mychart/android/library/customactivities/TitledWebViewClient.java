/*
 * Forwards page lifecycle, error and SSL events from the web view to its TitledWebViewActivity.
 * Newer-API resource and HTTP errors are filtered so only failures of the base URL itself reach
 * the activity. It also hides the keyboard on an unhandled Enter key and closes the activity's
 * stored connection once a page finishes. Requests the activity chooses to intercept are served
 * when their MIME type is supported; otherwise loading stops and the URL opens in a PDF viewer
 * screen.
 */
package epic.mychart.android.library.customactivities;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivitra.patientengagement.core.pdfviewer.PdfFragment;

import epic.mychart.android.library.R;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.todo.EducationWebViewActivity;

import java.io.IOException;

/**
 * Web view client for the TitledWebViewActivity.
 */
class TitledWebViewClient extends WebViewClient
{
	final TitledWebViewActivity activity;
	
	TitledWebViewClient(TitledWebViewActivity activity)
	{
		this.activity = activity;
	}
	
	public void onPageFinished(WebView view, String url)
	{
		super.onPageFinished(view, url);

		// The activity is notified of the finished page before its connection is closed.
		activity.onPageLoaded(view, url);

		// Clean up any open resources.
		if (activity.connection != null)
		{
			// A failure to close the stream is only printed, and disconnect still runs afterwards.
			try
			{
				activity.connection.getInputStream().close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			activity.connection.disconnect();
		}
	}
	
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		super.onPageStarted(view, url, favicon);
		activity.onPageStarted(view, url, favicon);
	}
	
	/**
	 * Deprecated in API level 23.
	 */
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		activity.onReceivedError(view, errorCode, description, failingUrl);
	}

	/**
	 * Added in API level 23.
	 */
	@SuppressWarnings("ConstantConditions")
	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
	{
		super.onReceivedError(view, request, error);
        // Only the base URL itself, compared ignoring case, is reported; failures of images,
        // scripts and other subresources are not passed to the activity.
        if (activity.baseUrl != null && request.getUrl() != null && request.getUrl().toString().equalsIgnoreCase(activity.baseUrl))
        {
            activity.onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
        }
	}

	@Override
	public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse)
	{
		super.onReceivedHttpError(view, request, errorResponse);
		// Same base-URL filter as the resource-error callback, so subresource HTTP errors stay
		// with the default handling.
		if (activity.baseUrl != null && request.getUrl() != null && request.getUrl().toString().equalsIgnoreCase(activity.baseUrl))
		{
			activity.onReceivedHttpError(view, request, errorResponse);
		}
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
	{
		// The handler is passed on, so the activity decides how the SSL error is resolved.
		activity.onReceivedSslError(view, handler, error);
	}

	@Override
	public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
		// Only Enter gets extra handling; every key event still goes to the superclass afterwards.
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			// Hide the soft keyboard.
		    InputMethodManager inputMgr = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputMgr != null) {
				inputMgr.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
		    }

			// Move the focus to the web view.
            activity.webView.requestFocus(View.FOCUS_DOWN);
		}

		super.onUnhandledKeyEvent(view, event);
	}


	@Override
	public WebResourceResponse shouldInterceptRequest(final WebView view, WebResourceRequest request) {
		// This callback runs off the UI thread, which is why stopping the load below is posted to
		// the main looper.
		if (TitledWebViewActivity.shouldInterceptUrl(activity, request)) {
			final WebResourceResponse response = TitledWebViewActivity.buildInterceptedResponse(activity, request);
			// A null response falls through to the default handling, as if the request had not
			// been intercepted.
			if (response != null) {
				// A response with a supported type is handed back to the web view unchanged.
				if (TitledWebViewActivity.isSupportedMimeType(activity, response.getMimeType())){
					return response;
				} else {
					// stopLoading() has to be called on the UI thread.
					new Handler(activity.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							view.stopLoading();
						}
					});

					PdfFragment fragment;

					// When the web view's context is an EducationWebViewActivity the viewer gets
					// the education title; otherwise it gets no title.
					if (activity.webView != null && activity.webView.getContext() != null
						&& activity.webView.getContext() != null
						&& activity.webView.getContext() instanceof EducationWebViewActivity) {
						// On the education screen, show the PDF with the education title.
						fragment = PdfFragment.newInstance(request.getUrl(), activity.getResources().getString(R.string.wp_todo_education_title), true);
					}
					else {
						fragment = PdfFragment.newInstance(request.getUrl(), null, true);
					}

					activity.startActivityForResult(ComponentActivity.createIntent(activity.getBaseContext(), fragment), 1999);

					// The intercepted response is still returned, even though loading was stopped
					// and the viewer was opened.
					return response;
				}
			}
		}

		return super.shouldInterceptRequest(view, request);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		// When the activity claims the URL, loading stops and returning true keeps the web view
		// from navigating; false lets the web view load it normally.
		if (activity.shouldOverrideUrl(view, url))
		{
			view.stopLoading();
			return true;
		}
		return false;
	}
}
