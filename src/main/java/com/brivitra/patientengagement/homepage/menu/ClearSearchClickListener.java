/*
 * Handles a tap on the clear button by emptying the search bar through MenuView.clearSearch.
 */
package com.brivitra.patientengagement.homepage.menu;

import android.view.View;

class ClearSearchClickListener implements View.OnClickListener {
    final MenuView menuView;

    ClearSearchClickListener(MenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public void onClick(View v) {
        menuView.clearSearch();
    }
}
