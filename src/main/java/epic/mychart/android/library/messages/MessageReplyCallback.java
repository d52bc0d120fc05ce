/*
 * Handles the server's answer to the reply check started by ReplyClickListener. Every outcome
 * hides the loading view and clears the fragment's shared loadingFlag, which lets the reply button
 * accept clicks again. A permitted reply then opens the compose screen. A refusal marks the
 * message as not repliable, hands it back to the fragment and shows a long snackbar.
 */
package epic.mychart.android.library.messages;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import epic.mychart.android.library.customobjects.ServerResponse;

class MessageReplyCallback implements MessageUtils.ReplyCheckCallback
{
    final ReplyClickListener clickListener;

    MessageReplyCallback(ReplyClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    @Override
    public void onError(ServerResponse result)
    {
        clickListener.fragment.loadingView.setVisibility(View.GONE);
        clickListener.fragment.loadingFlag.set(false);
    }

    @Override
    public void onCannotReply(String cannotReplyReason)
    {
        // Flagged before setMessage so the fragment receives the message already marked as not
        // repliable.
        clickListener.message.setCanBeReplied(false);
        clickListener.fragment.loadingView.setVisibility(View.GONE);
        clickListener.fragment.loadingFlag.set(false);
        clickListener.fragment.setMessage(clickListener.message);
        // getView returns null once the fragment's view is gone; the snackbar is skipped in that
        // case.
        View view = clickListener.fragment.getView();
        if(view != null) Snackbar.make(view, clickListener.fragment.getCannotReplyText(clickListener.message), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onCanReply(String canReplyReason)
    {
        clickListener.fragment.loadingView.setVisibility(View.GONE);
        clickListener.fragment.loadingFlag.set(false);
        clickListener.fragment.startComposeActivity(clickListener.message);
    }
}
