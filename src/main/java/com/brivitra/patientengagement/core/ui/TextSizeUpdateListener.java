/*
 * Applies each frame of an ItemView's label size animation, in pixels, because the animated values
 * come from getDimension, which returns pixels.
 */
package com.brivitra.patientengagement.core.ui;

import android.animation.ValueAnimator;
import android.util.TypedValue;

class TextSizeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final BottomNavigationView.ItemView itemView;

    TextSizeUpdateListener(BottomNavigationView.ItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float value = (float) valueAnimator.getAnimatedValue();
        itemView.labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, value);
    }
}
