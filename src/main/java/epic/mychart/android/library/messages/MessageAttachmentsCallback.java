/*
 * Fills a message body fragment's attachment container once the attachments have loaded. On
 * success there is one tappable row per attachment, opened through AttachmentClickListener. On
 * failure there is a single error row whose FragmentClickListener retries.
 */
package epic.mychart.android.library.messages;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.ServerResponse;

/**
 * Shows the loaded attachments of a message, each opening in its viewer when tapped; a failed
 * load leaves a row that loads them again.
 */
class MessageAttachmentsCallback implements MessageUtils.AttachmentsCallback
{
    final MessageBodyFragment fragment;

    MessageAttachmentsCallback(MessageBodyFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onAttachments(List<Attachment> attachments)
    {
        // A detached fragment has no activity to inflate from, so a late result is ignored.
        if (fragment.getActivity() == null)
        {
            return;
        }
        // Clearing first keeps rows from stacking when the load is repeated, for example after a
        // retry from the error row.
        fragment.attachmentsContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());
        // An empty list leaves the container visible but with no rows.
        for (Attachment attachment : attachments)
        {
            TextView row = (TextView) inflater.inflate(R.layout.wp_msg_attachment_row, fragment.attachmentsContainer, false);
            row.setText(attachment.getName());
            // The listener gets this callback as well as the attachment.
            row.setOnClickListener(new AttachmentClickListener(this, attachment));
            fragment.attachmentsContainer.addView(row);
        }
        fragment.attachmentsContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(ServerResponse response)
    {
        if (fragment.getActivity() == null)
        {
            return;
        }
        // The error row replaces any rows left by an earlier attempt.
        fragment.attachmentsContainer.removeAllViews();
        TextView row = (TextView) LayoutInflater.from(fragment.getActivity()).inflate(R.layout.wp_msg_attachment_row, fragment.attachmentsContainer, false);
        row.setText(R.string.wp_generic_servererror);
        row.setOnClickListener(new FragmentClickListener(fragment));
        fragment.attachmentsContainer.addView(row);
        fragment.attachmentsContainer.setVisibility(View.VISIBLE);
    }
}
