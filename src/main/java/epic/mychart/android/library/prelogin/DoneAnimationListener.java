package epic.mychart.android.library.prelogin;

import android.view.animation.Animation;

/**
 * Handle animation end for fading a view into existence.
 *
 */
class DoneAnimationListener implements Animation.AnimationListener {

	final LoginViewHandler mHandler;

	final LoginViewHandler.LoginItemHolder mHolder;

	DoneAnimationListener(LoginViewHandler handler, LoginViewHandler.LoginItemHolder holder) {
		this.mHandler = handler;
		this.mHolder = holder;
	}

	/**
	 * Tag the web view with an enumeration indicating the animation is done.
	 * @param animation
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		// The DONE tag marks the finished fade for code that checks the web view's tag.
		mHolder.webView.setTag(LoginViewHandler.WebViewState.DONE);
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
	 * Unused.
	 * @param animation
	 */
	@Override
	public void onAnimationStart(Animation animation) {
		;
	}
}
