package epic.mychart.android.library.messages;

import android.os.AsyncTask;

import epic.mychart.android.library.customobjects.ExternalFileInfo;

/**
 * AsyncTask used to build an Attachment from a given file in the background.
 *
 */
class AttachmentLoadTask extends AsyncTask<ExternalFileInfo, Integer, Attachment> {
    /**
     * The activity does the work on both threads: createAttachment in the background,
     * addAttachment on the main thread.
     */
    final ComposeActivity activity;

    AttachmentLoadTask(ComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Attachment doInBackground(ExternalFileInfo... params) {
        // Only the first file is used. Any extra parameters are ignored.
        return activity.createAttachment(params[0]);
    }

    @Override
    protected void onPostExecute(Attachment attachment) {
        // The attachment may be whatever createAttachment returned, including null.
        activity.addAttachment(attachment);
    }
}
