/*
 * Receives download requests from the web view and asks the user to confirm each one before
 * downloading, but only for URLs on the base URL's host. The downloading flag is set before the
 * prompt appears. The yes button queues the download, the no button dismisses progress, and any
 * dismissal clears the flag again.
 */
package epic.mychart.android.library.customactivities;

import android.app.AlertDialog;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.brivitra.patientengagement.core.mychartweb.FileDownloadArgs;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.OrganizationContext;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.TextHelper;

class FileDownloadListener implements DownloadListener
{
	final JavaScriptWebViewActivity activity;

	FileDownloadListener(JavaScriptWebViewActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
	{
		// A null or unparsable URL is ignored without a prompt, so the downloading flag stays
		// unchanged.
		if (url == null)
		{
			return;
		}

		Uri uri = Uri.parse(url);
		if (uri == null)
		{
			return;
		}

		// Only handle downloads from the same host as the base URL.
		String host = uri.getHost();
		// Hosts are compared ignoring case, so a host differing only in letter case still matches;
		// a URL with no host is refused.
		if (TextHelper.isNullOrEmpty(host) || !host.equalsIgnoreCase(Uri.parse(activity.baseUrl).getHost()))
		{
			return;
		}

		activity.downloading = true;

		// Build the confirmation dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		final FileDownloadArgs args = new FileDownloadArgs(uri, userAgent, contentDisposition, mimetype, contentLength);
		// Read when the prompt is built and handed to the confirm listener for the download
		// request.
		final OrganizationContext context = ContextProvider.getInstance().getOrganizationContext();
		builder.setMessage(activity.getString(R.string.wp_webview_download_prompt))
			.setPositiveButton(activity.getString(R.string.wp_generic_yes), new DownloadConfirmListener(this, args, context))
			.setNegativeButton(activity.getString(R.string.wp_generic_no), new DownloadDialogCancelListener(this))
			.setOnDismissListener(new DownloadDialogDismissListener(this));

		// Prompt the user to confirm the download.
		builder.show();
	}
}
