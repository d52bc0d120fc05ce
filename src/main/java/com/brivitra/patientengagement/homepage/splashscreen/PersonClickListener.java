/*
 * Binds one person to one item view, so a tap tells the selection view which person was chosen and
 * which view was tapped.
 */
package com.brivitra.patientengagement.homepage.splashscreen;

import android.view.View;

import com.brivitra.patientengagement.core.session.IPEPerson;

class PersonClickListener implements View.OnClickListener {

    final ProxySplashScreenSelectionView selectionView;
    final IPEPerson person;

    PersonClickListener(final ProxySplashScreenSelectionView selectionView, final IPEPerson person) {
        this.selectionView = selectionView;
        this.person = person;
    }

    @Override
    public void onClick(final View imageView) {
        // The tapped item view is passed on as the avatar view; onPersonSelected ignores every
        // call after the first selection.
        selectionView.onPersonSelected(person, imageView);
    }
}
