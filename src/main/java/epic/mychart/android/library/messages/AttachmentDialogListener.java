package epic.mychart.android.library.messages;

import android.content.Context;
import android.content.DialogInterface;

import epic.mychart.android.library.customactivities.MyChartActivity;
import epic.mychart.android.library.dialogs.DialogUtils;
import epic.mychart.android.library.utilities.MyChartFileUtil;

/**
 * A listener called when a user chooses to download or stay on the current screen when a file
 * opening error occurs.
 */
final class AttachmentDialogListener implements DialogUtils.YesNoListener {
    /**
     * The context must be a MyChartActivity, because onYes casts it; openAttachment only builds
     * this listener for such contexts.
     */
    final Context context;
    final Attachment attachment;

    AttachmentDialogListener(Context context, Attachment attachment) {
        this.context = context;
        this.attachment = attachment;
    }

    /**
     * Yes downloads the file and reports the result through AttachmentDownloadCallback. No and
     * dismiss deliberately do nothing.
     */
    @Override
    public void onPositiveClick(DialogInterface dialog, int which) {
        MyChartFileUtil.downloadFile((MyChartActivity) context, attachment.getId(), attachment.getFileName(), attachment.getDownloadUrl(), new AttachmentDownloadCallback(this));
    }

    @Override
    public void onNegativeClick(DialogInterface dialog, int which) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
