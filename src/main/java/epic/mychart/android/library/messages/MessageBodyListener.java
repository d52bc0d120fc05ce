/*
 * Callbacks from a message body screen to its host about what happened to the shown message.
 */
package epic.mychart.android.library.messages;

/**
 * Implemented by the screen that hosts a message body: told when the shown message is read,
 * deleted or moves to another folder.
 */
public interface MessageBodyListener
{
    void onMessageRead(Message message);

    void onMessageDeleted(Message message);

    /**
     * The folder given is the one the message now belongs to.
     */
    void onMessageFolderChanged(Message message, MessageUtils.MessageFolder folder);
}
