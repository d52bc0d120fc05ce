/*
 * Turns menu data into sticky-header sections for a RecyclerView. setMenuGroups makes one section
 * per menu group with a row per item, and setSearchResults sorts results so each group's matches
 * sit together, then cuts them into one section per run of results under the same header. Each
 * MenuSection holds its header, rows, the action callbacks and the person, and binds them into
 * MenuHeaderView and MenuRowView instances. Both setters replace all sections through setSections.
 * MenuViewType maps the header and row ids that sections report to the layouts inflated in
 * onCreateViewHolder.
 */
package com.brivitra.patientengagement.homepage.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.ui.stickyheader.StickyHeaderAdapter;
import com.brivitra.patientengagement.homepage.HomePageActionListener;
import com.brivitra.patientengagement.homepage.R;
import com.brivitra.patientengagement.homepage.menu.views.MenuHeaderView;
import com.brivitra.patientengagement.homepage.menu.views.MenuRowView;
import com.brivitra.patientengagement.homepage.menu.webservice.items.MenuGroup;
import com.brivitra.patientengagement.homepage.menu.webservice.items.MenuItem;
import com.brivitra.patientengagement.homepage.menu.webservice.items.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MenuAdapter extends StickyHeaderAdapter {

    private HomePageActionListener homeCallbacks;
    private IPEPerson person;

    /**
     * Pairs each view type with an integer id; UNKNOWN (-1) is the fallback for ids matching
     * neither HEADER (0) nor ROW (1).
     */
    enum MenuViewType {
        UNKNOWN(-1),
        HEADER(0),
        ROW(1);

        private int viewId;

        MenuViewType(int viewId) {
            this.viewId = viewId;
        }

        public int getViewId() {
            return viewId;
        }

        /**
         * Linear scan over the constants; e.g. 1 gives ROW and 5 gives UNKNOWN.
         */
        public static MenuViewType fromViewId(int viewId) {
            for(MenuViewType type : MenuViewType.values())
            {
                if(type.getViewId() == viewId) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    public static class MenuViewHolder extends RecyclerView.ViewHolder {
        MenuViewHolder(View itemView) {
            super(itemView);
        }
    }

    MenuAdapter(Context context, HomePageActionListener homeCallbacks, IPEPerson person) {
        super(context);
        this.homeCallbacks = homeCallbacks;
        this.person = person;
    }

    /**
     * Sorts the list in place and returns that same list. Distinct lowercased group names are
     * collected in order of first appearance, so the comparator ranks groups by that order, and
     * because the sort is stable, results keep their order within a group. Example: groups Labs,
     * Visits, Labs give order [labs, visits] and result order Labs, Labs, Visits.
     */
    private static List<SearchResult> sortByGroup(List<SearchResult> searchResults){
        List groupNames = new ArrayList<>();
        for(SearchResult sr : searchResults){
            String groupName = sr.getMenuGroup().getDisplayText().toString().toLowerCase();
            if(!groupNames.contains(groupName)){
                groupNames.add(groupName);
            }
        }

        Collections.sort(searchResults, new GroupNameComparator(groupNames));
        return searchResults;
    }

    public void setSearchResults(Context context, List<SearchResult> searchResults) {

        List<StickyHeaderAdapter.Section> sections = new ArrayList<>();
        // A null or empty list goes to the single no-results section instead.
        if (searchResults != null && searchResults.size() != 0){
            //Group the search results by menu group, in order of first appearance
            sortByGroup(searchResults);

            // The list is non-empty here, so the first result's group seeds the current header.
            MenuHeaderView.HeaderItem currentHeader = searchResults.get(0).getMenuGroup();
            List<MenuRowView.RowItem> currentRows = new ArrayList<>();
            for(SearchResult sr : searchResults){
                if (MenuHeaderView.hasSameDisplayText(sr.getMenuGroup(), currentHeader)){
                    currentRows.add(sr);
                } else {
                    // A change of group closes the rows gathered so far into a section, then
                    // starts a new run with this result.
                    Section section = new MenuSection(currentHeader, currentRows, homeCallbacks, person);
                    sections.add(section);
                    currentRows = new ArrayList<>();
                    currentHeader = sr.getMenuGroup();

                    currentRows.add(sr);
                }
            }
            // The loop only emits a section when the group changes, so the final run is added
            // here.
            sections.add(new MenuSection(currentHeader, currentRows, homeCallbacks, person));
        } else {
            String nrfStr = context.getResources().getString(R.string.wp_home_menu_search_no_results_found);
            // Rows are null here; MenuSection counts null rows as zero and reports
            // showHeaderWhenEmpty true, so this section carries only the no-results title.
            sections.add(new MenuSection(new HeaderTitleSource(MenuAdapter.this, nrfStr), null, homeCallbacks, person));
        }
        setSections(sections);
    }

    void setMenuGroups(List<MenuGroup> menuGroups) {

        List<StickyHeaderAdapter.Section> sections = new ArrayList<>();
        // Neither the list nor any group's item array may be null, since both are iterated
        // directly; MenuView drops such groups before calling this.
        for (MenuGroup group : menuGroups){
            List<MenuRowView.RowItem> featureList = new ArrayList<>();
            for (MenuItem feature : group.getMenuItems()){
                featureList.add(new FeatureRowSource(MenuAdapter.this, feature));
            }

            sections.add(new MenuSection(group, featureList, homeCallbacks, person));
        }

        setSections(sections);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Ids other than 0 and 1 become UNKNOWN and throw, so a new view type needs both a
        // constant and a case here.
        MenuViewType viewWrapper = MenuViewType.fromViewId(viewType);
        switch (viewWrapper){
            case HEADER:
                viewHolder = new MenuViewHolder(inflater.inflate(R.layout.wp_hmp_menu_header, parent, false));
                break;
            case ROW:
                viewHolder = new MenuViewHolder(inflater.inflate(R.layout.wp_hmp_menu_row, parent, false));
                break;
            default:
                throw new RuntimeException("Invalid Menu View Type");
        }

        return viewHolder;
    }

    @Override
    protected View createHeaderView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(R.layout.wp_hmp_menu_header, null, false);
    }

    @Override
    protected void onHeaderClick(int sectionIndex, View header) {
        //intentionally left blank
    }

    /**
     * One section: a header item and its row items, plus the callbacks that row taps go to and the
     * person passed to every bind.
     */
    public static class MenuSection extends Section {
        private List<MenuRowView.RowItem> rows;
        private MenuHeaderView.HeaderItem header;
        private IPEPerson person;
        HomePageActionListener callbacks;

        MenuSection(MenuHeaderView.HeaderItem header, List<MenuRowView.RowItem> rows, HomePageActionListener callbacks, IPEPerson person) {
            this.header = header;
            this.rows = rows;
            this.callbacks = callbacks;
            this.person = person;
        }

        @Override
        public int getContentItemCount() {
            // Null rows, as in the no-results section, count as zero.
            return rows != null ? rows.size() : 0;
        }

        @Override
        public int getItemId(int contentItemPosition) {
            // Every row reports the ROW id (1), whatever its position.
            return MenuViewType.ROW.getViewId();
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder viewHolder, int contentItemPosition) {
            if (viewHolder.itemView instanceof MenuRowView) {
                MenuRowView.RowItem row = rows.get(contentItemPosition);
                // Tells the row whether it ends its section; with 3 rows, position 2 gets true.
                boolean lastElement = contentItemPosition == getContentItemCount() - 1;
                ((MenuRowView) viewHolder.itemView).bindRow(row, lastElement, person);
                // A fresh listener on each bind ties the click to the row now shown, since
                // recycled holders are rebound to other rows.
                viewHolder.itemView.setOnClickListener(new RowClickListener(this, row));
            }
        }

        @Override
        public int getHeaderId() {
            return MenuViewType.HEADER.getViewId();
        }

        @Override
        public void bindHeaderViewHolder(RecyclerView.ViewHolder viewHolder) {
            // The superclass binding runs first; the header item and person are then bound only if
            // the view is a MenuHeaderView.
            super.bindHeaderViewHolder(viewHolder);
            View view = viewHolder.itemView;
            if (view instanceof MenuHeaderView) {
                ((MenuHeaderView) view).bindHeader(header, person);
            }
        }

        @Override
        public void bindHeader(View view) {
            super.bindHeader(view);
            if (view instanceof MenuHeaderView) {
                ((MenuHeaderView) view).bindHeader(header, person);
            }
        }

        @Override
        public boolean showHeaderWhenEmpty() {
            return true;
        }

        @Override
        public boolean hasHeader() {
            return true;
        }
    }
}
