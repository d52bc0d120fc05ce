/*
 * Turns a list of Title objects into a flat list of rows for a RecyclerView, optionally split into
 * an in-progress section and a completed section, each led by a header row. setTitles stores the
 * titles, rebuilds the private row list through buildItems and refreshes the whole view;
 * getItemViewType, onCreateViewHolder and onBindViewHolder then read that row list by position.
 * Each row's ItemType value doubles as the RecyclerView view type, so the type reported for a
 * position decides which holder class is created and which cast succeeds when binding.
 */
package com.brivitra.patientengagement.education.titles;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.education.R;
import com.brivitra.patientengagement.education.models.Title;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class TitleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list last passed to setTitles; the ungrouped mode sorts this same list in place.
     */
    private List<Title> titles;

    /**
     * Rows actually displayed, rebuilt from scratch by buildItems; header rows carry a null Title.
     */
    private List<ListItem> items = new ArrayList<>();
    private final TitleClickListener listener;
    private final IPETheme theme;

    TitleListAdapter(TitleClickListener listener, IPETheme theme) {
        this.listener = listener;
        this.theme = theme;
    }

    /**
     * true gives sectioned rows with headers, false one flat date-sorted list without headers;
     * notifyDataSetChanged is used because any row may have moved.
     */
    void setTitles(List<Title> titles, boolean groupInProgressAndComplete) {
        this.titles = titles;
        buildItems(groupInProgressAndComplete);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemType itemType = ItemType.fromInt(viewType);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (itemType) {
            case COMPLETE_TITLES_HEADER:
            case INCOMPLETE_TITLES_HEADER: {
                View v = inflater.inflate(R.layout.wp_education_titles_sectionheader, parent, false);
                // The header layout's root must be a TextView, or this cast throws
                // ClassCastException.
                return new HeaderViewHolder((TextView) v, theme);

            }

            case COMPLETE_TITLE: {
                View v = inflater.inflate(R.layout.wp_education_titles_completetitle, parent, false);
                return new TitleViewHolder(v, theme);
            }

            case INCOMPLETE_TITLE:
            // UNKNOWN and any unmatched value fall back to the incomplete-title row, so a holder
            // is always returned.
            case UNKNOWN:
            default:
            {
                View v = inflater.inflate(R.layout.wp_education_titles_incompletetitle, parent, false);
                return new IncompleteTitleViewHolder(v);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end report UNKNOWN (-1) instead of throwing.
        if (items == null || items.size() <= position) {
            return ItemType.UNKNOWN.value;
        }
        return items.get(position).getType().value;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Out-of-range positions leave the holder unbound.
        if (items == null || items.size() <= position) {
            return;
        }

        ListItem item = items.get(position);

        // Each cast relies on onCreateViewHolder having built the holder for this same item type;
        // changing the mapping in one switch without the other breaks these casts.
        switch (item.getType()) {
            case COMPLETE_TITLE: {
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                titleViewHolder.bind(item.getTitle(), this.listener);
                break;
            }
            case INCOMPLETE_TITLE: {
                IncompleteTitleViewHolder incompleteTitleViewHolder = (IncompleteTitleViewHolder) holder;
                incompleteTitleViewHolder.bind(item.getTitle(), this.listener);
                break;
            }
            case COMPLETE_TITLES_HEADER: {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.setTitle(R.string.wp_education_titles_section_header_Complete);
                break;
            }
            case INCOMPLETE_TITLES_HEADER: {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.setTitle(R.string.wp_education_titles_section_header_InProgress);
                break;
            }
            case UNKNOWN: {
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Example with grouping: A complete, B and C not complete gives rows in-progress header, B and
     * C newest first, complete header, A; a section with no titles gets no header, and a null or
     * empty list leaves no rows.
     */
    private void buildItems(boolean groupInProgressAndComplete) {
        this.items.clear();

        if (titles == null || titles.size() == 0) {
            return;
        }

        if (groupInProgressAndComplete) {

            ArrayList<Title> completeTitles = new ArrayList<>();
            ArrayList<Title> incompleteTitles = new ArrayList<>();

            for (Title t : titles) {
                if (t.isComplete()) {
                    completeTitles.add(t);
                } else {
                    incompleteTitles.add(t);
                }
            }

            TitleDateComparator comparator = new TitleDateComparator();
            Collections.sort(completeTitles, comparator);
            Collections.sort(incompleteTitles, comparator);

            if (incompleteTitles.size() > 0) {
                this.items.add(new ListItem(ItemType.INCOMPLETE_TITLES_HEADER, null));

                for (Title incompleteTitle : incompleteTitles) {
                    items.add(new ListItem(ItemType.INCOMPLETE_TITLE, incompleteTitle));
                }
            }

            if (completeTitles.size() > 0) {
                this.items.add(new ListItem(ItemType.COMPLETE_TITLES_HEADER, null));

                for (Title completeTitle : completeTitles) {
                    this.items.add(new ListItem(ItemType.COMPLETE_TITLE, completeTitle));
                }
            }
        }
        else {
            // The caller's list is reordered in place, so it must be modifiable; every row uses
            // the incomplete-title type and layout whatever its completion state.
            Collections.sort(titles, new TitleDateComparator());
            for (Title title : titles) {
                this.items.add(new ListItem(ItemType.INCOMPLETE_TITLE, title));
            }
        }
    }

    public interface TitleClickListener {
        void onTitleClick(Title title);
    }

    /**
     * Pairs a row type with its Title; header rows pass null.
     */
    private class ListItem {

        private Title title;
        private ItemType titleType;

        ListItem(ItemType itemType, Title title) {
            this.titleType = itemType;
            this.title = title;
        }

        Title getTitle() {
            return title;
        }

        ItemType getType() {
            return titleType;
        }
    }

    /**
     * The int values are the view types RecyclerView hands back to onCreateViewHolder, so fromInt
     * must stay in step with them.
     */
    enum ItemType {
        INCOMPLETE_TITLES_HEADER(0),
        INCOMPLETE_TITLE(1),
        COMPLETE_TITLES_HEADER(2),
        COMPLETE_TITLE(3),
        UNKNOWN(-1);

        private final int value;

        ItemType(int value) {
            this.value = value;
        }

        static ItemType fromInt(int value) {
            switch(value) {
                case 0: return INCOMPLETE_TITLES_HEADER;
                case 1: return INCOMPLETE_TITLE;
                case 2: return COMPLETE_TITLES_HEADER;
                case 3: return COMPLETE_TITLE;
                case -1:
                default:
                    return UNKNOWN;
            }
        }
    }

    // Newest first; titles without a date sort last.
    private class TitleDateComparator implements Comparator<Title> {

        @Override
        public int compare(Title t1, Title t2) {

            Date t1Date = t1.getDisplayDate();
            Date t2Date = t2.getDisplayDate();

            // A missing date becomes the earliest representable Date, so compareTo never sees
            // null.
            if (t1Date == null) {
                t1Date = new Date(Long.MIN_VALUE);
            }
            if (t2Date == null) {
                t2Date = new Date(Long.MIN_VALUE);
            }

            // Swapping the arguments gives descending order: when t1's date is later, the result
            // is negative and t1 goes first.
            return t2Date.compareTo(t1Date);
        }
    }
}
