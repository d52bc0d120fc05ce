/*
 * Reports how an attachment download started from the file-open error dialog ended. A failure
 * shows a short toast using the dialog's context, and a success reports the attachment's display
 * name through AuthState.
 */
package epic.mychart.android.library.messages;

import android.widget.Toast;

import com.brivitra.patientengagement.core.utilities.ToastUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.MyChartFileUtil;

/**
 * Reports the result of downloading an attachment.
 */
class AttachmentDownloadCallback implements MyChartFileUtil.DocumentOpenListener {
    /**
     * The owning dialog listener supplies both the context and the attachment, so this callback
     * keeps no state of its own.
     */
    final AttachmentDialogListener parent;

    AttachmentDownloadCallback(AttachmentDialogListener parent) {
        this.parent = parent;
    }

    @Override
    public void onFailure() {
        ToastUtil.makeText(parent.context, R.string.wp_file_download_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess() {
        AuthState.showDownloadComplete(parent.attachment.getName());
    }
}
