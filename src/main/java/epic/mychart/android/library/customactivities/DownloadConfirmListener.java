/*
 * Handles the positive button of the download prompt built by FileDownloadListener: it turns the
 * stored download arguments into a system download request, queues it with the download manager,
 * and tells the user with a short toast.
 */
package epic.mychart.android.library.customactivities;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.brivitra.patientengagement.core.mychartweb.FileDownloadArgs;
import com.brivitra.patientengagement.core.session.OrganizationContext;

import epic.mychart.android.library.R;

class DownloadConfirmListener implements DialogInterface.OnClickListener
{
	final FileDownloadListener listener;
	final FileDownloadArgs args;
	/**
	 * The arguments and context are captured when the prompt is built and passed with the activity
	 * to createDownloadRequest.
	 */
	final OrganizationContext context;

	DownloadConfirmListener(FileDownloadListener listener, FileDownloadArgs args, OrganizationContext context)
	{
		this.listener = listener;
		this.args = args;
		this.context = context;
	}

	/**
	 * The button id is not checked, since this listener is only set as the positive button.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Build the download request.
		DownloadManager.Request req = args.createDownloadRequest(listener.activity, context);

		// Perform the download.
		DownloadManager manager = (DownloadManager)listener.activity.getSystemService(Context.DOWNLOAD_SERVICE);
		//noinspection ConstantConditions
		manager.enqueue(req);

		// Alert the user the download is starting.
		Toast.makeText(listener.activity, listener.activity.getString(R.string.wp_webview_downloading_toast), Toast.LENGTH_SHORT).show();
	}
}
