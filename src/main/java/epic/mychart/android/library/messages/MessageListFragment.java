/*
 * Shows one message folder as a paged list, with pull-to-refresh, swipe gestures, read and unread
 * updates, and a button for composing new messages. newInstance puts the folder in the arguments
 * bundle, and onCreate reads it back. onViewCreated builds the adapter and only then starts the
 * first load. addLoadedMessages appends a loaded page to the messages list, updates the paging
 * state (either per-organization trackers or a single position cursor), clears the loading flag
 * and redraws. Composing picks a message type from feature flags and may fetch organizations first
 * through ComposeOrgCallback.
 */
package epic.mychart.android.library.messages;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import epic.mychart.android.library.customviews.BottomButton;

import epic.mychart.android.library.R;
import epic.mychart.android.library.community.CommunityOrganizationManager;
import epic.mychart.android.library.community.OrganizationListDialogFragment;
import epic.mychart.android.library.customobjects.ItemCollection;
import com.brivitra.patientengagement.todo.shared.GrowableRecyclerView;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.sharedmodel.IncrementalLoadingTracker;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.Session;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment displaying the list of messages for one folder
 */
public class MessageListFragment extends MyChartFragment {
    private AlertDialog alertDialog;

    private View loadingView;
    SwipeRefreshLayout refreshLayout;
    GrowableRecyclerView recyclerView;
    private TextView emptyView;
    private BottomButton newButton;
    private LinearLayout errorBannerContainer;
    private TextView errorBanner;
    View communityLoadingView;

    /**
     * Rows the adapter shows through dataSource; a trailing null entry is a placeholder row
     * appended by addLoadedMessages, not a message.
     */
    final List<Message> messages = new ArrayList<>();
    /**
     * Per-organization paging cursors, used instead of positionInfo when the H2G flag is on; they
     * are refilled in place and handed to dataSource again on each load.
     */
    private final List<IncrementalLoadingTracker> loadMoreTrackers = new ArrayList<>();
    private String positionInfo;
    private boolean hasMore;

    /**
     * Set from the fragment arguments in onCreate; stays null if no arguments were given.
     */
    MessageUtils.MessageFolder folder;

    /**
     * Organizations listed by the error banner's popup; showErrorBanner does nothing while this
     * list is empty.
     */
    final List<OrganizationInfo> organizations = new ArrayList<>();

    /**
     * Registered in onCreate and unregistered in onDestroy, and only for the SENT folder.
     */
    private BroadcastReceiver sentReceiver = new MessageSentReceiver(this);
    /**
     * Stops page requests from overlapping; it is set before each request and cleared in
     * addLoadedMessages.
     */
    boolean loading;
    private MessageListAdapter adapter;
    /**
     * positionInfo and hasMore are still null and false when this initializer runs, so their later
     * values reach dataSource only through setCursor and setHasMore.
     */
    private final MessagePage dataSource = new MessagePage(messages, positionInfo, hasMore, loadMoreTrackers);

    /**
     * Checks if we should be allowing the creation of new messages
     * @return Whether or not we should allow the user to create new messages
     */
    public static boolean isMessagingEnabled() {
        // Uses the same two checks as startCompose; either one is enough to show the new-message
        // button.
        boolean canCreateServiceMessages = SpringboardFeature.GET_CUSTOMER_SERVICE.isFeatureEnabled();
        boolean canCreateMedicalAdviceMessages = Session.currentPatientHasFeature("MEDICALADVICE");

        return canCreateMedicalAdviceMessages || canCreateServiceMessages;
    }

    /**
     * Checks if the list of messages is empty
     * @return whether or not the list is empty
     */
    private boolean isListEmpty() {
        // A list holding only the null placeholder counts as empty, so, for example, [null] shows
        // the empty view instead of a lone placeholder row.
        return messages.isEmpty() || (messages.size() == 1 && messages.get(0) == null);
    }

