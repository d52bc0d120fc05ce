/*
 * RecyclerView adapter over a MessagePage. It reads getMessages() on every call, so it always
 * reflects the page's current list. A null entry becomes the footer, whose loading indicator
 * follows isMoreAvailable. Message rows are bound by folder through MessageViewHolder.
 */
package epic.mychart.android.library.messages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import epic.mychart.android.library.R;

/**
 * The rows of a message folder: one per message, and a footer row for the null placeholder at
 * the end of the list.
 */
class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private static final int TYPE_MESSAGE = 0;
    private static final int TYPE_FOOTER = 1;

    private final Context context;
    /**
     * Shared with whoever fills the page; the adapter never changes it.
     */
    private final MessagePage dataSource;
    private final MessageUtils.MessageFolder folder;
    private final MessageUtils.MessageClickListener listener;

    MessageListAdapter(Context context, MessagePage dataSource, MessageUtils.MessageFolder folder, MessageUtils.MessageClickListener listener)
    {
        this.context = context;
        this.dataSource = dataSource;
        this.folder = folder;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Example: 20 messages followed by a null give 21 items, and only position 20 gets
        // TYPE_FOOTER.
        return dataSource.getMessages().get(position) == null ? TYPE_FOOTER : TYPE_MESSAGE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_FOOTER)
        {
            View footer = inflater.inflate(R.layout.wp_msg_list_footer, parent, false);
            // ViewHolder is abstract, so the footer uses an empty anonymous subclass.
            return new RecyclerView.ViewHolder(footer) {};
        }
        return new MessageViewHolder(context, inflater.inflate(R.layout.wp_msg_list_item, parent, false), listener, folder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // Binding checks the holder type, not the entry, so it matches getItemViewType.
        if (holder instanceof MessageViewHolder)
        {
            Message message = dataSource.getMessages().get(position);
            // Sent messages show whom they went to; inbox messages whom they came from.
            if (folder == MessageUtils.MessageFolder.SENT)
            {
                ((MessageViewHolder) holder).bindProviderMessage(message);
            }
            else
            {
                ((MessageViewHolder) holder).bindMessage(message);
            }
        }
        else
        {
            // With no more pages the footer row stays, but its spinner is hidden.
            holder.itemView.findViewById(R.id.wp_msg_list_footer_loading).setVisibility(dataSource.isMoreAvailable() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemCount()
    {
        // The count includes the null footer entry when one is present.
        return dataSource.getMessages().size();
    }
}
