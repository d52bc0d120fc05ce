package epic.mychart.android.library.messages;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivitra.patientengagement.core.ui.BottomNavigationView;
import com.brivitra.patientengagement.core.ui.INavigationItemClickListener;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.alerts.AlertType;
import epic.mychart.android.library.alerts.models.BaseAlert;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.utilities.Session;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment to display the list of sent and inbox messages
 */

public class MessagesTabFragment extends MyChartFragment implements INavigationItemClickListener {
    private static String showedAskedQuestionKey = "SHOWED_ASKED_QUESTION";
    private int unreadCount;
    private BottomNavigationView navigationView;

    private MessageFolderListener listener;
    private MessageListFragment inboxFragment;
    private MessageListFragment sentFragment;
    private MessageListFragment noListFragment;
    private View navigationLayout;
    private MessageUtils.MessageFolder currentFolder;
    /**
     * Keeps track of if we've already started composing a message so that we don't do it multiple times
     */
    private boolean initialized = false;

    /**
     * The inbox badge is the sum of counts from all NEW_MESSAGE alerts for the current patient.
     */
    private void updateUnreadCount() {
        List<BaseAlert> alerts = AlertManager.getInstance().getAlerts(Session.getCurrentPatientAccess());

        unreadCount = 0;

        for (BaseAlert alert : alerts) {
            if (alert.getAlertType().equals(AlertType.NEW_MESSAGE)) {
                unreadCount += alert.getCount();
            }
        }

        navigationView.setBadgeCount(MessageUtils.MessageFolder.INBOX.getValue(), unreadCount);
    }
    /**
     * The compose request from the arguments is acted on once; initialized is saved in
     * onSaveInstanceState, so it is not repeated after recreation.
     */
    private void restoreFolderSelection(final Bundle arguments, MessageListFragment fragment) {
        // If there are arguments, then we need to see if we can restore a specific selection
        if (arguments != null && arguments.containsKey(MessagesActivity.EXTRA_START_COMPOSE)) {
            // If we've been told to start the compose or that's already been done, then we don't need to do anything else
            if (arguments.getBoolean(MessagesActivity.EXTRA_START_COMPOSE, false) && !initialized) {
                fragment.startCompose(getContext());

                // We only want to show this once
                initialized = true;
            }
        } else {
            // No need to go through this again, we can just mark it as finished (this covers the case where the bundle has been consumed previously)
            initialized = true;
        }
    }


    public boolean isStateRestored() {
        return initialized;
    }

    /**
     * Marks a specific message as unread in the list
     * @param selectedMessage The message to mark as unread
     */
    public void markMessageUnread(final Message selectedMessage) {
        if (inboxFragment != null) {
            inboxFragment.markUnread(selectedMessage);
        }
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        if (context instanceof MessageFolderListener) {
            listener = (MessageFolderListener) context;
        } else {
            throw new IllegalArgumentException(context.toString() + " must implement " + MessageFolderListener.class.getName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.wp_msg_tabbar_fragment, container, false);
        final View root = view.findViewById(R.id.wp_message_layout_root);
        root.setBackgroundColor(Session.getServerColor9());

        navigationView = view.findViewById(R.id.wp_messages_navigation);
        navigationLayout = view.findViewById(R.id.wp_messages_bottom_navigation_layout);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // We need to make sure that we have a selection before we go on
        if (inboxFragment != null) {
            // The first existing list fragment, in inbox, sent, no-list order, handles the compose
            // request.
            restoreFolderSelection(getArguments(), inboxFragment);
        } else if (sentFragment != null) {
           restoreFolderSelection(getArguments(), sentFragment);
        } else if (noListFragment != null) {
            restoreFolderSelection(getArguments(), noListFragment);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(showedAskedQuestionKey, initialized);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (Session.currentPatientHasFeature("INBOX")) {
            inboxFragment = MessageListFragment.newInstance(MessageUtils.MessageFolder.INBOX);
            androidx.fragment.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.wp_msg_list_container, inboxFragment);
            transaction.commit();
        }

        // If the user has the feature for sent messages
        if (Session.hasFeature2018(AuthenticateResponse.UserPermissionFlags.SENT_MESSAGES)) {
            // And the user has the permission to view sent messages
            if (Session.currentPatientHasFeature("OUTBOX")) {
                sentFragment = MessageListFragment.newInstance(MessageUtils.MessageFolder.SENT);
                androidx.fragment.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.add(R.id.wp_msg_list_container, sentFragment);
                transaction.commit();
            }
        }

        // Read after the child fragments are added, and restored from saved state so compose is
        // not shown again.
        initialized = savedInstanceState != null && savedInstanceState.containsKey(showedAskedQuestionKey) && savedInstanceState.getBoolean(showedAskedQuestionKey);

        // Tabs appear only when both folders exist; with a single folder it is simply shown and
        // the navigation is hidden.
        if (inboxFragment != null && sentFragment != null) {
            // Mark inbox as selected
            switchFolder(MessageUtils.MessageFolder.INBOX);

            navigationView.setListener(this);

            final List<BottomNavigationView.BottomNavigationItem> items = new ArrayList<>();

            items.add(new BottomNavigationView.BottomNavigationItem(
                    MessageUtils.MessageFolder.INBOX.getValue(),
                    getContext().getDrawable(R.drawable.wp_inbox_messages),
                    getString(R.string.wp_messages_tabbar_inbox), 0)
            );

            items.add(new BottomNavigationView.BottomNavigationItem(
                    MessageUtils.MessageFolder.SENT.getValue(),
                    getContext().getDrawable(R.drawable.wp_sent_messages),
                    getString(R.string.wp_messages_tabbar_sent), 0)
            );

            navigationView.setTintColor(Session.getServerColor5());
            navigationView.setItems(items, MessageUtils.MessageFolder.INBOX.getValue());

            updateUnreadCount();

        } else if (inboxFragment != null) {
            // User only has inbox
            androidx.fragment.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.show(inboxFragment);
            transaction.commit();
            navigationLayout.setVisibility(View.GONE);
        } else if (sentFragment != null) {
            // User only has sent
            androidx.fragment.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.show(sentFragment);
            transaction.commit();
            navigationLayout.setVisibility(View.GONE);
        } else if (MessageListFragment.isMessagingEnabled()) {
            // User has neither folder but can still create messages
            noListFragment = MessageListFragment.newInstance(MessageUtils.MessageFolder.NO_LIST);
            androidx.fragment.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.wp_msg_list_container, noListFragment);
            // Added and shown in one transaction, since no tab switching will reveal it later.
            transaction.show(noListFragment);
            transaction.commit();
            navigationLayout.setVisibility(View.GONE);
        } else {
            // With no folder and no way to compose there is nothing to show, so the activity
            // closes.
            getActivity().finish();
        }
    }