    final void fetchMessages() {
        // Drops the call while a request is in flight, so repeated scrolling cannot queue
        // duplicate page loads.
        if (loading) {
            return;
        }

        loading = true;
        // Continues from the saved cursor and trackers, unlike refreshMessages, which passes null
        // for both.
        MessageUtils.getInboxMessages(positionInfo, loadMoreTrackers, folder, new LoadMoreMessagesCallback(this));
    }

    final boolean canLoadMore() {
        // Paging stops once the list holds 25 entries, even if more are reported; the count
        // includes the null placeholder.
        return hasMore && messages.size() < 25;
    }

    /**
     * Displays a health to go error banner at the top of the message list
     */
    private void showErrorBanner() {
        // With no organizations the popup would have nothing to list, so the banner's visibility
        // is left unchanged.
        if (organizations.isEmpty()) {
            return;
        }

        errorBannerContainer.setVisibility(View.VISIBLE);
        errorBanner.setText(getString(R.string.wp_community_msg_error));
        errorBannerContainer.setOnClickListener(v -> {
            String title = getString(R.string.wp_community_msg_popup_title);
            OrganizationListDialogFragment.newInstance(organizations, title).show(getActivity().getSupportFragmentManager(), "OrganizationInfoPopup");
        });
        // In right-to-left layouts the banner text aligns to the end edge, because text alignment
        // is set to follow gravity.
        if (getResources().getBoolean(R.bool.wp_is_right_to_left)) {
            errorBanner.setGravity(Gravity.END);
            errorBanner.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        }
    }

