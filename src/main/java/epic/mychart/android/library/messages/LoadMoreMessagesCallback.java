/*
 * Handles the pages after the first in an incrementally loaded message list, reusing the base
 * callback's fragment reference.
 */
package epic.mychart.android.library.messages;

import java.util.List;

import epic.mychart.android.library.customobjects.ItemCollection;
import epic.mychart.android.library.sharedmodel.IncrementalLoadingTracker;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;

/**
 * Adds the next page of messages after those already shown, in place of the footer row.
 */
class LoadMoreMessagesCallback extends RefreshMessagesCallback
{
    LoadMoreMessagesCallback(MessageListFragment fragment)
    {
        super(fragment);
    }

    @Override
    public void onMessagesLoaded(ItemCollection<Message> inbox, List<IncrementalLoadingTracker> trackers, List<OrganizationInfo> orgList)
    {
        // The footer is stored as a null entry at the end of the list; removing it first keeps it
        // from ending up between the old and new pages.
        fragment.messages.remove(null);
        fragment.addLoadedMessages(inbox, trackers);
    }
}
