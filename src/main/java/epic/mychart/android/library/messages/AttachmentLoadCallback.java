package epic.mychart.android.library.messages;

import epic.mychart.android.library.custominterfaces.RequestCallback;
import epic.mychart.android.library.customobjects.ExternalFileInfo;

import java.io.IOException;

/**
 * RequestCallback which adds the given ExternalFileInfo as an attachment.
 *
 */
class AttachmentLoadCallback implements RequestCallback {
    final ComposeActivity activity;
    final ExternalFileInfo request;
    private Attachment attachment;
    private boolean failed;

    AttachmentLoadCallback(ComposeActivity activity, ExternalFileInfo request) {
        this.activity = activity;
        this.request = request;
        attachment = null;
    }

    @Override
    public void onSuccess(ExternalFileInfo response) {
        // The attachment is only built on success. Otherwise it stays null.
        attachment = activity.createAttachment(request);
    }

    @Override
    public void onComplete(ExternalFileInfo file) {
        // Runs after success or failure alike. On failure onError has already reported it.
        if (!failed) {
            activity.addAttachment(attachment);
        }
    }

    @Override
    public void onError(IOException exception) {
        // A null attachment is passed to report the failure.
        failed = true;
        activity.addAttachment(null);
    }
}
