/*
 * Builds the list's overscroll effect from the default one, then recolors it with the grey color
 * resource read through the menu view's context.
 */
package com.brivitra.patientengagement.homepage.menu;

import android.widget.EdgeEffect;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.homepage.R;

class MenuEdgeEffectFactory extends RecyclerView.EdgeEffectFactory {
    final MenuView menuView;

    MenuEdgeEffectFactory(MenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    protected EdgeEffect createEdgeEffect(RecyclerView view, int direction) {
        final EdgeEffect edgeEffect = super.createEdgeEffect(view, direction);
        edgeEffect.setColor(menuView.getContext().getResources().getColor(R.color.wp_Grey));
        return edgeEffect;
    }
}
