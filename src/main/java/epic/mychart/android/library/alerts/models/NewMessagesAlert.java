package epic.mychart.android.library.alerts.models;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertInfo;
import epic.mychart.android.library.api.alerts.IWPNewMessagesAlert;
import epic.mychart.android.library.messages.MessagesActivity;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.TextHelper;

/**
 * Alert for new messages; it is never suppressed and never displayable.
 */
public class NewMessagesAlert extends BaseAlert implements IWPNewMessagesAlert {

    private String messageSubject;
    private String providerName;
    private String messageId;

    public NewMessagesAlert(DummyAlert alert) {
        super(alert);
        messageSubject = alert.getAlertInfo().getSubject();
        providerName = alert.getAlertInfo().getProviderName();
        // The KEY attribute serves as the message id for the single-message link.
        messageId = alert.getAlertInfo().getValue(AlertInfo.AlertInfoField.KEY);
    }

    @Override
    public Intent getLaunchIntent(Context context) {
        Intent intent = null;

        // If there is only one alert, we can use it to go right to the message.
        if (getCount() == 1) {
            // With exactly one message, the alert tries to open that message directly by its id.
            intent = MessagesActivity.createIntent(context, getMessageId(), this);
        }

        // If we don't have a valid location from the alert, we'll just go to
        // the messages list.
        if (intent == null) {
            intent = MessagesActivity.createIntent(context, this);
        }

        return intent;
    }

    @Override
    public Bitmap getSpringboardBitmap() {
        return SpringboardFeature.MESSAGES_LIST.getBitmap();
    }

    @Override
    public int getIconResId() {
        return R.drawable.branding_springboard_messages;
    }

    @Override
    public String getDisplayString(Context context) {
        int count = getCount();
        // Sender wording is used only when both the subject and the provider name are present; if
        // either is missing, the count-only wording is used.
        if (!TextHelper.isNullOrEmpty(getMessageSubject()) && !TextHelper.isNullOrEmpty(getProviderName())) { // Use sender info if available.
            if(AuthState.isProxy(getPatient())) {
                // Arguments go in this order: nickname, provider, subject, count; the plurals
                // resource must match this order.
                return context.getResources().getQuantityString(R.plurals.wp_alerts_newmessage_pt, count, getPatient().getNickname(), getProviderName(), getMessageSubject(), count);
            }
            else {
                return context.getResources().getQuantityString(R.plurals.wp_alerts_newmessage, count, getProviderName(), getMessageSubject(), count);
            }
        } else { // Else use the old plurals.
            if(AuthState.isProxy(getPatient())) {
                // The count-only wording still names the patient when AuthState allows it.
                return context.getResources().getQuantityString(R.plurals.wp_alerts_newmessage_pt_2010, count, getPatient().getNickname(), count);
            }
            else {
                return context.getResources().getQuantityString(R.plurals.wp_alerts_newmessage_2010, count, count);
            }
        }
    }

    @Override
    protected boolean isSuppressed() {
        // Never suppressed, so visibility rests on isDisplayable and callers only.
        return false;
    }

    /**
     * Retrieves the message identifier associated with this alert.
     *
     * @return The message identifier.
     */
    @Override
    public String getMessageId() {
        return messageId;
    }

    /**
     * Retrieves the message subject associated with this alert.
     *
     * @return The message subject.
     */
    @Override
    public String getMessageSubject() {
        return messageSubject;
    }

    /**
     * Retrieves the provider name associated with this alert.
     *
     * @return The provider name.
     */
    @Override
    public String getProviderName() {
        return providerName;
    }

    @Override
    public boolean isDisplayable() {
        return false;
    }

    @Override
    public boolean isCritical() {
        return false;
    }
}
