package epic.mychart.android.library.location.arrival;

import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;

/**
 * Class providing an AnimationListener to animate a bounce effect when post-animation is complete.
 */
class BounceAnimationListener implements Animation.AnimationListener {
    final ArrivalInfoFragment fragment;
    final int resId;

    /**
     * Initializes a new instance of the {@link BounceAnimationListener} class with the provided fragment and
     * resource ID.
     */
    BounceAnimationListener(ArrivalInfoFragment fragment, int resId) {
        this.fragment = fragment;
        this.resId = resId;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The new image is set when the zoom-out ends, then it scales back from 0 to 1 around its
        // center with a bounce over 500 ms.
        fragment.overlayImage.setImageResource(resId);

        ScaleAnimation a = new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        a.setDuration(500);
        a.setInterpolator(new BounceInterpolator());
        fragment.overlayImage.setAnimation(a);
    }

    // Unused.
    @Override
    public void onAnimationRepeat(Animation animation) {}
    @Override
    public void onAnimationStart(Animation animation) {}
}
