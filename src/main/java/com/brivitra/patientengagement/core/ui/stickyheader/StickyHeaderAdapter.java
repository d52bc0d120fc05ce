package com.brivitra.patientengagement.core.ui.stickyheader;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class StickyHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IStickyHeaderDelegate {

    // Tracks the sections contained within this adapter.
    private List<Section> sections = new ArrayList<>();

    // Caches items to quickly determine whether a given adapter position is a header,
    // and, of not, which (internal, non-header) position it maps to.
    final ItemCacheManager cacheManager = new ItemCacheManager();

    private WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);
    private final OnItemTouchListener touchListener = new OnItemTouchListener();
    private final View headerView;

    /**
     * Returns the cached type for the item at the given position.
     */
    @Override
    public final int getItemViewType(int position) {
        return cacheManager.getItemCache(position).itemId;
    }

    /**
     * Package-level bridge so the notification runnables can find a section's first adapter
     * position.
     */
    static Integer findSectionPosition(StickyHeaderAdapter adapter, Section section) {
        return adapter.findSectionPosition(section);
    }

    /**
     * Returns the item count: sums the item counts for all child sections. This includes both
     * regular data items as well as header positions.
     */
    @Override
    public final int getItemCount() {
        return cacheManager.size();
    }

    /**
     * Must run before any notify call so positions reported to the RecyclerView match the new
     * cache.
     */
    void rebuild() {
        cacheManager.rebuild();
    }

    /**
     * Binds the correct item or header, based on the given position.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemCacheManager.ItemCache itemCache = cacheManager.getItemCache(position);

        // A stale cache can point past the section list; binding is skipped and an error logged
        // instead of throwing.
        if (itemCache.sectionIndex >= sections.size()) {
            // ideally this should never happen, but if it does we should prevent it from crashing
            String msg = "WPStickyHeaderSectionAdapter - item cache out of date";
            Log.e("MyChartError", msg);
            return;
        }
        Section s = sections.get(itemCache.sectionIndex);
        if (itemCache.isHeader) {
            s.bindHeaderViewHolder(holder);
        }
        else {
            s.bindItem(holder, itemCache.itemIndex);
        }
    }

    public void setSections(List<Section> sections) {
        // Copies the list so later changes to the caller's list do not desync the cache; each
        // section gets a back reference before the cache is rebuilt.
        this.sections = new ArrayList<>(sections);
        for (Section s : this.sections) {
            s.setAdapter(this);
        }
        rebuild();

        notifyDataSetChanged();
    }

    // Tracks the position of a given item, and whether it is a header.
    private class ItemCacheManager {
        private List<ItemCacheManager.ItemCache> items = new ArrayList<>();

        private class ItemCache {
            int sectionIndex = -1;
            int itemIndex = -1;
            boolean isHeader = false;
            int itemId = -1;
        }


        final void rebuild() {
            items.clear();
            for (int i = 0; i < sections.size(); i++) {
                Section s = sections.get(i);
                boolean hasHeader = s.hasHeader();
                // A section's count already includes its header, so the first slot is the header
                // when one exists.
                for (int j = 0; j < s.getItemCount(); j++) {
                    ItemCache cache = new ItemCache();
                    cache.sectionIndex = i;
                    cache.isHeader = hasHeader && j == 0;

                    if (cache.isHeader) {
                        cache.itemId = s.getHeaderId();
                        cache.itemIndex = -1;
                    }
                    else {
                        // If there's a header, it takes up one item -- decrement the item count.
                        cache.itemIndex = hasHeader ? j - 1 : j;
                        cache.itemId = s.getItemId(cache.itemIndex);
                    }
                    items.add(cache);
                }
            }
        }

        int size() {
            return items.size();
        }

        ItemCacheManager.ItemCache getItemCache(int position) {
            // if out of bounds, update the cache (should never happen unless adapter
            // gets out of sync)
            if (position >= items.size()) {
                rebuild();
            }
            return items.get(position);
        }

    }

    /**
     * Keeps a reference to the RecyclerView and attaches the sticky header decoration to it.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Holds the RecyclerView weakly so the adapter does not keep it alive; a new decoration is
        // added on each attach.
        super.onAttachedToRecyclerView(recyclerView);
        recyclerViewRef = new WeakReference<>(recyclerView);
        recyclerView.addItemDecoration(new StickyHeaderItemDecoration(this));
        rebuild();
        notifyDataSetChanged();
    }

    /**
     * Leaves the header view null, so the decoration never draws a sticky header for this adapter.
     */
    @Deprecated
    public StickyHeaderAdapter() {
        headerView = null;
    }

    public StickyHeaderAdapter(Context context) {
        headerView = createHeaderView(context);
    }

    protected abstract View createHeaderView(Context context);
    protected abstract void onHeaderClick(int sectionIndex, View view);

    /**
     * Returns the first adapter position for a given section.
     */
    private int getFirstPositionOfSection(int sectionIndex) {
        Integer result = null;
        for (int i = 0; i < cacheManager.size(); i++) {
            ItemCacheManager.ItemCache cache = cacheManager.getItemCache(i);
            // Uses >= so an empty section (no cache entries) resolves to the next section's first
            // position, or to the item count when none follows.
            if (cache.sectionIndex >= sectionIndex) {
                result = i;
                break;
            }
        }
        return result == null ? cacheManager.size() : result;
    }

    /**
     * Returns the section index for the item at the given adapter position.
     */
    @Override
    public final int getSectionForPosition(int position) {
        return cacheManager.getItemCache(position).sectionIndex;
    }

    /**
     * Returns the starting position for the given section object, or null if the section is not
     * a member of this adapter.
     */
    private Integer findSectionPosition(Section section) {
        int sectionIndex = sections.indexOf(section);
        if (sectionIndex == -1) {
            return null;
        }
        return getFirstPositionOfSection(sectionIndex);
    }

    /**
     * Sections should be bound using setSections.
     */
    public abstract static class Section {

        public abstract boolean hasHeader();
        public boolean showHeaderWhenEmpty() {
            return false;
        }
        public abstract int getContentItemCount();

        public int getHeaderId() { return -1; }

        public abstract int getItemId(int position);

        /**
         * Returns the number of items in this section, including the header position if there is one.
         */
        public final int getItemCount() {
            int count = getContentItemCount();

            // Negative counts are treated as empty.
            if (count < 0) {
                return 0;
            }

            // Empty sections take no rows unless they opt in to showing their header alone.
            if (count == 0 && !showHeaderWhenEmpty()) {
                return 0;
            }

            return hasHeader() ? count + 1 : count;
        }

        public void bindHeader(View view) {}

        /**
         * Binds the view holder at the header position.
         */
        public void bindHeaderViewHolder(RecyclerView.ViewHolder holder) {}

        /**
         * Binds the view holder for the content item at the given index.
         */
        public abstract void bindItem(RecyclerView.ViewHolder holder, int contentIndex);

        StickyHeaderAdapter adapter;

        final void setAdapter(StickyHeaderAdapter adapter) {
            this.adapter = adapter;
        }
    }

    @Override
    public final boolean isSticky(int sectionId) {
        if (!(sectionId >= 0 && sectionId < sections.size()))
            return false;

        return sections.get(sectionId).hasHeader();
    }

    @Override
    public final void bindHeader(View headerView, int sectionId) {
        if (sectionId >= 0 && sectionId < sections.size())
            sections.get(sectionId).bindHeader(headerView);
    }

    @Override
    public final View getHeaderView(Context context, int sectionIndex) {
        // The same single view is returned for every section and rebound each frame.
        return headerView;
    }

    @Override
    public final void recordHeaderDrawn(int sectionId, int headerHeight, View headerView) {
        // The listener is removed and re-added so it is registered exactly once with fresh header
        // bounds.
        touchListener.reset();
        RecyclerView recyclerView = recyclerViewRef.get();
        if (recyclerView != null) {
            recyclerView.removeOnItemTouchListener(touchListener);
            touchListener.setHeader(sectionId, headerHeight, headerView);
            recyclerView.addOnItemTouchListener(touchListener);
        }
    }

    @Override
    public final void clearHeader() {
        touchListener.reset();
        RecyclerView recyclerView = recyclerViewRef.get();
        if (recyclerView != null) {
            recyclerView.removeOnItemTouchListener(touchListener);
        }
    }

    private class OnItemTouchListener implements RecyclerView.OnItemTouchListener {

        private int headerBottom = 0;
        private View stickyHeaderView;
        private int sectionIndex = -1;
        private boolean headerPressed = false;

        void setHeader(int sectionIndex, int headerBottom, View headerView) {
            this.headerBottom = headerBottom;
            this.sectionIndex = sectionIndex;
            this.stickyHeaderView = headerView;
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
            int action = e.getAction();
            boolean handled = false;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Only touches above the header's bottom edge count as header presses.
                    if (e.getY() < headerBottom) {
                        this.headerPressed = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // An up inside the header is consumed even without a matching down, so items
                    // beneath the header never get the tap.
                    if (e.getY() < headerBottom) {
                        if (headerPressed && stickyHeaderView != null && sectionIndex >= 0) {
                            onHeaderClick(sectionIndex, stickyHeaderView);
                        }
                        handled = true;
                    }

                    // Any up, inside or outside, ends the press.
                    headerPressed = false;
                    break;
            }
            return handled;
        }

        @Override
        public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        }

        /**
         * Leaves headerPressed untouched; a pending press is cleared on the next ACTION_UP.
         */
        void reset() {
            this.stickyHeaderView = null;
            this.sectionIndex = -1;
            this.headerBottom = 0;
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
