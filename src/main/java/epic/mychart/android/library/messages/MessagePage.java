/*
 * Plain holder filled by either constructor or by the setters. Messages and the more-available
 * flag are read back through getters. The cursor and loading trackers can only be written here.
 */
package epic.mychart.android.library.messages;

import epic.mychart.android.library.sharedmodel.IncrementalLoadingTracker;

import java.util.List;

/**
 * Represents one page of messages as part of the incremental loading API. Also contains the API response cursor and hasMore flag.
 */
public class MessagePage {
    private List<Message> messages;
    private String cursor;
    private boolean hasMore;
    /**
     * Stays null when the three-argument constructor is used, until setLoadingTrackers is called.
     */
    private List<IncrementalLoadingTracker> loadingTrackers;

    public MessagePage(List<Message> messages, String cursor, boolean hasMore) {
        this.messages = messages;
        this.cursor = cursor;
        this.hasMore = hasMore;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public boolean isMoreAvailable() {
        return hasMore;
    }

    public void setCursor(String cursor)
    {
        this.cursor = cursor;
    }

    public void setHasMore(boolean hasMore)
    {
        this.hasMore = hasMore;
    }

    public void setLoadingTrackers(List<IncrementalLoadingTracker> loadingTrackers)
    {
        this.loadingTrackers = loadingTrackers;
    }

    /**
     * Delegates to the three-argument constructor so the shared fields are assigned in one place,
     * then adds the trackers.
     */
    public MessagePage(List<Message> messages, String cursor, boolean hasMore, List<IncrementalLoadingTracker> loadingTrackers)
    {
        this(messages, cursor, hasMore);
        this.loadingTrackers = loadingTrackers;
    }
}
