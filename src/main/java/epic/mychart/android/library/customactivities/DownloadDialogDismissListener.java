/*
 * Runs whenever the download prompt closes, whichever way it was closed, and clears the
 * downloading flag that FileDownloadListener set before showing it.
 */
package epic.mychart.android.library.customactivities;

import android.content.DialogInterface;

class DownloadDialogDismissListener implements DialogInterface.OnDismissListener
{
	final FileDownloadListener listener;

	DownloadDialogDismissListener(FileDownloadListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		listener.activity.downloading = false;
	}
}
