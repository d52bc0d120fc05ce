/*
 * Orders search results by the position of each result's lowercased group name in a given list; a
 * name missing from the list gets index -1 and sorts first.
 */
package com.brivitra.patientengagement.homepage.menu;

import com.brivitra.patientengagement.homepage.menu.webservice.items.SearchResult;

import java.util.Comparator;
import java.util.List;

final class GroupNameComparator implements Comparator<SearchResult> {
    final List order;

    GroupNameComparator(List order) {
        this.order = order;
    }

    @Override
    public int compare(SearchResult o1, SearchResult o2) {
        String obj1 = o1.getMenuGroup().getDisplayText().toString().toLowerCase();
        String obj2 = o2.getMenuGroup().getDisplayText().toString().toLowerCase();
        // Example: with order [labs, visits], a Labs result (0) sorts before a Visits result (1).
        return Integer.compare(order.indexOf(obj1), order.indexOf(obj2));
    }
}
