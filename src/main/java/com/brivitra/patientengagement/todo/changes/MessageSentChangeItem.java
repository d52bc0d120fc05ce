/*
 * Fills a change row for one message-sent action. The name mentions the recipient only when a
 * message went out, and the details line shows the provider's name only then, so an unsent action
 * gets a title-only row with the message-sent icon.
 */
package com.brivitra.patientengagement.todo.changes;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.models.MessageSentChangeAction;

/**
 * ChangeItemBinder to display information about the Message Sent change.
 */
public class MessageSentChangeItem extends ChangeItemBinder<MessageSentChangeAction> {

    /**
     * Creates binder for a ChangeView to display Message Sent
     * @param context The context.
     */
    public MessageSentChangeItem(Context context) {
        super(context);
    }

    @Override
    public String getName(Context context, MessageSentChangeAction changeAction) {
        // For a sent message the provider's display role is the recipient; if it is blank the
        // default recipient title is used, and either one is formatted into the recipient title
        // string.
        if(changeAction.isMessageSent()) {
            String recipient = changeAction.getEscalationProvider().getDisplayRole(context).toString();
            if (StringUtils.isBlank(recipient)) {
                recipient = context.getResources().getString(R.string.wp_todo_change_message_sent_recipient_default_title);
            }
            return context.getResources().getString(R.string.wp_todo_change_message_sent_recipient_title, recipient);
        } else {
            return context.getResources().getString(R.string.wp_todo_change_message_sent_title);
        }
    }

    @Override
    public Drawable getIcon(Context context, MessageSentChangeAction value) {
        return context.getDrawable(R.drawable.wp_icon_message_sent);
    }

    @Override
    public String getDetails(Context context, MessageSentChangeAction value) {
        if(value.isMessageSent()){
            return context.getResources().getString(R.string.wp_todo_change_message_sent_detail,
                    value.getEscalationProvider().getName());
        }

        // Null for an unsent action makes bind hide the details line.
        return null;
    }
}
