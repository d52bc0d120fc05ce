/*
 * While the list scrolls, it keeps reporting the page under the view's center. When scrolling
 * stops, it smooth-scrolls to that page and reports it again. Both callbacks compute the page the
 * same way from the scroll offset, the view width, the page width and the margin. For
 * right-to-left layouts they mirror the index.
 */
package com.brivitra.patientengagement.homepage.itemfeed.viewholders.exploremore;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.homepage.R;

/**
 * ScrollListener for one screen at a time horizontal scrolling
 */
public class PageSnapScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Gap counted between pages, read from resources once.
     */
    private int margin;
    private int itemWidth;
    private RecyclerView recyclerView;
    private PageChangeListener listener;
    /**
     * The RecyclerView width is read on the first callback and reused after that, with -1 meaning
     * not yet read. Later resizes reach this listener only through setScroll, which creates a new
     * one.
     */
    private int cachedWidth = -1;

    /**
     * constructor
     * @param recyclerView recyclerview to be monitored for scrolling events
     * @param listener PageChangeListener for page selection events
     * @param itemWidth width of each item (page);
     */
    public PageSnapScrollListener(RecyclerView recyclerView, PageChangeListener listener, int itemWidth) {
        this.recyclerView = recyclerView;
        this.listener = listener;
        this.itemWidth = itemWidth;
        margin = this.recyclerView.getResources().getDimensionPixelSize(R.dimen.wp_general_margin);

    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                int currentItem;
                if ( cachedWidth < 0 )
                {
                    cachedWidth = this.recyclerView.getWidth();
                }

                int center = cachedWidth / 2;
                int currentScroll = center + this.recyclerView.computeHorizontalScrollOffset();
                currentScroll += margin / 2; // id the center of the location on screen for our purposes
                // For example, with width 800, scroll offset 1400, margin 16 and page width 700:
                // the center is 400, the position is 400 + 1400 + 8 = 1808, and 1808 / 716 = 2, so
                // page 2.
                currentItem = currentScroll / (itemWidth + margin);
                if (recyclerView.getContext().getResources().getBoolean(R.bool.wp_is_right_to_left)
                        && recyclerView.getAdapter() != null) {
                    // The index is mirrored for right-to-left layouts: with 5 items, a computed 1
                    // becomes 5 - 1 - 1 = 3.
                    currentItem = recyclerView.getAdapter().getItemCount() - 1 - currentItem;
                 }

                if (layoutManager instanceof  LinearLayoutManagerWithSmoothScroller) {
                    LinearLayoutManagerWithSmoothScroller llm = (LinearLayoutManagerWithSmoothScroller) layoutManager;
                    // The offset centers the page: (800 - 700 - 16) / 2 = 42 px from the list
                    // start.
                    llm.setPageOffset((cachedWidth- itemWidth - margin) / 2);
                }
                recyclerView.smoothScrollToPosition(currentItem);
                // The page is reported after the snap scroll starts, so the dots already show the
                // page the list is moving to.
                listener.onPageSelected(currentItem);
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            int currentItem;
            if ( cachedWidth < 0 )
            {
                cachedWidth = this.recyclerView.getWidth();
            }

            int center = cachedWidth / 2;
            int currentScroll = center + this.recyclerView.computeHorizontalScrollOffset();
            currentScroll += margin / 2; // id the center of the location on screen for our purposes
            currentItem = currentScroll / (itemWidth + margin);
            if (recyclerView.getContext().getResources().getBoolean(R.bool.wp_is_right_to_left)
                    && recyclerView.getAdapter() != null) {
                currentItem = recyclerView.getAdapter().getItemCount() - 1 - currentItem;
            }
            listener.onPageSelected(currentItem);
        }
    }
}
