/*
 * Feeds an expandable list with web servers grouped under string keys, such as region names. The
 * constructor sorts the map's keys with a collator for the default locale, drops keys whose lists
 * are empty, and copies each remaining list into groupedServers while adding its key at the same
 * index in groupTitles. The adapter's getters read those two parallel lists by group and child
 * position. Child rows are inflated from one item layout and filled by a ServerItemBinder; group
 * rows show the title text and are right-aligned when the right-to-left resource flag is set.
 */
package epic.mychart.android.library.prelogin;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import epic.mychart.android.library.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Custom data adapter for server listings, grouped by region. Used for the list of US
 * organizations.
 * See the ServerListAdapter for the data adapter used for the organizations of other countries.
 */
public class ServerGroupAdapter extends BaseExpandableListAdapter {

    /**
     * Parallel to groupTitles: index i holds the servers listed under title i.
     */
    private final List<ArrayList<WebServer>> groupedServers;
    private final List<String> groupTitles;
    private final Context context;
    private final int layoutId;
    private final ServerItemBinder itemBinder;

    /**
     * Every value in the map must be non-null, since each list is checked with isEmpty before its
     * servers are copied.
     */
    public ServerGroupAdapter(Context context, Map<String, ? extends List<WebServer>> groupedServers) {
        this.groupedServers = new ArrayList<>();
        this.groupTitles = new ArrayList<>();
        this.context = context;
        layoutId = R.layout.wp_web_server_list_item;
        itemBinder = new ServerItemBinder();

        ArrayList<String> sortedKeys = new ArrayList<>(groupedServers.keySet());
        // Secondary strength lets accents count but ignores case, so "ohio" and "Ohio" sort as
        // equal; canonical decomposition makes composed and decomposed accented letters compare
        // alike.
        Collator keyCollator = Collator.getInstance(Locale.getDefault());
        keyCollator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
        keyCollator.setStrength(Collator.SECONDARY);
        Collections.sort(sortedKeys, keyCollator);

        for (String key : sortedKeys) {
            List<WebServer> subset = groupedServers.get(key);

            // Empty groups are skipped, so group positions count only non-empty keys: keys A with
            // 2 servers, B with none and C with 1 give group 0 for A and group 1 for C.
            if (!subset.isEmpty()) {
                int index = this.groupedServers.size();
                this.groupedServers.add(new ArrayList<WebServer>());
                this.groupTitles.add(key);

                for (WebServer server : subset) {
                    this.groupedServers.get(index).add(server);
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.ExpandableListAdapter#getChild(int, int)
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groupedServers.get(groupPosition).get(childPosition);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.ExpandableListAdapter#getChildId(int, int)
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are the servers' hash codes, which is why hasStableIds reports false.
        return groupedServers.get(groupPosition).get(childPosition).hashCode();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.ExpandableListAdapter#getChildView(int, int, boolean,
     * android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        // A row view handed back by the list is reused; a new one is inflated only when none is
        // given.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layoutId, null);
        }

        // The binder fills the row from the child's position and its server.
        itemBinder.bindView(childPosition, convertView, groupedServers.get(groupPosition).get(childPosition));
        return convertView;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.ExpandableListAdapter#getChildrenCount(int)
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return groupedServers.get(groupPosition).size();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.ExpandableListAdapter#getGroup(int)
     */
    @Override
    public Object getGroup(int groupPosition) {
        return groupTitles.get(groupPosition);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.ExpandableListAdapter#getGroupCount()
     */
    @Override
    public int getGroupCount() {
        return groupTitles.size();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.ExpandableListAdapter#getGroupId(int)
     */
    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are the title strings' hash codes.
        return groupTitles.get(groupPosition).hashCode();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.ExpandableListAdapter#getGroupView(int, boolean,
     * android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.wp_expandable_list_group, parent, false);

            // The title TextView is stored as the view's tag, so reused group views skip the
            // lookup and the lines below only cast the tag back.
            convertView.setTag(convertView.findViewById(R.id.ExpandableListGroup_Title));
        }

        ((TextView) (convertView.getTag()))
                .setText(groupTitles.get(groupPosition));

        // Gravity is changed only for right-to-left resources; otherwise the layout's own gravity
        // is kept.
        if (context.getResources()
                .getBoolean(R.bool.wp_is_right_to_left)) {
            ((TextView) (convertView.getTag()))
                    .setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }

        return convertView;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.ExpandableListAdapter#hasStableIds()
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.ExpandableListAdapter#isChildSelectable(int, int)
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
