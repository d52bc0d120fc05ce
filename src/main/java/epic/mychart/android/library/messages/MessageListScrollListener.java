/*
 * Drives paging for a message list: the growable recycler view reports that the end is near, and
 * the fragment fetches its next page only while it says more can be loaded.
 */
package epic.mychart.android.library.messages;

import com.brivitra.patientengagement.todo.shared.GrowableRecyclerView;

/**
 * Loads the next page of a message folder when the list is scrolled near its end.
 */
class MessageListScrollListener implements GrowableRecyclerView.ScrollListener
{
    final MessageListFragment fragment;

    MessageListScrollListener(MessageListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStarted()
    {
    }

    @Override
    public void onLoadMore()
    {
        // The fragment makes the decision; without this guard, every end-of-list report would
        // start another fetch.
        if (fragment.canLoadMore())
        {
            fragment.fetchMessages();
        }
    }

    @Override
    public void onScrollStopped()
    {
    }
}
