/*
 * Backs a list of web servers in one of two modes chosen at construction. In search mode,
 * allServers holds every server the ServerListFilter searches and filteredServers is a separate
 * copy that the filter narrows. In saved mode, filteredServers is the caller's own list, so
 * moveItem changes that list directly. A drag runs as setDraggedPosition, then moveItem for each
 * step, then finishDrag, and each of these redraws the rows through notifyDataSetChanged. getView
 * shows the drag handle and the delete button only for a saved list in edit mode.
 */
package epic.mychart.android.library.prelogin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import epic.mychart.android.library.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Flat data adapter for server listings: the search results and the organizations of countries
 * other than the US, and the saved (preferred) organizations, which can be reordered and removed
 * in edit mode.
 * See the ServerGroupAdapter for the grouped list of US organizations.
 */
class ServerListAdapter extends BaseAdapter implements Filterable {

    /**
     * Keywords of each group of two-digit US ZIP code prefixes: a numeric search of 2 to 5 digits
     * selects the group of its first two digits (see ServerListFilter). Lowercase.
     */
    static final String[] keywordGroups = {
            "pr,vi,ny", "ma", "ma,ri", "nh,me", "me", "vt", "ct", "nj", "nj", "ae",
            "ny", "ny", "ny", "ny", "ny", "pa", "pa", "pa", "pa", "pa,de",
            "dc,md,va", "md", "va", "va", "va,wv", "wv", "wv", "nc", "nc", "sc",
            "ga", "ga", "fl", "fl", "fl,aa", "al", "al", "tn", "tn,ms", "ms",
            "ky", "ky", "ky", "oh", "oh", "oh", "in", "in", "mi", "mi",
            "ia", "ia", "ia", "wi", "wi", "mn", "mn", "sd", "nd", "mt",
            "il", "il", "il", "mo", "mo", "mo", "ks", "ks", "ne", "ne",
            "la", "la,ar", "ar", "ok", "ok", "tx", "tx", "tx", "tx", "tx",
            "co", "co", "wy", "id,wy", "ut", "az", "az", "nm", "nm,tx", "nv",
            "ca", "ca", "ca", "ca", "ca", "ca", "hi,ap,gu", "or", "wa", "wa,ak"
    };

    /**
     * Every server the filter searches.
     */
    final ArrayList<WebServer> allServers = new ArrayList<>();
    /**
     * The servers shown. For the saved organizations this is the caller's list itself, so its
     * changes (removal, reordering) show after notifyDataSetChanged.
     */
    final List<WebServer> filteredServers;
    private final Context context;
    private final boolean searchList;
    /**
     * One binder serves every row; getView hands it the position, the row view and that position's
     * server.
     */
    private final ServerItemBinder itemBinder = new ServerItemBinder();
    private ServerListFilter filter;
    private boolean editMode;
    /**
     * -1 means no row is being dragged: getView compares each position with this value, and no
     * position equals -1.
     */
    private int draggedPosition = -1;

    /**
     * @param servers    The servers to show.
     * @param searchList True for a search list (a copy of the servers is shown and filtered); false
     *                   for the saved organizations (the list itself is shown and edited).
     */
    ServerListAdapter(Context context, List<WebServer> servers, boolean searchList) {
        this.context = context;
        this.searchList = searchList;
        allServers.addAll(servers);
        // The search copy lets the filter replace the shown servers without touching the caller's
        // list.
        filteredServers = searchList ? new ArrayList<>(servers) : servers;
    }

    /**
     * Replaces every server (the ones searched and the ones shown).
     */
    void setItems(List<WebServer> servers) {
        allServers.clear();
        allServers.addAll(servers);
        setServers(servers);
    }

    /**
     * Replaces the servers shown; the servers searched stay.
     */
    void setServers(List<WebServer> servers) {
        // The identity check matters for the saved list: if the list passed in is filteredServers
        // itself, clearing it first would empty it before addAll and leave no servers.
        if (servers != filteredServers) {
            filteredServers.clear();
            filteredServers.addAll(servers);
        }
        notifyDataSetChanged();
    }

    /**
     * Nothing is redrawn here, so rows show the new mode only once getView runs for them again.
     */
    void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Hides the row being dragged: the list shows a floating image of it instead.
     */
    void setDraggedPosition(int position) {
        draggedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Moves the dragged server one step to the position it hovers over.
     */
    void moveItem(int fromPosition, int toPosition) {
        // Removing first shifts later items down, so toPosition indexes the shortened list.
        // Example: moving 1 to 2 in [a, b, c, d] gives [a, c, d], then [a, c, b, d], with b now at
        // 2.
        WebServer server = filteredServers.remove(fromPosition);
        filteredServers.add(toPosition, server);
        // The dragged row now sits at toPosition, so the hidden position follows it and the row
        // stays invisible.
        draggedPosition = toPosition;
        notifyDataSetChanged();
    }

    void finishDrag() {
        draggedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return filteredServers.size();
    }

    @Override
    public WebServer getItem(int position) {
        return filteredServers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a server's id changes whenever moveItem shifts it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the list offers no recycled view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.wp_web_server_list_item, parent, false);
        }
        itemBinder.bindView(position, convertView, getItem(position));
        // Every visibility is set on each call because a recycled row may still carry the state of
        // another position, such as INVISIBLE from the dragged row.
        int editVisibility = !searchList && editMode ? View.VISIBLE : View.GONE;
        convertView.findViewById(R.id.ListItem_Draggable).setVisibility(editVisibility);
        convertView.findViewById(R.id.wp_WebServerListItem_Delete).setVisibility(editVisibility);
        convertView.setVisibility(position == draggedPosition ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // The filter is created on first use and then reused, so every caller shares one filter
        // bound to this adapter.
        if (filter == null) {
            filter = new ServerListFilter(this);
        }
        return filter;
    }
}
