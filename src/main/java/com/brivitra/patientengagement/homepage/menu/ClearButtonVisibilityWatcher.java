/*
 * Shows the clear-search button while the search bar holds any text and hides it once the bar is
 * empty, rechecking on every text change.
 */
package com.brivitra.patientengagement.homepage.menu;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class ClearButtonVisibilityWatcher implements TextWatcher {

    final MenuView menuView;

    ClearButtonVisibilityWatcher(MenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The bar's current text is read, not the changed range; GONE rather than INVISIBLE, so
        // deleting the last letter also frees the button's layout space.
        if(menuView.searchBar.getText().length() > 0) {
            menuView.clearSearchButton.setVisibility(View.VISIBLE);
        } else {
            menuView.clearSearchButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
