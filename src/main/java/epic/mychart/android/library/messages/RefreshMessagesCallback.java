/*
 * Handles a first-page reload of a message folder by writing straight into the fragment's shared
 * lists. On success it empties both the message and organization lists, refills the organizations
 * when they are given, and lets addLoadedMessages append the page and its trackers.
 */
package epic.mychart.android.library.messages;

import java.util.List;

import epic.mychart.android.library.customobjects.ItemCollection;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.sharedmodel.IncrementalLoadingTracker;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;

/**
 * Replaces the messages of a folder with its first page.
 */
class RefreshMessagesCallback implements MessageUtils.InboxCallback
{
    final MessageListFragment fragment;

    RefreshMessagesCallback(MessageListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onError(ServerResponse response)
    {
        // On failure the lists keep their old contents; only the loading flag is cleared and the
        // view state redrawn.
        fragment.loading = false;
        fragment.updateViewState();
    }

    @Override
    public void onMessagesLoaded(ItemCollection<Message> inbox, List<IncrementalLoadingTracker> trackers, List<OrganizationInfo> orgList)
    {
        fragment.messages.clear();
        fragment.organizations.clear();
        if (orgList != null)
        {
            fragment.organizations.addAll(orgList);
        }
        fragment.addLoadedMessages(inbox, trackers);
    }
}
