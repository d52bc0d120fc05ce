package com.brivitra.patientengagement.core.ui.stickyheader;

/**
 * Rebuilds the item cache and notifies the adapter about a range of items within the given section.
 */
/* package */
class NotifyItemRangeInsertedRunnable implements Runnable {
    int offset;
    int count;
    StickyHeaderAdapter.Section section;
    StickyHeaderAdapter adapter;

    public void run() {
        // The cache is rebuilt first so the section's start reflects the current contents; a
        // section no longer in the adapter falls back to a full refresh.
        adapter.rebuild();
        Integer start = StickyHeaderAdapter.findSectionPosition(adapter, section);
        if (start == null) {
            adapter.notifyDataSetChanged();
            return;
        }

        // Offset is relative to the section's first position, which includes its header.
        adapter.notifyItemRangeInserted(start + offset, count);
    }
}
