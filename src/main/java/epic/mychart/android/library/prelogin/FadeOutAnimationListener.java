/*
 * Animation listener that sets the login client's web view to GONE once the animation ends. Start
 * and repeat do nothing, so the view stays in the layout until the animation finishes.
 */
package epic.mychart.android.library.prelogin;

import android.view.View;
import android.view.animation.Animation;

/**
 * An animation listener that hides the web view once the animation ends.
 */
class FadeOutAnimationListener implements Animation.AnimationListener {

    final LoginWebViewClient holder;

    FadeOutAnimationListener(LoginWebViewClient holder) {
        this.holder = holder;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        holder.binding.webView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
