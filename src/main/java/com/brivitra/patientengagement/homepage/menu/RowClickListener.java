/*
 * Forwards a tap on a menu row to the section's action callbacks with the clicked view's context,
 * null as the second argument and the row's feature.
 */
package com.brivitra.patientengagement.homepage.menu;

import android.view.View;

import com.brivitra.patientengagement.homepage.menu.views.MenuRowView;

class RowClickListener implements View.OnClickListener {
    final MenuAdapter.MenuSection section;
    final MenuRowView.RowItem row;

    RowClickListener(MenuAdapter.MenuSection section, MenuRowView.RowItem row) {
        this.section = section;
        this.row = row;
    }

    @Override
    public void onClick(View view) {
        section.callbacks.onMenuItemSelected(view.getContext(), null, row.getFeature());
    }
}
