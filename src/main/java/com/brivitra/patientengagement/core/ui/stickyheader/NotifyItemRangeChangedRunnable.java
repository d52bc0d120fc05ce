package com.brivitra.patientengagement.core.ui.stickyheader;

/**
 * Rebuilds the item cache and notifies the adapter about a range of items within the given section.
 */
/* package */
class NotifyItemRangeChangedRunnable implements Runnable {
    int offset;
    int count;
    StickyHeaderAdapter.Section section;
    StickyHeaderAdapter adapter;

    public void run() {
        // Rebuilds first; a section not in the adapter forces a full refresh.
        adapter.rebuild();
        Integer start = StickyHeaderAdapter.findSectionPosition(adapter, section);
        if (start == null) {
            adapter.notifyDataSetChanged();
            return;
        }
        // Start plus offset gives the absolute adapter position of the first affected item.
        adapter.notifyItemRangeChanged(start + offset, count);
    }
}
