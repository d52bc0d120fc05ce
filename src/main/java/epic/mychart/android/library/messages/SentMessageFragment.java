/*
 * Shows a sent message using the MessageBodyFragment base, always hiding the reply button after
 * the body is displayed. The host context must implement MessageBodyListener, which is checked on
 * attach and cleared on detach. Deletion goes through a confirmation with SendMessageCallback.
 */
package epic.mychart.android.library.messages;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * The Sent Messages fragment that is used to displayed sent messages
 */
public class SentMessageFragment extends MessageBodyFragment
{
    MessageBodyListener listener;


    /**
     * Creates a fragment that carries the whole Message as a parcelable argument.
     */
    public static SentMessageFragment setMessage(Message message)
    {
        final SentMessageFragment fragment = new SentMessageFragment();
        Bundle args = new Bundle();
        args.putParcelable(".messages.MessageService#KEY_MESSAGE", message);
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    protected void displayMessageBody()
    {
        super.displayMessageBody();

        // Sent messages never offer a reply, so the button is hidden each time the body is
        // displayed.
        replyButton.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        if (!(context instanceof MessageBodyListener))
        {
            // SendMessageCallback uses this listener after a delete, so the host must implement
            // it.
            throw new IllegalArgumentException(context.toString() + " must implement " + MessageBodyListener.class.getName());
        }
        listener = (MessageBodyListener)context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        messageFolder = MessageUtils.MessageFolder.SENT;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Cleared so that SendMessageCallback skips the notification after the fragment is
        // detached.
        listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onDeleteRequested(Message message)
    {
        // The callback pops the back stack once the deletion succeeds.
        MessageUtils.confirmDeleteMessage(getContext(), message, MessageUtils.MessageFolder.SENT, new SendMessageCallback(this));
    }
}
