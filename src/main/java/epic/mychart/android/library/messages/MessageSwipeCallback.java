/*
 * Connects swipe deletion of message rows to the shared delete confirmation. onSwiped looks up the
 * swiped message by adapter position in the fragment's message list and asks MessageUtils to
 * confirm and delete it. It passes a DeleteCallback, which later either removes the message from
 * the fragment or refreshes its row. Drag reordering is refused; the long-press path in the
 * adapter listener reuses the same DeleteCallback.
 */
package epic.mychart.android.library.messages;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import epic.mychart.android.library.customobjects.ServerResponse;

/**
 * Swiping a message row asks whether to delete the message; the row returns when the patient
 * says no or the delete fails.
 */
class MessageSwipeCallback extends ItemTouchHelper.SimpleCallback
{
    final MessageListFragment fragment;

    MessageSwipeCallback(MessageListFragment fragment, int dragDirs, int swipeDirs)
    {
        super(dragDirs, swipeDirs);
        this.fragment = fragment;
    }

    @Override
    public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
    {
        // The footer row cannot be swiped.
        return viewHolder instanceof MessageViewHolder ? super.getSwipeDirs(recyclerView, viewHolder) : 0;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
    {
        // Returning false refuses every drag move, so rows always keep their order.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction)
    {
        // Only message rows get here, because getSwipeDirs returns 0 for any other holder; this
        // also makes the cast on the next line hold.
        Message message = fragment.messages.get(viewHolder.getAdapterPosition());
        MessageUtils.confirmDeleteMessage(fragment.getContext(), message, fragment.folder, new DeleteCallback(fragment, message, (MessageViewHolder) viewHolder));
    }

    /**
     * Removes the deleted message from the list, or puts its row back.
     */
    static class DeleteCallback implements MessageUtils.DeleteMessageCallback
    {
        final MessageListFragment fragment;
        final Message message;
        final MessageViewHolder viewHolder;

        DeleteCallback(MessageListFragment fragment, Message message, MessageViewHolder viewHolder)
        {
            this.fragment = fragment;
            this.message = message;
            this.viewHolder = viewHolder;
        }

        @Override
        public void onError(ServerResponse serverResponse)
        {
            // Redrawing the row in place brings the swiped-away row back when the delete fails.
            fragment.refreshMessage(message, viewHolder);
        }

        @Override
        public void onSuccess(String successMessage)
        {
            // On success the message leaves the fragment's list; the row is not refreshed.
            fragment.removeMessage(message);
        }
    }
}
