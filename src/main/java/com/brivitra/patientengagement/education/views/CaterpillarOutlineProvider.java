/*
 * Supplies the caterpillar view's clip outline: a rounded rectangle over its measured width and
 * height using its cornerRadius, which becomes half the height once sized, so both ends are
 * semicircles.
 */
package com.brivitra.patientengagement.education.views;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

class CaterpillarOutlineProvider extends ViewOutlineProvider {
    final CaterpillarView caterpillar;

    CaterpillarOutlineProvider(CaterpillarView caterpillar) {
        this.caterpillar = caterpillar;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, caterpillar.getMeasuredWidth(), caterpillar.getMeasuredHeight(), caterpillar.cornerRadius);
    }
}
