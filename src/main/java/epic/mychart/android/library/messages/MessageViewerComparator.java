/*
 * Orders message viewers by descending GetMessageViewersResponse.matchRank against the two ids, so
 * better matches sort first.
 */
package epic.mychart.android.library.messages;

import java.util.Comparator;

final class MessageViewerComparator implements Comparator<MessageViewer> {
    final String firstId;
    final String secondId;

    MessageViewerComparator(String firstId, String secondId) {
        this.firstId = firstId;
        this.secondId = secondId;
    }

    @Override
    public int compare(MessageViewer lhs, MessageViewer rhs) {
        // Subtracting lhs from rhs reverses the order: if lhs ranks 2 and rhs ranks 0, the result
        // is 0 - 2 = -2, so lhs comes first.
        return GetMessageViewersResponse.matchRank(rhs, firstId, secondId) - GetMessageViewersResponse.matchRank(lhs, firstId, secondId);
    }
}
