/*
 * Negative-button handler of the download prompt; it dismisses the activity's progress display,
 * while the downloading flag is cleared by the dismiss listener.
 */
package epic.mychart.android.library.customactivities;

import android.content.DialogInterface;

class DownloadDialogCancelListener implements DialogInterface.OnClickListener
{
	final FileDownloadListener listener;

	DownloadDialogCancelListener(FileDownloadListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		listener.activity.dismissProgress();
	}
}
