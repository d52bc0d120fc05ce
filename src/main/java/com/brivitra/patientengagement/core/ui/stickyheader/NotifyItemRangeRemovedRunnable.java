package com.brivitra.patientengagement.core.ui.stickyheader;

/**
 * Rebuilds the item cache and notifies the adapter about a range of items within the given section.
 */
/* package */
class NotifyItemRangeRemovedRunnable implements Runnable {
    int offset;
    int count;
    StickyHeaderAdapter.Section section;
    StickyHeaderAdapter adapter;

    public void run() {
        // Rebuilds before locating the section; an unknown section forces a full refresh instead
        // of a ranged notify.
        adapter.rebuild();
        Integer start = StickyHeaderAdapter.findSectionPosition(adapter, section);
        if (start == null) {
            adapter.notifyDataSetChanged();
            return;
        }
        // Notifies count items starting offset positions into the section, header included.
        adapter.notifyItemRangeRemoved(start + offset, count);
    }
}
