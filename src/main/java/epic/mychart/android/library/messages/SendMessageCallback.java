/*
 * Handles the result of deleting a sent message: on success, it tells the fragment's listener the
 * message changed in the sent folder and pops the back stack; errors are ignored.
 */
package epic.mychart.android.library.messages;

import epic.mychart.android.library.customobjects.ServerResponse;

/**
 * A callback for when the message is deleted
 */
class SendMessageCallback implements MessageUtils.DeleteMessageCallback
{
    final SentMessageFragment fragment;

    SendMessageCallback(SentMessageFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String message)
    {
        // The listener is null once the fragment is detached, so a late success neither notifies
        // nor navigates.
        if (fragment.listener != null)
        {
            fragment.listener.onMessageFolderChanged(fragment.message, MessageUtils.MessageFolder.SENT);
            fragment.getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onError(ServerResponse response)
    {

    }
}