    @Override
    public void onNavigationItemClick(final int position) {
        MessageUtils.MessageFolder selectedFolder = MessageUtils.MessageFolder.getEnum(position);

        if (selectedFolder == MessageUtils.MessageFolder.INBOX) {
            switchFolder(MessageUtils.MessageFolder.INBOX);
        } else if (selectedFolder == MessageUtils.MessageFolder.SENT) {
            switchFolder(MessageUtils.MessageFolder.SENT);
        }

        listener.onFolderSelected(selectedFolder);
    }

    /**
     * Switches the folder to a given type
     * @param type The given message folder type
     */
    private void switchFolder(final MessageUtils.MessageFolder type) {
        // currentFolder starts null, so the first call always commits a transaction.
        if (currentFolder == type) {
            // No work necessary, the type is already selected
            return;
        }

        androidx.fragment.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Both fragments are assumed non-null here; only the two-folder setup calls this.
        if (type == MessageUtils.MessageFolder.INBOX) {
            transaction.show(inboxFragment);
            transaction.hide(sentFragment);
            transaction.commit();
        } else if (type == MessageUtils.MessageFolder.SENT) {
            transaction.show(sentFragment);
            transaction.hide(inboxFragment);
            transaction.commit();
        }

        currentFolder = type;
    }

    /**
     * Marks an Inbox message as 'read'
     * @param message The message to mark as read
     */
    public void markInboxMessageRead(Message message) {
        // Decrease the unread badge count by one
        if (inboxFragment != null){
            inboxFragment.markRead(message);

            // The count is lowered even when the message is not in the inbox list, and it can go
            // below zero.
            unreadCount--;
            navigationView.setBadgeCount(MessageUtils.MessageFolder.INBOX.getValue(), unreadCount);
        }
    }

    /**
     * Removes a message from the list based on which folder is currently being displayed
     * @param message The message to remove
     * @param folder The folder that the message is currently in
     */
    public void removeMessage(Message message, MessageUtils.MessageFolder folder) {
        // Only the fragment for the given folder is changed; a folder whose fragment was never
        // created is ignored.
        if (folder == MessageUtils.MessageFolder.INBOX && inboxFragment != null) {
            inboxFragment.removeMessage(message);
        }

        if (folder == MessageUtils.MessageFolder.SENT && sentFragment != null) {
            sentFragment.removeMessage(message);
        }
    }

    /**
     * Refresh the message item cell at the ending position.
     * @param message The message to be refreshed
     * @param folder The folder that the message is currently in
     * @param refreshView The recyclerview holding the message
     */
    public void refreshMessage(Message message, MessageUtils.MessageFolder folder, MessageViewHolder refreshView) {

        if (folder == MessageUtils.MessageFolder.INBOX && inboxFragment != null) {
            inboxFragment.refreshMessage(message, refreshView);
        }

        if (folder == MessageUtils.MessageFolder.SENT && sentFragment != null) {
            sentFragment.refreshMessage(message, refreshView);
        }
    }

    public interface MessageFolderListener {
        void onFolderSelected(final MessageUtils.MessageFolder folder);
    }
}
