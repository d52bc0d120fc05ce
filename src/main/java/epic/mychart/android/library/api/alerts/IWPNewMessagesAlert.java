package epic.mychart.android.library.api.alerts;

/**
 * Alert for a new message, giving its id, subject and sender.
 */
public interface IWPNewMessagesAlert extends IWPAlert {

    /**
     * Get the message id
     */
    String getMessageId();

    /**
     * Get the message subject
     */
    String getMessageSubject();

    /**
     * Get the person who sent the message
     */
    String getProviderName();

}
