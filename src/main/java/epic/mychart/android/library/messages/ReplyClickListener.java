/*
 * Starts a reply from the message screen. When the CheckMessageReply feature is on, it asks the
 * server first and leaves the decision to MessageReplyCallback. Otherwise it opens compose
 * directly.
 */
package epic.mychart.android.library.messages;

import android.view.View;

import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.utilities.Session;

class ReplyClickListener implements View.OnClickListener
{
    final InboxMessageFragment fragment;
    final Message message;

    ReplyClickListener(InboxMessageFragment fragment, Message message)
    {
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public void onClick(View v)
    {
        if(Session.hasFeature2015(AuthenticateResponse.WebOnlyFeatureFlags.CheckMessageReply))
        {
            // getAndSet is atomic, so only the click that finds the flag false goes on.
            // MessageReplyCallback resets the flag on every outcome.
            if(fragment.loadingFlag.getAndSet(true)) return; // Already in the middle of replying and checking. Ignore further clicks.
            fragment.loadingView.setVisibility(View.VISIBLE);
            MessageUtils.checkMessageReply(message.getObjectId(), message.getOrganization(), new MessageReplyCallback(this));
        }
        else
        {
            fragment.startComposeActivity(message);
        }
    }
}
