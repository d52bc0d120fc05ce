/*
 * Draws one floating header over a RecyclerView for the section of the child that crosses the
 * list's top edge. On each onDrawOver pass it finds that child, asks the delegate for its section
 * and whether that section sticks, then fetches and binds the header view. It measures and lays
 * out the header to the list's width and draws it at the top, or pushed upward when the next
 * section's topmost visible child overlaps it. After drawing, it reports the visible header bottom
 * to the delegate so taps can be routed there. Each early exit after the delegate null check calls
 * clearHeader instead.
 */
package com.brivitra.patientengagement.core.ui.stickyheader;

import android.graphics.Canvas;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.utilities.AccessibilityUtil;

public class StickyHeaderItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * May be null if constructed with null, so every method checks it before use.
     */
    private IStickyHeaderDelegate delegate;

    StickyHeaderItemDecoration(IStickyHeaderDelegate delegate) {
        this.delegate = delegate;
    }

    private View createHeader(int sectionIndex, RecyclerView recyclerView) {
        if (this.delegate == null) {
            return null;
        }
        // If there's a header, create it.
        View view = this.delegate.getHeaderView(recyclerView.getContext(), sectionIndex);
        if (view == null) {
            return null;
        }
        // The adapter shown returns one stored view for every section, so the header is rebound on
        // each draw pass to show the current section.
        this.delegate.bindHeader(view, sectionIndex);
        return view;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        if (this.delegate == null) return;

        // Step 1: Find the child at the top of the recycler view
        View headerChild = findHeaderChild(parent);
        if (headerChild == null) {
            this.delegate.clearHeader();
            return;
        }

        int position = parent.getChildAdapterPosition(headerChild);
        if (position == RecyclerView.NO_POSITION) {
            this.delegate.clearHeader();
            return;
        }

        // Below Android O, with accessibility enabled, no header is drawn and touch tracking is
        // cleared.
        if (AccessibilityUtil.isAccessibilityEnabled(parent.getContext()) &&  Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            this.delegate.clearHeader();
            return;
        }

        int section = this.delegate.getSectionForPosition(position);
        if (section == -1) {
            this.delegate.clearHeader();
            return;
        }

        boolean sticky = this.delegate.isSticky(section);
        if (!sticky) {
            this.delegate.clearHeader();
            return;
        }

        View headerView = createHeader(section, parent);
        if (headerView == null) {
            this.delegate.clearHeader();
            return;
        }

        // Step 2: Resize header
        layoutHeader(parent, headerView);

        // Step 3: Find the next header view.
        View nextHeader = findNextHeaderView(parent, section);

        // Step 4: Draw header
        if (nextHeader == null) {
            drawHeader(c, headerView, section);
        } else {
            // Because the header is laid out at the origin, its bottom equals its measured height;
            // e.g. a 48px header with the next section's child top at 30 overlaps and gets pushed.
            boolean headerShouldBePushed = headerView.getBottom() > nextHeader.getTop();
            if (headerShouldBePushed) {
                drawPushedHeader(c, headerView, nextHeader, section);
            } else {
                drawHeader(c, headerView, section);
            }
        }
    }

    private View findHeaderChild(RecyclerView parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View v = parent.getChildAt(i);
            // Returns the first child in child order whose bounds span y = 0; a child whose top is
            // exactly 0 counts, but one ending exactly at 0 does not.
            if (v.getTop() <= 0 && v.getBottom() > 0) {
                return v;
            }
        }

        return null;
    }

    private View findNextHeaderView(RecyclerView parent, int position) {
        if (this.delegate == null) return null;

        // Topmost visible child that belongs to a later section
        View nextHeaderView = null;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            int p = parent.getChildAdapterPosition(view);
            if (p != RecyclerView.NO_POSITION) {
                int section = this.delegate.getSectionForPosition(p);
                if (section != -1) {
                    // The parameter holds a section index, so any later section qualifies, not
                    // only the one immediately following.
                    if (section > position) {
                        // Keeps the child with the smallest top, since child order need not match
                        // vertical order.
                        if (nextHeaderView == null || view.getTop() < nextHeaderView.getTop()) {
                            nextHeaderView = view;
                        }
                    }
                }
            }
        }
        return nextHeaderView;
    }

    private void drawHeader(Canvas c, View header, int position) {
        c.save();
        // Draws at the canvas origin, which is the list's top edge.
        c.translate(0, 0);
        header.draw(c);
        c.restore();

        if (this.delegate == null) return;
        // The reported bottom is the full header height, since nothing covers it.
        this.delegate.recordHeaderDrawn(position, header.getHeight(), header);
    }

    private void drawPushedHeader(Canvas c, View header, View nextHeader, int position) {
        c.save();
        // E.g. header height 48 and next top 30 give top = -18, so the header spans -18 to 30 and
        // ends where the next section begins.
        int top = nextHeader.getTop() - header.getHeight();
        c.translate(0, top);
        header.draw(c);
        c.restore();

        if (this.delegate == null) return;
        // Height plus top equals the next child's top, e.g. 30, so only the visible strip of the
        // header is reported for taps.
        this.delegate.recordHeaderDrawn(position, (header.getHeight() + top), header);
    }

    private void layoutHeader(RecyclerView parent, View header) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        // Width is fixed to the list; height is left unbounded so the header picks its own,
        // reduced below by the list's padding.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
        // Without layout params getChildMeasureSpec cannot be called, so the default is full width
        // and wrapped height.
        if (header.getLayoutParams() == null) {
            header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), header.getLayoutParams().width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams().height);

        // Set layout direction
        boolean rtl = header.getContext().getResources().getBoolean(R.bool.wp_is_right_to_left);
        // Direction comes from a resource flag, not from the RecyclerView's own layout direction.
        int dir = rtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR;
        header.setLayoutDirection(dir);

        header.measure(childWidthSpec, childHeightSpec);
        // Laid out at the origin, so the header's bottom equals its measured height, which the
        // push check relies on.
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
    }

}
