package com.brivitra.patientengagement.core.ui.stickyheader;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Rebuilds the item cache and notifies the adapter about two ranges of items starting at the
 * same offset within the given section. If the list was scrolled to the very top beforehand,
 * it is scrolled back to the first position afterwards.
 */
/* package */
class NotifyItemRangeChangedAndInsertedRunnable implements Runnable {
    int offset;
    int changeCount;
    int insertCount;
    StickyHeaderAdapter.Section section;
    RecyclerView recyclerView;
    StickyHeaderAdapter adapter;

    public void run() {
        adapter.rebuild();
        Integer start = StickyHeaderAdapter.findSectionPosition(adapter, section);
        if (start == null) {
            adapter.notifyDataSetChanged();
            return;
        }

        // Read before notifying, so it reflects whether the list was at the very top beforehand.
        int scrollPosition = recyclerView.computeVerticalScrollOffset();


        // Zero counts are skipped so no empty range notifications are sent.
        if (changeCount > 0) {
            adapter.notifyItemRangeChanged(start + offset, changeCount);
        }

        if (insertCount > 0) {
            adapter.notifyItemRangeInserted(start + offset, insertCount);
        }

        // Keeps the list pinned at the top when new rows are inserted above the visible content.
        if (scrollPosition == 0) {
            recyclerView.scrollToPosition(0);
        }
    }
}
