/*
 * Applies each frame of an ItemView's icon animation as the icon's top margin, truncating the
 * float pixel value to an int.
 */
package com.brivitra.patientengagement.core.ui;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

class TopPaddingUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final BottomNavigationView.ItemView itemView;

    TopPaddingUpdateListener(BottomNavigationView.ItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float value = (float) valueAnimator.getAnimatedValue();
        // The cast requires the icon's parent in the item layout to be a RelativeLayout.
        // setLayoutParams is called again so the margin change triggers a layout pass.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) itemView.iconView.getLayoutParams();

        layoutParams.topMargin = (int) value;
        itemView.iconView.setLayoutParams(layoutParams);
    }
}
