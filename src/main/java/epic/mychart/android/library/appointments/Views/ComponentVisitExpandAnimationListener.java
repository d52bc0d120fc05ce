/*
 * Drives the expand animation of a ComponentVisitView's details container. Each animator frame
 * writes the animated integer into the container's layout height, makes the container visible and
 * requests a layout. The frame that hits the target marks the view expanded, and the toggle click
 * listener reads that flag on its next click.
 */
package epic.mychart.android.library.appointments.Views;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import epic.mychart.android.library.R;

/**
 * Handles the animation for expanding the details of a component visit
 */
/* package */ class ComponentVisitExpandAnimationListener implements ValueAnimator.AnimatorUpdateListener
{
    @NonNull
    /* package */ final ComponentVisitView view;

    /* package */ final int targetHeight;

    /* package */ ComponentVisitExpandAnimationListener(@NonNull ComponentVisitView view, int targetHeight)
    {
        this.view = view;
        // Height in pixels at which expansion counts as finished; each frame's value is compared
        // to it for exact equality.
        this.targetHeight = targetHeight;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation)
    {
        int value = (Integer) animation.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = this.view.detailsContainer.getLayoutParams();
        layoutParams.height = value;
        this.view.detailsContainer.setVisibility(View.VISIBLE);
        this.view.detailsContainer.requestLayout();

        if (value == this.targetHeight)
        {
            this.view.detailsExpanded = true;
            this.view.toggleDetailsButton.setText(this.view.getContext().getString(R.string.wp_generic_button_title_hide_details));
            ViewGroup.LayoutParams detailsParams = view.detailsContainer.getLayoutParams();
            // Switching to WRAP_CONTENT after the last frame lets the container size to its
            // content instead of staying fixed at the target height.
            detailsParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }
}
