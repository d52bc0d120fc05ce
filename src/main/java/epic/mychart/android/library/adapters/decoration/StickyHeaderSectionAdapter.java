package epic.mychart.android.library.adapters.decoration;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;
import com.brivitra.patientengagement.core.mvvmObserver.PEListObservable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * An abstract adapter to support sticky headers
 */
public abstract class StickyHeaderSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaderCallback {

    /**
     * An abstract item section
     * <p>
     * A section may optionally have a header, in which case {@link #bindHeaderViewHolder}, {@link #bindHeader}
     * and {@link #getHeaderId()} should be implemented
     * <p>
     * Each item within the section is sub-indexed from zero and has its own view type. See
     * {@link ItemSection} for a simple implementation
     * <p>
     * Implementations are responsible for calling notify() methods on the parent adapter
     */
    @SuppressWarnings({"unused", "WeakerAccess"})
    public abstract static class Section {
        StickyHeaderSectionAdapter adapter;

        /**
         * Sections are bound to a single adapter
         * <p>
         * Called from adapter
         *
         * @param adapter The parent adapter
         */
        final void attach(StickyHeaderSectionAdapter adapter) {
            this.adapter = adapter;
        }

        /**
         * Gets the number of rows in this section
         *
         * @return The number of rows in this section not including any header
         */
        public abstract int getItemCount();

        /**
         * Gets the total number of rows in this section
         *
         * @return The number of rows in this section
         */
        public final int getTotalCount() {
            // A section with no items reports zero rows, so an empty section also hides its
            // header; with a header, three items give four rows.
            int count = getItemCount();
            if (count <= 0) {
                return 0;
            } else {
                if (hasHeader()) {
                    return count + 1;
                } else {
                    return count;
                }

            }
        }

        /**
         * Gets the view type of a given item
         *
         * @param i An item within this section, zero indexed
         * @return The view type for this item within this section
         */
        public abstract int getSectionViewType(int i);

        /**
         * Bind a viewholder
         * <p>
         * Subclasses are responsible for casting the view holder to their expected type
         *
         * @param holder The holder to bind
         * @param i      The sub-index of this item
         */
        abstract void bindViewHolder(RecyclerView.ViewHolder holder, int i);

        /**
         * Return the unique viewtype of the header in this section header
         *
         * @return The viewtype of the header, unique to all other elements of the collection in this adapter
         */
        public int getHeaderId() {
            // The default means no header type; sections that return true from hasHeader must
            // override this with a type unique across the adapter.
            return RecyclerView.INVALID_TYPE;
        }

        /**
         * Does this section have a header
         *
         * @return true if this section has a header, false otherwise
         */
        public abstract boolean hasHeader();

        /**
         * Bind the header viewholder Called once when this view is bound to the viewholder.
         * <p>
         * Note: There is a separate mechanism to bind this view to a sticky header Subclasses are responsible for
         * casting the view holder to their expected type
         *
         * @param holder An empty header holder
         */
        public void bindHeaderViewHolder(RecyclerView.ViewHolder holder) {

        }

        /**
         * Bind the header viewholder
         * <p>
         * Called when this header is bound to the sticky header
         *
         * @param holder An empty header holder
         */
        public void bindHeader(View holder) {

        }

        /**
         * Refreshes the header only
         */
        public final void refreshHeader() {
            if (adapter == null) {
                return;
            }
            // The header row only exists while the section has items, so refreshing an empty
            // section would point at a row that is not there.
            if (hasHeader() && getItemCount() > 0) {
                adapter.notifyRangeChanged(this, 0, 1);
            }
        }
    }

    /**
     * A basic section implementation that uses a generic observable array list of data type ItemRowDataType as the model.
     *
     * @param <ItemRowDataType> The row data
     */
    @SuppressWarnings({"WeakerAccess", "unused"})
    public abstract static class ItemSection<ItemRowDataType> extends Section {

        //Make things simpler by ignoring any null elements
        private PEListObservable<ItemRowDataType> items = new PEListObservable<>(new ArrayList<>());

