/*
 * Hosts the message folders in one container and lays each opened message over them. initialize
 * adds the folder tab fragment once, under a tag so a recreated activity finds it again, and when
 * launched with a message id it opens that message straight away. Taps from a folder list arrive
 * through onMessageSelected, which picks the sent or inbox detail fragment. Deletes and folder
 * moves go to the tab fragment so its lists drop the message. The base activity's loading hooks
 * are empty and isDataLoaded returns true, so the fragments do all loading.
 */
package epic.mychart.android.library.messages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.models.BaseAlert;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;

/**
 * The message centre: the inbox and sent folders, and the messages opened from them.
 */
public class MessagesActivity extends TitledMyChartActivity implements MessageBodyListener, MessagesTabFragment.MessageFolderListener, MessageUtils.MessageSelectListener
{
    /**
     * Public so callers can set it; initialize hands every intent extra to the tab fragment as its
     * arguments, so that fragment can read this flag there.
     */
    public static final String EXTRA_START_COMPOSE = "epic.mychart.android.library.messages.MessagesActivity#EXTRA_START_COMPOSE";
    private static final String EXTRA_MESSAGE_ID = "epic.mychart.android.library.messages.MessagesActivity#EXTRA_MESSAGE_ID";
    private static final String EXTRA_MESSAGE_ID_ENCRYPTED = "epic.mychart.android.library.messages.MessagesActivity#EXTRA_MESSAGE_ID_ENCRYPTED";
    private static final String TAG_MESSAGE_LIST = "epic.mychart.android.library.messages.MessagesActivity#messageList";

    MessagesTabFragment messageList;

    /**
     * Opens the message centre from an alert.
     */
    public static Intent createIntent(Context context, BaseAlert alert)
    {
        return new Intent(context, MessagesActivity.class);
    }

    /**
     * Opens the message with the given id from an alert; null when the alert names no message.
     */
    public static Intent createIntent(Context context, String messageId, BaseAlert alert)
    {
        // Without an id there is nothing to open, so callers get null and must check for it; the
        // id is treated as not encrypted.
        return messageId == null ? null : createIntent(context, messageId, false);
    }

    /**
     * Opens the message with the given id, which the server may have encrypted.
     */
    public static Intent createIntent(Context context, String messageId, boolean encrypted)
    {
        Intent intent = new Intent(context, MessagesActivity.class);
        intent.putExtra(EXTRA_MESSAGE_ID, messageId);
        intent.putExtra(EXTRA_MESSAGE_ID_ENCRYPTED, encrypted);
        return intent;
    }

    /**
     * Opens the details of the message with the given id.
     */
    public static Intent createMessageDetailsIntent(Context context, String messageId)
    {
        return createIntent(context, messageId, false);
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.wp_msg_activity;
    }

    @Override
    protected void initialize()
    {
        // After recreation the fragment manager already holds the tab fragment under its tag;
        // returning early also keeps the message id from opening a second detail view over the
        // restored one.
        messageList = (MessagesTabFragment) getSupportFragmentManager().findFragmentByTag(TAG_MESSAGE_LIST);
        if (messageList != null)
        {
            return;
        }
        messageList = new MessagesTabFragment();
        messageList.setArguments(getIntent().getExtras());
        // commitNow adds the folders synchronously, so messageList is attached before showMessage
        // hides it a few lines later.
        getSupportFragmentManager().beginTransaction().add(R.id.wp_messages_container, messageList, TAG_MESSAGE_LIST).commitNow();

        String messageId = getIntent().getStringExtra(EXTRA_MESSAGE_ID);
        if (messageId != null)
        {
            boolean encrypted = getIntent().getBooleanExtra(EXTRA_MESSAGE_ID_ENCRYPTED, false);
            showMessage(InboxMessageFragment.newInstanceFromId(messageId, encrypted, null));
        }
    }

    /**
     * Called when a message was deleted from the list; it leaves the list of its folder.
     */
    void onMessageDeleted(Message message, MessageUtils.MessageFolder folder)
    {
        if (messageList != null)
        {
            messageList.removeMessage(message, folder);
        }
    }

    /**
     * Opens a message tapped in a folder's list.
     */
    @Override
    public void onMessageSelected(Message message, MessageUtils.MessageFolder messageFolder, MessageViewHolder itemViewHolder)
    {
        // SENT opens the sent-message view; every other folder, including null, opens the inbox
        // view.
        showMessage(messageFolder == MessageUtils.MessageFolder.SENT
                ? SentMessageFragment.setMessage(message)
                : InboxMessageFragment.updateViewers(message));
    }

    /**
     * Shows a message over the folders, which stay (hidden) so that back or a delete returns to
     * them as they were: their view is created once.
     */
    private void showMessage(MessageBodyFragment message)
    {
        getSupportFragmentManager().beginTransaction()
                .hide(messageList)
                .add(R.id.wp_messages_container, message)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onMessageRead(Message message)
    {
        // Only the local object is marked as read; no request is made here.
        message.setRead(true);
    }

    /**
     * The inbox calls this once a message that was unread has been opened and the alerts were
     * refreshed: it counts as read from now on, in the inbox list and its unread badge.
     */
    @Override
    public void onMessageDeleted(Message message)
    {
        // Read is set on the message before the tab fragment is told, so the inbox list sees the
        // flag when it updates.
        message.setRead(true);
        if (messageList != null)
        {
            messageList.markInboxMessageRead(message);
        }
    }

    @Override
    public void onMessageFolderChanged(Message message, MessageUtils.MessageFolder folder)
    {
        // A message moved to another folder leaves the list it was in, the same way as a delete.
        onMessageDeleted(message, folder);
    }

    @Override
    public void onFolderSelected(MessageUtils.MessageFolder folder)
    {
        // Any folder other than SENT gives the screen the inbox title.
        setTitle(folder == MessageUtils.MessageFolder.SENT ? R.string.wp_messages_tabbar_sent : R.string.wp_messages_tabbar_inbox);
    }

    @Override
    protected void displayData()
    {
    }

    @Override
    protected void loadData()
    {
    }

    @Override
    protected void saveState(Bundle outState)
    {
    }

    @Override
    protected void restoreData(Bundle savedInstanceState)
    {
    }

    @Override
    protected Object createHostState()
    {
        return null;
    }

    @Override
    protected boolean restoreRetainedData(Object hostState)
    {
        return false;
    }

    @Override
    protected boolean isDataDisplayed()
    {
        return false;
    }

    @Override
    protected boolean isDataLoaded()
    {
        return true;
    }
}
