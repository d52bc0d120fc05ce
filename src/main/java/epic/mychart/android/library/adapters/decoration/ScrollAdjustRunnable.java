/*
 * Runs as a deferred update for one section of StickyHeaderSectionAdapter. It rebuilds the owner's
 * index, drops recycled views, and looks up the section's flat position. It then reports topDelta
 * removed rows and bottomDelta inserted rows at that position plus offset. If the section has no
 * position, it falls back to a full refresh.
 */
package epic.mychart.android.library.adapters.decoration;

import androidx.recyclerview.widget.RecyclerView;

class ScrollAdjustRunnable implements Runnable {
    final StickyHeaderSectionAdapter owner;
    final RecyclerView recyclerView;
    final StickyHeaderSectionAdapter.Section holder;
    final int topDelta;
    final int offset;
    final int bottomDelta;

    ScrollAdjustRunnable(StickyHeaderSectionAdapter owner, RecyclerView recyclerView, StickyHeaderSectionAdapter.Section holder, int topDelta, int offset, int bottomDelta) {
        this.owner = owner;
        this.recyclerView = recyclerView;
        this.holder = holder;
        this.topDelta = topDelta;
        this.offset = offset;
        this.bottomDelta = bottomDelta;
    }

    @Override
    public void run() {
        owner.index.rebuild();
        // Clearing the pool keeps views bound before the index rebuild from being reused.
        recyclerView.getRecycledViewPool().clear();

        Integer position = owner.flatPositionOf(holder);
        if (position == null) {
            owner.notifyDataSetChanged();
        }
        else {
            // Read before notifying, so a list sitting at its very top is pinned back to position
            // 0 after the ranges change.
            boolean willForceStop = recyclerView.computeVerticalScrollOffset() == 0;
            // A zero or negative delta sends no notification for that side.
            if (topDelta > 0) {
                owner.notifyItemRangeRemoved(position + offset, topDelta);
            }
            if (bottomDelta > 0) {
                owner.notifyItemRangeInserted(position + offset, bottomDelta);
            }
            if (willForceStop) {
                recyclerView.scrollToPosition(0);
            }
        }
    }
}
