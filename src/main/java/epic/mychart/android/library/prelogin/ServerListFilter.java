/*
 * Filters the adapter's full server list for the search box. Input of two to five characters that
 * parses as a positive number selects a keyword group by its first two digits and keeps servers
 * with a matching alias. Other input ranks servers by how well their names match. Results go into
 * a LinkedHashSet, which keeps order and drops duplicates, and publishResults copies them into the
 * adapter's filtered list.
 */
package epic.mychart.android.library.prelogin;

import android.widget.Filter;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;

/**
 * A {@link android.widget.Filter} for filtering lists of {@link WebServer}s.
 */
class ServerListFilter extends Filter {
    final ServerListAdapter adapter;

    ServerListFilter(ServerListAdapter adapter) {
        this.adapter = adapter;
    }

    private void filterByName(String constraint, LinkedHashSet<WebServer> newServerList) {
        ArrayList<WebServer> tempExact = new ArrayList();
        ArrayList<WebServer> tempFullWord = new ArrayList();
        ArrayList<WebServer> tempPartialWord = new ArrayList();
        WebServer.MatchType requiredMatch = WebServer.MatchType.NO_MATCH;

        Iterator iterator = this.adapter.allServers.iterator();

        while(iterator.hasNext()) {
            WebServer server = (WebServer)iterator.next();
            // Servers are bucketed by match type, and the buckets are joined exact, then
            // full-word, then partial-word, so better matches come first; NO_MATCH servers are
            // left out.
            WebServer.MatchType match = server.findMatchType(constraint);
            switch (match) {
                case EXACT_MATCH:
                    tempExact.add(server);
                    break;
                case FULL_WORD_MATCH:
                    tempFullWord.add(server);
                    break;
                case PARTIAL_WORD_MATCH:
                    tempPartialWord.add(server);
                    break;
                default:
                    break;
            }
        }

        newServerList.addAll(tempExact);
        newServerList.addAll(tempFullWord);
        newServerList.addAll(tempPartialWord);
    }

    private void filterByQueryText(String constraint, LinkedHashSet<WebServer> newServerList) {
        int number = -1;

        try {
            number = Integer.parseInt(constraint);
        } catch (NumberFormatException e) {
            ;
        }

        // For example "53703" parses to 53703 and keeps "53", so group 53 is used; "5", "0" and
        // "123456" fall through to name matching.
        if (number > 0 && constraint.length() > 1 && constraint.length() < 6) {
            number = Integer.parseInt(constraint.substring(0, 2));
            this.filterByKeywordGroup(number, newServerList);
        } else {
            this.filterByName(constraint, newServerList);
        }

    }

    @Override
    protected Filter.FilterResults performFiltering(CharSequence constraint) {
        Filter.FilterResults filterResults = new Filter.FilterResults();
        LinkedHashSet<WebServer> newServerList = new LinkedHashSet();
        // A blank query returns every server in its original order.
        if (StringUtils.isBlank(constraint.toString())) {
            newServerList.addAll(this.adapter.allServers);
        } else {
            // The query is trimmed and upper-cased before matching.
            String uppercaseConstraint = constraint.toString().trim().toUpperCase(Locale.US);
            this.filterByQueryText(uppercaseConstraint, newServerList);
        }

        filterResults.values = newServerList;
        filterResults.count = newServerList.size();
        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
        this.adapter.filteredServers.clear();
        if (results != null && results.values != null) {
            this.adapter.filteredServers.addAll((Collection)results.values);
        }

        this.adapter.notifyDataSetChanged();
    }

    private void filterByKeywordGroup(int group, LinkedHashSet<WebServer> results) {
        // keywordGroups entries are comma-separated keyword lists; each alias is lower-cased
        // before it is compared with them.
        String[] keywords = ServerListAdapter.keywordGroups[group].split(",");
        Iterator iterator = this.adapter.allServers.iterator();

        serverLoop:
        while(iterator.hasNext()) {
            WebServer server = (WebServer)iterator.next();
            if (server.getAliases() == null) {
                continue;
            }

            for (String keyword : server.getAliases()) {
                String lowerKeyword = keyword.toLowerCase(Locale.US);
                for (String existingKeyword : keywords) {
                    if (existingKeyword.equals(lowerKeyword)) {
                        results.add(server);
                        // Continuing the outer loop stops checking a server after its first
                        // matching alias.
                        continue serverLoop;
                    }
                }
            }
        }
    }
}
