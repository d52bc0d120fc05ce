/*
 * Supplies a fixed string as a section header's text; MenuAdapter uses it for the no-results
 * header of an empty search.
 */
package com.brivitra.patientengagement.homepage.menu;

import com.brivitra.patientengagement.homepage.menu.views.MenuHeaderView;

class HeaderTitleSource implements MenuHeaderView.HeaderItem {
    final MenuAdapter adapter;
    final String title;

    HeaderTitleSource(MenuAdapter adapter, String title) {
        this.adapter = adapter;
        this.title = title;
    }

    @Override
    public CharSequence getDisplayText() {
        return title;
    }
}
