/*
 * Gives a view a rounded-rectangle outline covering its full width and height, with the corner
 * radius taken from the general margin dimension; MenuView clips to it on tall screens.
 */
package com.brivitra.patientengagement.homepage.menu;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.brivitra.patientengagement.homepage.R;

class RoundOutlineProvider extends ViewOutlineProvider {
    final MenuView menuView;

    RoundOutlineProvider(MenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        float radius = menuView.getContext().getResources().getDimension(R.dimen.wp_general_margin);
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
