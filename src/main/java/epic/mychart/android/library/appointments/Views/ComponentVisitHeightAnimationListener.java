/*
 * Drives the collapse animation of a ComponentVisitView's details container by writing each
 * animated integer into its layout height and requesting a layout. A frame value of 0 marks the
 * view collapsed and shows the more-details text.
 */
package epic.mychart.android.library.appointments.Views;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import epic.mychart.android.library.R;

/**
 * Handles the animation for collapsing the details of a component visit
 */
/* package */ class ComponentVisitHeightAnimationListener implements ValueAnimator.AnimatorUpdateListener
{
    @NonNull
    /* package */ final ComponentVisitView view;

    ComponentVisitHeightAnimationListener(@NonNull ComponentVisitView view)
    {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation)
    {
        int value = (Integer) animation.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = this.view.detailsContainer.getLayoutParams();
        layoutParams.height = value;
        this.view.detailsContainer.requestLayout();

        // Only an exact 0 ends the collapse; the container is left at height 0 rather than being
        // set GONE.
        if (value == 0)
        {
            this.view.detailsExpanded = false;
            this.view.toggleDetailsButton.setText(this.view.getContext().getString(R.string.wp_generic_button_title_more_details));
        }
    }
}
