/*
 * Opens the attachment given at construction when its view is clicked, using the activity of the
 * fragment held by the callback.
 */
package epic.mychart.android.library.messages;

import android.view.View;

/**
 * A click listener for the attachment element
 */
class AttachmentClickListener implements View.OnClickListener
{
    final MessageAttachmentsCallback callback;
    final Attachment attachment;

    AttachmentClickListener(MessageAttachmentsCallback callback, Attachment attachment)
    {
        this.callback = callback;
        this.attachment = attachment;
    }

    @Override
    public void onClick(View v)
    {
        // The fragment's activity is read at click time, so it is null if the fragment is no
        // longer attached.
        MessageUtils.openAttachment(attachment, callback.fragment.getActivity());
    }
}
