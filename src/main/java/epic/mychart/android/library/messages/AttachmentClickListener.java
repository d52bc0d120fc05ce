package epic.mychart.android.library.messages;

import android.view.View;

/**
 * A click listener for the attachment element
 */
class AttachmentClickListener implements View.OnClickListener
{
    final MessageAttachmentsCallback fragment;
    final Attachment attachment;

    AttachmentClickListener(MessageAttachmentsCallback fragment, Attachment attachment)
    {
        this.fragment = fragment;
        this.attachment = attachment;
    }

    @Override
    public void onClick(View v)
    {
        // The attachment opens in the activity of the fragment held by the wrapping callback.
        MessageUtils.openAttachment(attachment, fragment.fragment.getActivity());
    }
}
