package epic.mychart.android.library.adapters.decoration;

import androidx.recyclerview.widget.RecyclerView;

class ShiftScrollRunnable implements Runnable {
    final StickyHeaderSectionAdapter owner;
    final RecyclerView recyclerView;
    final StickyHeaderSectionAdapter.Section holder;
    final int offset;
    final int delta;

    ShiftScrollRunnable(StickyHeaderSectionAdapter owner, RecyclerView recyclerView, StickyHeaderSectionAdapter.Section holder, int offset, int delta) {
        this.owner = owner;
        this.recyclerView = recyclerView;
        this.holder = holder;
        this.offset = offset;
        this.delta = delta;
    }

    @Override
    public void run() {
        // Resets the index and empties the view pool before looking up the position, so stale
        // positions and view types are not used.
        owner.index.rebuild();
        recyclerView.getRecycledViewPool().clear();

        Integer position = owner.flatPositionOf(holder);
        // If the section is no longer found, a full refresh runs in place of the shift.
        if (position == null) {
            owner.notifyDataSetChanged();
        }
        else {
            // Applies delta at the section's position plus offset as an insertion.
            owner.notifyItemRangeInserted(position + offset, delta);
        }
    }
}
