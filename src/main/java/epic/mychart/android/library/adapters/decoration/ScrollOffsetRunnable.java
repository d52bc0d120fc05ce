/*
 * Runs as a deferred removal for one section. It rebuilds the owner's index first, so
 * flatPositionOf sees the new layout, then clears recycled views. It reports delta rows removed at
 * the section's flat position plus offset.
 */
package epic.mychart.android.library.adapters.decoration;

import androidx.recyclerview.widget.RecyclerView;

class ScrollOffsetRunnable implements Runnable {
    final StickyHeaderSectionAdapter owner;
    final RecyclerView recyclerView;
    final StickyHeaderSectionAdapter.Section holder;
    final int offset;
    final int delta;

    ScrollOffsetRunnable (StickyHeaderSectionAdapter owner, RecyclerView recyclerView, StickyHeaderSectionAdapter.Section holder, int offset, int delta) {
        this.owner = owner;
        this.recyclerView = recyclerView;
        this.holder = holder;
        this.offset = offset;
        this.delta = delta;
    }

    @Override
    public void run() {
        owner.index.rebuild();
        recyclerView.getRecycledViewPool().clear();

        Integer position = owner.flatPositionOf(holder);
        // A section that can no longer be found triggers a full refresh in place of the ranged
        // removal.
        if (position == null) {
            owner.notifyDataSetChanged();
        }
        else {
            // Same flow as the shift runnable but notifies a removal.
            owner.notifyItemRangeRemoved(position + offset, delta);
        }
    }
}
