/*
 * Horizontal linear layout manager whose smooth scrolls stop with the target item's start shifted
 * an adjustable number of pixels in from the list start, instead of flush with it.
 * PageSnapScrollListener sets that offset through setPageOffset before calling
 * smoothScrollToPosition, so the snapped card lands centered.
 */
package com.brivitra.patientengagement.homepage.itemfeed.viewholders.exploremore;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {

    private OffsetSmoothScroller smoothScroller;
    /**
     * Kept so that a scroller created by a later smoothScrollToPosition starts with the latest
     * offset.
     */
    private int pendingOffset = 0;

    LinearLayoutManagerWithSmoothScroller(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        smoothScroller = new OffsetSmoothScroller(recyclerView.getContext());
        smoothScroller.offset = pendingOffset;
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    private class OffsetSmoothScroller extends LinearSmoothScroller {

        private int offset = 0;

        private OffsetSmoothScroller(Context context) {
            super(context);
        }

        @Override
        protected int getHorizontalSnapPreference() {
            // -1 is SNAP_TO_START: the target's start edge is aligned with the list's start edge.
            return -1;
        }

        @Override
        public int calculateDtToFit(int dx, int boxStart, int boxEnd, int viewStart, int viewEnd) {
            // In LinearSmoothScroller's signature the first argument is the view's start edge.
            // Lowering it by offset makes the start snap move the view offset pixels further in,
            // so an offset of 42 leaves the card starting 42 px from the list start.
            return super.calculateDtToFit(dx - offset, boxStart, boxEnd, viewStart, viewEnd);
        }
    }

    /**
     *
     * @param offset pixel offset for the center of the area of interest in the host view
     */
    public void setPageOffset(int offset)
    {
        pendingOffset = offset;
        // Also updates a scroller that may still be running, so the offset takes effect on it too.
        if ( smoothScroller != null) {
            smoothScroller.offset = offset;
        }
    }
}
