/*
 * Handles the cancel button tap by calling the menu view's cancel listener and doing nothing else.
 */
package com.brivitra.patientengagement.homepage.menu;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final MenuView menuView;

    CancelClickListener(MenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public void onClick(View v) {
        menuView.cancelListener.onCancel();
    }
}