        /**
         * Required constructor must set the initial model
         *
         * @param thisListObservable The initial model
         */
        @SuppressWarnings("ConstantConditions")
        public ItemSection(PEListObservable<ItemRowDataType> thisListObservable) {
            //ignore null
            if (thisListObservable == null) {
                // A null model is replaced by an empty list so items is never null and
                // getItemCount can always call size().
                thisListObservable = new PEListObservable<>(new ArrayList<>());
            }
            setItems(thisListObservable);
        }

        @Override
        public final int getItemCount() {
            return items.size();
        }

        /**
         * Gets the item at the given index
         *
         * @param i An index within this section, zero indexed
         * @return The item data
         */
        private ItemRowDataType getItem(int i) {
            return items.get(i);
        }

        /**
         * Gets the view type of a given item
         *
         * @param i     An item within this section, zero indexed
         * @param thisI The item data
         * @return The view type for this item within this section. This should be fully unique, including across sections
         */
        public abstract int getItemType(int i, ItemRowDataType thisI);

        /**
         * Bind a viewholder
         *
         * @param holder The holder to bind
         * @param i      The sub-index of this item
         * @param thisI  The item data
         */
        public abstract void bindItem(RecyclerView.ViewHolder holder, int i, ItemRowDataType thisI);

        @Override
        public final int getSectionViewType(int i) {
            ItemRowDataType item = getItem(i);
            if (item != null) {
                return getItemType(i, item);
            } else {
                //if we have a sparse array of nulls, just ignore these
                return Integer.MIN_VALUE;
            }
        }

        @Override
        void bindViewHolder(RecyclerView.ViewHolder holder, int i) {
            ItemRowDataType item = getItem(i);
            if (item != null) {
                bindItem(holder, i, item);
            }
        }

        /**
         * Change the model
         *
         * @param thisListObservable The new model
         */
        public final void setItems(PEListObservable<ItemRowDataType> thisListObservable) {
            this.items = thisListObservable;
            // Any earlier subscription held for this section is dropped before subscribing to the
            // new list, so only the current model drives notifications.
            PEBindingManager.unbind(this);
            items.subscribe(this, new SectionListListener<>(this));
        }

        private int countItems(List<ItemRowDataType> newValue) {
            if (newValue == null) {
                return 0;
            } else {
                if (hasHeader()) {
                    // The header adds one row, matching getTotalCount except that an empty list
                    // still counts the header here.
                    return newValue.size() + 1;
                } else {
                    return newValue.size();
                }
            }
        }

        final void notifyItemsMoved(List<ItemRowDataType> newValue, int index, int previousCount, int newCount) {
            if (newValue == null || newValue.size() == 0 || items.size() == 0) {
                reloadItems(newValue);
            } else {
                if (hasHeader()) {
                    // Model indexes are shifted past the header row so they become offsets within
                    // the section's rows.
                    index++;
                }
                if (adapter != null) {
                    adapter.notifyRangeMoved(this, index, previousCount, newCount);
                }
            }
        }

        final void notifyItemsInserted(List<ItemRowDataType> newValue, int index, int count) {
            if (newValue == null || newValue.size() == 0) {
                reloadItems(newValue);
            } else {
                if (hasHeader()) {
                    if (newValue.size() == count) {
                        // The header row appears together with the first items
                        count++;
                    } else {
                        index++;
                    }
                }
                if (adapter != null) {
                    adapter.notifyRangeInserted(this, index, count);
                }
            }
        }

        void reloadItems(List<ItemRowDataType> newValue) {
            int newCount = countItems(newValue);
            int oldCount = countItems(items.getElements());
            if (adapter != null) {
                // Both old and new row counts are passed so a whole-section reload can replace any
                // number of rows with any other number.
                adapter.notifyRangeMoved(this, 0, oldCount, newCount);
            }
        }

        void notifyItemsRemoved(List<ItemRowDataType> newValue, int index, int count) {
            // This checks the model after deletion; once it is empty the header row disappears
            // too, so a plain range removal would leave it behind.
            if (items.size() == 0) {
                //Model is empty, just reload items
                reloadItems(newValue);
            } else {
                if (hasHeader()) {
                    index++;
                }
                if (adapter != null) {
                    adapter.notifyRangeRemoved(this, index, count);
                }
            }
        }
    }

    private List<Section> sections = new ArrayList<>();
    final SectionIndex index = new SectionIndex();

    public StickyHeaderSectionAdapter(Context context) {
        this.stickyHeaderView = createStickyHeader(context);
    }

