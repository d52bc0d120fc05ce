/*
 * Hides the soft keyboard when the search bar gets a search or enter key and consumes that key;
 * other keys return false, so the bar handles them normally.
 */
package com.brivitra.patientengagement.homepage.menu;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchKeyListener implements View.OnKeyListener {
    final MenuView menuView;

    SearchKeyListener(MenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key code is checked, so both the press and the release of such a key take this
        // branch.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) || (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            InputMethodManager inputManager = (InputMethodManager) menuView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(menuView.searchBar.getApplicationWindowToken(), 0);
            return true;
        } else {
            return false;
        }
    }
}
