/*
 * Routes taps on message rows to the host activity and long presses to the shared delete
 * confirmation. It holds only the fragment and reads its context, activity and folder when each
 * event arrives, so it always acts on the folder the fragment shows at that moment.
 */
package epic.mychart.android.library.messages;

import android.view.View;

/**
 * Opens a tapped message in the message centre; a long press offers deleting it.
 */
class MessageListAdapterListener implements MessageUtils.MessageClickListener
{
    final MessageListFragment fragment;

    MessageListAdapterListener(MessageListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onMessageLongClick(Message message, MessageViewHolder itemViewHolder)
    {
        MessageUtils.confirmDeleteMessage(fragment.getContext(), message, fragment.folder, new MessageSwipeCallback.DeleteCallback(fragment, message, itemViewHolder));
    }

    @Override
    public void onMessageClick(Message message, View messageListItemView)
    {
        // If the host activity does not implement the selection listener, a tap does nothing.
        if (fragment.getActivity() instanceof MessageUtils.MessageSelectListener)
        {
            ((MessageUtils.MessageSelectListener) fragment.getActivity()).onMessageSelected(message, fragment.folder, null);
        }
    }
}