    /**
     * Flat list of every visible row in adapter order, mapping each position to its section,
     * sub-index, header flag and view type.
     */
    class SectionIndex {
        private class IndexEntry {
            int sectionIndex = -1;
            int itemIndex = -1;
            boolean isHeader = false;
            int viewType = RecyclerView.INVALID_TYPE;
        }

        private List<IndexEntry> entries = new ArrayList<>();

        final void rebuild() {
            entries.clear();
            // Sections are walked in order so flat positions grow across sections; a section of
            // two items with a header fills two then three entries.
            for (int i = 0, seclen = sections.size(); i < seclen; i++) {
                Section thisSection = sections.get(i);
                boolean hasHeader = thisSection.hasHeader();
                for (int x = 0, len = thisSection.getTotalCount(); x < len; x++) {
                    IndexEntry entry = new IndexEntry();
                    entry.sectionIndex = i;
                    entry.isHeader = hasHeader && x == 0;
                    if (entry.isHeader) {
                        entry.viewType = thisSection.getHeaderId();
                        entry.itemIndex = -1;
                    } else {
                        int sIndex = hasHeader ? x - 1 : x;
                        int viewtype = thisSection.getSectionViewType(sIndex);
                        // Null items get no entry, so flat positions can skip sub-indexes and
                        // itemIndex must be read from the entry rather than derived.
                        if (viewtype == Integer.MIN_VALUE) {
                            //ignore elements with invalid types
                            continue;
                        }
                        entry.viewType = viewtype;
                        entry.itemIndex = sIndex;
                    }
                    entries.add(entry);
                }
            }
        }

        int size() {
            return entries.size();
        }

        IndexEntry get(int i) {
            // A position past the cached end triggers a rebuild, which lets a stale index catch up
            // after the model grows.
            if (i >= entries.size()) {
                rebuild();
            }
            return entries.get(i);
        }
    }

