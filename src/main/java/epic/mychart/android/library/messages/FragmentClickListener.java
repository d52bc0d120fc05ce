package epic.mychart.android.library.messages;

import android.view.View;

/**
 * A click listener that loads the fragment's attachments again
 */
class FragmentClickListener implements View.OnClickListener
{
    final MessageBodyFragment fragment;

    FragmentClickListener(MessageBodyFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        // Each click starts the attachment load again, so it can retry a failed load.
        fragment.loadAttachments();
    }
}
