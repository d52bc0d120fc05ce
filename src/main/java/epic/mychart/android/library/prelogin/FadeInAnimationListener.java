package epic.mychart.android.library.prelogin;

import android.view.View;
import android.view.animation.Animation;

/**
 * An animation listener that shows the scroll view when the animation starts and marks the web view as done when it ends.
 */
class FadeInAnimationListener implements Animation.AnimationListener {
    final LoginWebViewClient holder;

    FadeInAnimationListener(LoginWebViewClient holder) {
        this.holder = holder;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Set the state to done
        holder.binding.webView.setTag(LoginViewHandler.WebViewState.DONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        holder.binding.loginScrollView.setVisibility(View.VISIBLE);
    }
}