    private WeakReference<RecyclerView> recyclerView = new WeakReference<>(null);

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Held weakly so the adapter does not keep a detached RecyclerView alive.
        this.recyclerView = new WeakReference<>(recyclerView);
        // A new decoration is added on every attach, so attaching to the same view again adds
        // another one.
        recyclerView.addItemDecoration(new StickyHeaderDecoration(this));
        index.rebuild();
        // The index is rebuilt before notifying so the first layout reads counts from the current
        // sections.
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return index.size();
    }

    @Override
    public final int getItemViewType(int i) {
        return index.get(i).viewType;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        //Note that mappings may be out of date at this point, but the viewtype shouldn't change
        SectionIndex.IndexEntry entry = index.get(i);
        //if out of date we'll catch it here
        if (entry.sectionIndex >= sections.size()) {
            Log.e("MyChartError", "StickyHeaderSectionAdapter - item cache out of date");
            return;
        }
        Section thisSection = sections.get(entry.sectionIndex);
        if (entry.isHeader) {
            thisSection.bindHeaderViewHolder(holder);
        } else {
            thisSection.bindViewHolder(holder, entry.itemIndex);
        }
    }

    /**
     * Sets the sections in this adapter
     *
     * @param thisSections The new sections
     */
    public final void setSections(List<Section> thisSections) {
        // A copy is kept so later changes to the caller's list do not shift section indexes under
        // the cached index.
        this.sections = new ArrayList<>(thisSections);
        for (Section section : thisSections) {
            section.attach(this);
        }
        // Sections must be attached before the rebuild so their notifications reach this adapter.
        index.rebuild();
        notifyDataSetChanged();
    }

    //region sticky list

    Integer flatPositionOf(Section section) {
        int index = sections.indexOf(section);
        if (index == -1) {
            // Null means the section is not in this adapter, unlike a position at the end of the
            // list.
            return null;
        }
        return positionOfSection(index);
    }

    private int positionOfSection(int i) {
        Integer val = null;
        for (int x = 0, len = index.size(); x < len; x++) {
            // Returns the first row whose section is at or after i, so sections with no rows
            // resolve to the start of the next one.
            if (index.get(x).sectionIndex < i) {
                continue;
            }
            val = x;
            break;
        }
        if (val == null) {
            //can only be last if not found
            return index.size();
        }
        return val;
    }

    abstract protected View createStickyHeader(Context context);

    protected abstract void bindStickyHeader(int section, View view);

    private class StickyTouchListener implements RecyclerView.OnItemTouchListener {

        private boolean pressed = false;
        private int headerBottom = 0;
        private View pendingView;
        private int pendingSection = -1;

        void setPendingTouch(int section, int headerBottom, View view) {
            this.headerBottom = headerBottom;
            this.pendingSection = section;
            this.pendingView = view;
        }



        void reset() {
            pendingView = null;
            pendingSection = -1;
            headerBottom = 0;
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A press is armed only when it starts above the bottom edge of the sticky
                    // header.
                    if (e.getY() < headerBottom) {
                        pressed = true;
                    }
                    return false;
                case MotionEvent.ACTION_UP:
                    boolean clickTarget = e.getY() < headerBottom;
                    // Both down and up must land on the header before it is rebound; otherwise the
                    // touch passes through to the list.
                    if (pressed && clickTarget && pendingView != null && pendingSection >= 0) {
                        bindStickyHeader(pendingSection, pendingView);
                    }
                    pressed = false;
                    // Returning true on an up over the header consumes it so the row underneath
                    // does not also get the click.
                    return clickTarget;
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    private final StickyTouchListener touchListener = new StickyTouchListener();

    @Override
    public final int getHeaderPositionForItem(int i) {
        if (i < 0 || i >= index.size()) {
            return RecyclerView.NO_POSITION;
        }
        // The section index serves as the header position, which attachHeader and isHeader then
        // look up in sections.
        return index.get(i).sectionIndex;
    }

    private final View stickyHeaderView;

    @Override
    public final View createHeaderView(Context context, int headerPosition) {
        // One sticky header view is shared by every section; only its bound contents change.
        return stickyHeaderView;
    }

    @Override
    public final void bindHeader(int headerPosition, int headerBottom, View view) {
        touchListener.reset();
        RecyclerView v = recyclerView.get();
        if (v != null) {
            // Removing first keeps at most one registration of the shared touch listener on the
            // view.
            v.removeOnItemTouchListener(touchListener);
            touchListener.setPendingTouch(headerPosition, headerBottom, view);
            v.addOnItemTouchListener(touchListener);
        }
    }

    @Override
    public final void attachHeader(View view, int headerPosition) {
        if (headerPosition >= 0 && headerPosition < sections.size()) {
            sections.get(headerPosition).bindHeader(view);
        }
    }

    @Override
    public final boolean isHeader(int i) {
        if (i >= 0 && i < sections.size()) {
            return sections.get(i).hasHeader();
        }
        return false;
    }

    @Override
    public final void clear() {
        touchListener.reset();
        RecyclerView v = recyclerView.get();
        if (v != null) {
            v.removeOnItemTouchListener(touchListener);
        }
    }

    //endregion
    //region Notify events


    private void notifyRangeChanged(Section Section, int sectionOffset, int itemCount) {
        RecyclerView view = recyclerView.get();
        if (view == null) {
            return;
        }
        // Updates are posted to the view's message queue rather than run now, so they run after
        // the current layout or scroll pass.
        view.post(new ScrollPositionRunnable(this, view, Section, sectionOffset, itemCount));
    }

    private void notifyRangeMoved(Section Section, int sectionOffsetFrom, int sectionOffsetTo, int itemCount) {
        RecyclerView v = recyclerView.get();
        if (v == null) {
            return;
        }
        // The runnable takes the destination offset before the source offset, the reverse of this
        // method's parameters.
        v.post(new ScrollAdjustRunnable(this, v, Section, sectionOffsetTo, sectionOffsetFrom, itemCount));
    }

    private void notifyRangeInserted(Section Section, int sectionOffset, int itemCount) {
        RecyclerView v = recyclerView.get();
        if (v == null) {
            return;
        }
        v.post(new ShiftScrollRunnable(this, v, Section, sectionOffset, itemCount));
    }

    private void notifyRangeRemoved(Section Section, int sectionOffset, int itemCount) {
        RecyclerView v = recyclerView.get();
        if (v == null) {
            return;
        }
        v.post(new ScrollOffsetRunnable(this, v, Section, sectionOffset, itemCount));

    }

    //endregion
}
