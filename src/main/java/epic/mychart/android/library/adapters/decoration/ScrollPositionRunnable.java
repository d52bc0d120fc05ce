/*
 * Runs as a deferred change notice for one section. It rebuilds the owner's index, clears recycled
 * views, and marks delta rows as changed at the section's flat position plus offset.
 */
package epic.mychart.android.library.adapters.decoration;

import androidx.recyclerview.widget.RecyclerView;

class ScrollPositionRunnable implements Runnable {
    final StickyHeaderSectionAdapter owner;
    final RecyclerView recyclerView;
    final StickyHeaderSectionAdapter.Section holder;
    final int offset;
    final int delta;

    ScrollPositionRunnable(StickyHeaderSectionAdapter owner, RecyclerView recyclerView, StickyHeaderSectionAdapter.Section holder, int offset, int delta) {
        this.owner = owner;
        this.recyclerView = recyclerView;
        this.holder = holder;
        this.offset = offset;
        this.delta = delta;
    }

    @Override
    public void run() {
        // The index must be rebuilt before flatPositionOf, or the position would come from the old
        // layout.
        owner.index.rebuild();
        recyclerView.getRecycledViewPool().clear();

        Integer position = owner.flatPositionOf(holder);
        // When the section has no flat position, a full dataset refresh replaces the ranged
        // notice.
        if (position == null) {
            owner.notifyDataSetChanged();
        }
        else {
            // Same flow as the other runnables but notifies a change of delta items.
            owner.notifyItemRangeChanged(position + offset, delta);
        }
    }
}