    /**
     * Setup the RecyclerView
     */
    private void setUpList() {
        // Must run before any load completes, because addLoadedMessages and the mark and remove
        // methods all call adapter notifications.
        adapter = new MessageListAdapter(getContext(), dataSource, folder, new MessageListAdapterListener(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setScrollListener(new MessageListScrollListener(this));

        // swipe left or right
        MessageSwipeCallback callback = new MessageSwipeCallback(this, 0, 12);

        // ItemTouchHelper detects swipe gestures on the list and reports them to the callback.
        androidx.recyclerview.widget.ItemTouchHelper touchHelper = new androidx.recyclerview.widget.ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Updates view states. Shows appropriate subview for if there is content.
     */
    protected void updateViewState() {
        // Called after each load: it hides the spinner and stops the pull-to-refresh indicator
        // before choosing between the list and the empty view.
        loadingView.setVisibility(View.GONE);

        refreshLayout.setRefreshing(false);

        if (isListEmpty()) {
            refreshLayout.setVisibility(View.GONE);
            // The NO_LIST folder shows neither the list nor the empty text when it has no rows.
            if (folder == MessageUtils.MessageFolder.NO_LIST) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            emptyView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }

        // The banner is checked again on every view update.
        showErrorBanner();
    }

    /**
     * Kick off the process of loading the health system organizations for sending messages.
     */
    public void loadOrganizations() {
        // ComposeOrgCallback hides this spinner once the organizations have loaded.
        communityLoadingView.setVisibility(View.VISIBLE);
        CommunityOrganizationManager.fetchOrganizations(new ComposeOrgCallback(this), "51");
    }

    /**
     * Refreshes the list of messages for the folder
     */
    @SuppressWarnings("WeakerAccess")
    public void refreshMessages() {
        // NO_LIST has nothing to fetch, so the view is settled at once with whatever rows already
        // exist.
        if (folder == MessageUtils.MessageFolder.NO_LIST) {
            updateViewState();
            return;
        }

        recyclerView.resetLoading();

        // Sets loading without checking it first, so a refresh goes ahead even while a page load
        // is pending.
        loading = true;
        MessageUtils.getInboxMessages(null, null, folder, new RefreshMessagesCallback(this));
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The folder defaults to INBOX when the argument is missing; the key must match the
            // one newInstance writes.
            folder = MessageUtils.MessageFolder.getEnum(args.getInt(".messages.MessageService#KEY_MESSAGE_FOLDER",
                    MessageUtils.MessageFolder.INBOX.getValue()));

            // Only the SENT folder listens, and onDestroy unregisters under the same condition, so
            // registration and removal stay paired.
            if (folder == MessageUtils.MessageFolder.SENT) {
                // Register BroadcastReceiver to indicate when a message has been sent using
                // the send message composer.
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getContext()).registerReceiver(sentReceiver, new IntentFilter("epic.mychart.android.library.messages.ComposeActivity#MESSAGE_SENT"));
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.wp_msg_list_fragment, container, false);

        loadingView = v.findViewById(R.id.wp_messages_Loading);

        refreshLayout = v.findViewById(R.id.wp_messages_root);

        recyclerView = v.findViewById(R.id.wp_Messages);

        emptyView = v.findViewById(R.id.wp_Messages_Empty);

        errorBannerContainer = v.findViewById(R.id.wp_msg_h2g_error_banner_container);
        errorBanner = v.findViewById(R.id.wp_msg_h2g_error_banner);

        newButton = v.findViewById(R.id.wp_message_new);

        communityLoadingView = v.findViewById(R.id.wp_community_list_loading);

        refreshLayout.setOnRefreshListener(this::refreshMessages);

        // The compose button is set up only when at least one message type can be created.
        if (isMessagingEnabled()) {
            newButton.setVisibility(View.VISIBLE);
            newButton.setRecyclerView(recyclerView);
            newButton.setOnClickListener(v1 -> startCompose(getContext()));
        }

        refreshLayout.setColorSchemeColors(Session.getServerColor5());

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregister BroadcastReceiver for message sent indicator.
        if (folder == MessageUtils.MessageFolder.SENT) {
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(sentReceiver);
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter must exist before the first load, since every load ends in adapter
        // notifications.
        setUpList();
        refreshMessages();
    }

    /**
     * Shows dialog to select the message type
     */
    public void showMessageTypeDialog(Context context) {
        // The item order fixes the click positions: 0 is medical advice and 1 is customer service.
        CharSequence [] items = new CharSequence[2];
        items[0] = CustomStrings.getString(context, CustomStrings.StringType.MedAdviceType);
        items[1] = CustomStrings.getString(context, CustomStrings.StringType.CustSvcType);

        alertDialog = null;

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);

        builder.setTitle(R.string.wp_message_type_title);
        builder.setItems(items,(dialogInterface, position) -> {
            switch (position) {
                case 0:
                    // Medical advice goes through organization selection when H2G actions are
                    // enabled, as it does in startCompose.
                    if (Session.hasH2GActionsFeature()) {
                        loadOrganizations();
                    } else {
                        startActivity(ComposeActivity.makeIntent(context, Message.MessageType.kMessageTypeMedicalAdvice));
                    }
                    break;
                case 1:
                    startActivity(ComposeActivity.makeIntent(context, Message.MessageType.kMessageTypeCustomerService));
                    break;
            }
        });

        // The lambda reads alertDialog when the button is clicked, after the field has been
        // assigned from builder.create.
        builder.setNegativeButton(R.string.wp_generic_cancel, (dialogInterface, i) -> alertDialog.cancel());

        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Marks a message as "unread"
     *
     * @param message The message to be marked "unread"
     */
    public void markUnread(final Message message) {
        // indexOf returns -1 for a message that is not in the list, which makes the call do
        // nothing.
        final int position = messages.indexOf(message);

        if (position >= 0) {
            messages.get(position).setRead(false);
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * Get a new instance of MessageListFragment for a specific message folder
     *
     * @return new instance of MessageListFragment
     */
    public static MessageListFragment newInstance(final MessageUtils.MessageFolder folder) {
        MessageListFragment f = new MessageListFragment();
        Bundle args = new Bundle();
        // Add the message folder type parameter to the bundle.
        args.putInt(".messages.MessageService#KEY_MESSAGE_FOLDER", folder.getValue());
        f.setArguments(args);
        return f;
    }

    /**
     * Prompts the user with a dialog to choose message type and starts the appropriate composing
     * activity.
     *
     * @param context The source context
     */
    public void startCompose(Context context) {
        boolean canCreateServiceMessages = SpringboardFeature.GET_CUSTOMER_SERVICE.isFeatureEnabled();
        boolean canCreateMedicalAdviceMessages = Session.currentPatientHasFeature("MEDICALADVICE");

        // If both types are allowed, the user is asked which one; if only one is allowed, its
        // composer opens directly; if neither is allowed, nothing happens.
        if (canCreateMedicalAdviceMessages && canCreateServiceMessages) {
            showMessageTypeDialog(context);
        } else if (canCreateServiceMessages) {
            startActivity(ComposeActivity.makeIntent(context, Message.MessageType.kMessageTypeCustomerService));
        } else if (canCreateMedicalAdviceMessages) {
            if (Session.hasH2GActionsFeature()) {
                loadOrganizations();
            } else {
                startActivity(ComposeActivity.makeIntent(context, Message.MessageType.kMessageTypeMedicalAdvice));
            }
        }
    }

    /**
     * Marks a message as "read"
     *
     * @param message The message to be marked "read"
     */
    public void markRead(final Message message) {
        final int position = messages.indexOf(message);

        if (position >= 0) {
            messages.get(position).setRead(true);
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * Removes a message from the Datasource
     *
     * @param message     The message to be removed
     */
    public void removeMessage(final Message message) {
        final int position = messages.indexOf(message);

        // The removal is reported at the same index, so the adapter animates just that row.
        if (position >= 0) {
            messages.remove(position);
            adapter.notifyItemRemoved(position);
        }
    }

    /**
     * Refresh the message item cell at the ending position.
     *
     * @param message     The message to be refreshed
     * @param refreshView The recyclerview holding the message
     */
    public void refreshMessage(final Message message, final MessageViewHolder refreshView) {
        // The cell is reset even when the message is no longer in the list; only the adapter
        // notifications are skipped in that case.
        refreshView.resetCellPosition();

        int position = messages.indexOf(message);
        if (position >= 0) {
            // Update display.
            adapter.notifyItemRemoved(position);
// Notify observer to show new message.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Add loaded messages
     *
     * @param loadedMessages List of loaded messages to add
     * @param loadMoreTrackers New load more information
     */
    void addLoadedMessages(
            final ItemCollection<Message> loadedMessages,
            final List<IncrementalLoadingTracker> loadMoreTrackers) {
        // Each loaded message is tagged with this fragment's folder before it joins the list.
        for (Message message : loadedMessages.getItems()) {
            message.setFolder(folder);
        }

        messages.addAll(loadedMessages.getItems());
        // With the H2G flag, the paging state is a tracker per organization plus a load-more flag
        // for all organizations; otherwise it is one position cursor plus a LoadMore flag.
        if(Session.hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags.H2G_ENABLED)) {
            this.loadMoreTrackers.clear();
            this.loadMoreTrackers.addAll(loadMoreTrackers);
            dataSource.setLoadingTrackers(this.loadMoreTrackers);
            // Boolean.valueOf returns false for a missing attribute or any text other than true,
            // so an absent flag ends paging.
            hasMore = Boolean.valueOf(loadedMessages.getAttributes().get(".messages.MessageService#KEY_LOAD_MORE_FOR_ALL_ORGS"));
        } else {
            positionInfo = loadedMessages.getAttributes().get("PositionInfo");
            dataSource.setCursor(positionInfo);
            hasMore = Boolean.valueOf(loadedMessages.getAttributes().get("LoadMore"));
        }
        dataSource.setHasMore(hasMore);

        // A null placeholder row is added when more pages exist or the patient has medical advice.
        // For example, 0 messages loaded with hasMore false and MEDICALADVICE on gives [null],
        // which isListEmpty still treats as empty.
        if (hasMore || Session.currentPatientHasFeature("MEDICALADVICE")) {
            messages.add(null);
        }

        adapter.notifyDataSetChanged();

        // Cleared only after the list and paging state are updated, which lets fetchMessages run
        // again.
        loading = false;

        updateViewState();
    }
}
