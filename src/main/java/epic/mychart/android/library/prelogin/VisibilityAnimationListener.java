package epic.mychart.android.library.prelogin;

import android.view.View;
import android.view.animation.Animation;

/**
 * Handle animation start and stop for fading a view out of existence.
 *
 */
class VisibilityAnimationListener implements Animation.AnimationListener {

	final LoginViewHandler mHandler;

	final LoginViewHandler.LoginItemHolder mHolder;

	VisibilityAnimationListener(LoginViewHandler handler, LoginViewHandler.LoginItemHolder holder) {
		this.mHandler = handler;
		this.mHolder = holder;
	}

	/**
	 * Sets the view to invisible.
	 * @param animation
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		// The scroll view is made INVISIBLE rather than GONE, so it keeps its layout space.
		mHolder.loginScrollView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Unused.
	 * @param animation
	 */
	@Override
	public void onAnimationRepeat(Animation animation) {
		;
	}

	/**
	 * Sets the web view to be visible.
	 * @param animation
	 */
	@Override
	public void onAnimationStart(Animation animation) {
		// The web view is shown when the fade starts, so it is already visible under the fading
		// scroll view.
		mHolder.webView.setVisibility(View.VISIBLE);
	}
}
