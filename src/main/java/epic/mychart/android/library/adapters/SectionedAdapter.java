/*
 * Joins several child BaseAdapters into one list and puts a title header row before each section's
 * rows. Every position-based method walks the sections in insertion order. It treats a section's
 * position 0 as its header and subtracts the section size (rows plus one) before moving on.
 * Headers use view type 0 and are disabled. Child rows either share type 1 or get distinct types
 * offset past earlier sections.
 */
package epic.mychart.android.library.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import epic.mychart.android.library.R;
import epic.mychart.android.library.community.OrganizationListDialogFragment;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.BrandedViewUtil;
import epic.mychart.android.library.utilities.Session;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SectionedAdapter extends BaseAdapter {
    private final List<String> sectionTitles;
    /**
     * Keyed by title; LinkedHashMap keeps insertion order, so the section index counted in getView
     * matches the order of sectionTitles.
     */
    private final Map<String, BaseAdapter> sections;
    /**
     * When true, every child row reports view type 1 and the adapter declares two types; when
     * false, child types stay distinct.
     */
    private final boolean flatViewTypes;
    /**
     * Organizations per section title; a non-empty list adds a clickable icon to that title's
     * header.
     */
    private final Map<String, List<OrganizationInfo>> organizationInfos;
    private Context context;

    public SectionedAdapter(Context context) {
        this(context, true);
    }

    public SectionedAdapter(Context context, boolean useMergedViewTypes) {
        this.context = context;
        sectionTitles = new ArrayList<>();
        sections = new LinkedHashMap<>(2);
        flatViewTypes = useMergedViewTypes;
        organizationInfos = new LinkedHashMap<>();
    }

    public void addSection(String title, BaseAdapter adapter) {
        sections.put(title, adapter);
        sectionTitles.add(title);
    }

    public void clear() {
        sectionTitles.clear();
        sections.clear();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getCount() {
        // Each section adds its rows plus one header, so sections of 3 and 0 rows give (3+1)+(0+1)
        // = 5.
        int total = 0;
        for (Adapter adapter : sections.values()) {
            total += adapter.getCount() + 1;
        }
        return total;
    }

    @Override
    public Object getItem(int position) {
        // With section A of 2 rows and B of 3, position 0 returns "A". Positions 1 and 2 return
        // A's rows 0 and 1. Position 3 becomes 0 after subtracting 3 and returns "B", and 4
        // returns B's row 0. A position past the end gives null.
        for (String name : sections.keySet()) {
            if (position == 0) {
                return name;
            }
            BaseAdapter adapter = sections.get(name);
            int size = adapter.getCount() + 1;
            if (position < size) {
                return adapter.getItem(position - 1);
            }
            position -= size;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Non-flat types start at 1 and grow by each earlier section's type count. With A having 2
        // types and B 1, a B row of child type 0 gets 1+2+0 = 3, and getViewTypeCount gives 1+2+1
        // = 4. An out-of-range position returns -1.
        int type = 1;
        for (Adapter adapter : sections.values()) {
            if (position == 0) {
                return 0;
            }
            int size = adapter.getCount() + 1;
            if (position < size) {
                return flatViewTypes ? 1 : type + adapter.getItemViewType(position - 1);
            }
            position -= size;
            type += adapter.getViewTypeCount();
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // sectionNum counts the headers passed, so a header can find its title by index in
        // sectionTitles; child rows get convertView and their position within the section.
        int sectionNum = 0;
        for (BaseAdapter adapter : sections.values()) {
            if (position == 0) {
                return createSectionHeader(convertView, parent, sectionNum);
            }
            int size = adapter.getCount() + 1;
            if (position < size) {
                return adapter.getView(position - 1, convertView, parent);
            }
            position -= size;
            sectionNum++;
        }
        return null;
    }

    @Override
    public int getViewTypeCount() {
        if (flatViewTypes) {
            return 2;
        }
        int total = 1;
        for (BaseAdapter adapter : sections.values()) {
            total += adapter.getViewTypeCount();
        }
        return total;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        // Counts section titles, not rows, so a section with no rows still makes the adapter
        // non-empty.
        return sectionTitles.isEmpty();
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows are never enabled, which matches areAllItemsEnabled returning false.
        for (String name : sections.keySet()) {
            if (position == 0) {
                return false;
            }
            BaseAdapter adapter = sections.get(name);
            int size = adapter.getCount() + 1;
            if (position < size) {
                return adapter.isEnabled(position - 1);
            }
            position -= size;
        }
        return false;
    }

    @Override
    public void notifyDataSetChanged() {
        for (BaseAdapter adapter : sections.values()) {
            adapter.notifyDataSetChanged();
        }

        super.notifyDataSetChanged();
    }

    private View createSectionHeader(View convertView, ViewGroup parent, int sectionNum) {
        // A fresh header is inflated on every call; convertView is not reused here.
        LinearLayout headerLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.wp_section_header, parent, false);
        String title = sectionTitles.get(sectionNum);

        TextView titleTextView = (TextView) headerLayout.findViewById(R.id.wp_section_header_title);
        titleTextView.setText(title);

        // The icon's click listener casts context to FragmentActivity to show the dialog, so the
        // adapter needs such an activity whenever a title has organizations.
        if (organizationInfos.get(title) != null && organizationInfos.get(title).size() > 0) {
            ImageView icon = (ImageView) headerLayout.findViewById(R.id.wp_section_header_icon);
            icon.setVisibility(View.VISIBLE);
            int tintColor = Session.getServerColor1();
            icon.setColorFilter(tintColor);

            icon.setOnClickListener(view -> {
                String description = context.getString(R.string.wp_community_apt_popup_title);
                OrganizationListDialogFragment dialogFrag = OrganizationListDialogFragment.newInstance(organizationInfos.get(title), description);
                dialogFrag.show(((FragmentActivity) context).getSupportFragmentManager(), "OrganizationInfoPopup");
            });
        }

        // This resource flag forces right-to-left text direction on the title.
        if (context.getResources().getBoolean(R.bool.wp_is_right_to_left)) {
            titleTextView.setTextDirection(View.TEXT_DIRECTION_RTL);
        }
        BrandedViewUtil.applyHeaderStyle(titleTextView);
        return headerLayout;
    }
}
